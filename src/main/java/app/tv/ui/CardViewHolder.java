/*
 * Card view whose layout, main image, title and badge fields are assigned from outside after its
 * layout is inflated. The image, badge and background setters do nothing while their field is
 * still null, so they can be called before the fields are wired.
 */
package app.tv.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.BaseCardView;

public final class CardViewHolder extends BaseCardView {
    public ConstraintLayout layout;
    public ImageView mainImage;
    public TextView titleView;
    public ImageView badge;


    public CardViewHolder(Context context) {
        super(context);
    }

    /**
     * A null drawable hides the image with GONE, so it takes no layout space. Any other drawable
     * makes it VISIBLE.
     */
    public void setMainImage(Drawable drawable) {
        if (mainImage == null) {
            return;
        }
        mainImage.setImageDrawable(drawable);
        if (drawable != null) {
            mainImage.setVisibility(View.VISIBLE);
        } else {
            mainImage.setVisibility(View.GONE);
        }
    }
    public final ImageView getMainImageView() {
        return mainImage;
    }
    public void setMainImageVisibility(int visibility) {
        if (mainImage == null) {
            return;
        }
        mainImage.setVisibility(visibility);
    }
    public void setBadgeVisibility(int visibility) {
        if (badge == null) {
            return;
        }
        badge.setVisibility(visibility);
    }
    public void setLayoutColor(int color) {
        if (layout == null) {
            return;
        }
        layout.setBackgroundColor(color);
    }
    public void setTitleText(String text) {
        titleView.setText(text);
    }
}
