/*
 * Holds the views of one image card and wraps updates to them. The four view fields are public and
 * assigned from outside this class. Each setter except setTitleText returns silently while its
 * view is null, but setTitleText needs titleView to be set before it is called.
 */
package app.tv.ui;

import android.content.Context;
import android.view.View;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ImageCardViewHolder extends androidx.leanback.widget.e {
    public ConstraintLayout container;
    public ImageView mainImage;
    public TextView titleView;
    public ImageView badgeView;

    public ImageCardViewHolder(Context context) {
        super(context);
    }

    public final ImageView getMainImageView() {
        return mainImage;
    }

    public void setBadgeVisibility(int i) {
        ImageView imageView = badgeView;
        if (imageView == null) {
            return;
        }
        imageView.setVisibility(i);
    }

    public void setLayoutColor(int i) {
        ConstraintLayout constraintLayout = container;
        if (constraintLayout == null) {
            return;
        }
        constraintLayout.setBackgroundColor(i);
    }

    public void setMainImage(Drawable drawable) {
        ImageView imageView = mainImage;
        if (imageView == null) {
            return;
        }
        imageView.setImageDrawable(drawable);
        ImageView mainImage = this.mainImage;

        // A null drawable hides the image with GONE, which also frees its space in the layout; any
        // other drawable makes it visible.
        if (drawable != null) {
            mainImage.setVisibility(View.VISIBLE);
        } else {
            mainImage.setVisibility(View.GONE);
        }
    }

    public void setMainImageVisibility(int i) {
        ImageView imageView = mainImage;
        if (imageView == null) {
            return;
        }
        imageView.setVisibility(i);
    }

    public void setTitleText(String str) {
        titleView.setText(str);
    }
}
