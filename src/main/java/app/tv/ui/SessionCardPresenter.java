/*
 * Presenter for session cards in the grid. onCreateViewHolder inflates a card, wires its view
 * fields, and fills it with the placeholder icon and title. onBindViewHolder fills the card for an
 * XCXID item. An empty id shows the placeholder. Otherwise the session is looked up in the shared
 * notify center and shown with its image or a generated avatar, its full name, and a badge when it
 * has channels. Cards are square, one fifth of the screen width wide.
 */
package app.tv.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;

import app.media.AppUtils;
import app.ui.items.BitmapUtils;
import net.obvalia.tv.R;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCXID;

public final class SessionCardPresenter extends Presenter {
    /**
     * Set from outside this class. The next bind that reaches the end requests focus for its card
     * and clears the flag, so one card takes focus per setting. A bind that returns early for an
     * unknown session leaves the flag set.
     */
    public boolean focusPending;


    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        CardViewHolder cardVh = new CardViewHolder(parent.getContext());
        cardVh.setFocusable(true);
        cardVh.setFocusableInTouchMode(true);
        // Inflated with the card as root and attached to it, so findViewById on the card finds the
        // children wired below.
        LayoutInflater.from(cardVh.getContext()).inflate(R.layout.fe_card_view_session, cardVh);

        cardVh.layout = cardVh.findViewById(R.id.cv_layout);
        cardVh.mainImage = cardVh.findViewById(R.id.cv_main_image);
        cardVh.titleView = cardVh.findViewById(R.id.cv_title);
        cardVh.badge = cardVh.findViewById(R.id.cv_show_badge);

        Bitmap scaled = BitmapUtils.loadAsset(cardVh.getContext(), "icon_streamer");
        cardVh.mainImage.setImageBitmap(scaled);

        Bitmap badge = BitmapUtils.loadAsset(cardVh.getContext(), "multi");
        cardVh.badge.setImageBitmap(badge);
        // The badge starts hidden and is shown only by a bind for a session that has channels.
        cardVh.badge.setVisibility(View.GONE);

        cardVh.titleView.setText(cardVh.getResources().getString(R.string.no_session_title));
        // A screen 1920 px wide gives 384; integer division drops any remainder.
        int width = AppUtils.getScreenSize(parent.getContext()).width / 5;

        cardVh.setMinimumWidth(width);
        cardVh.setMinimumHeight(width);
        return new Presenter.ViewHolder(cardVh);
    }

    @Override
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        XCXID sessionId = (XCXID) item;
        CardViewHolder cardView = (CardViewHolder)viewHolder.view;
        Bitmap scaled;

        int width = AppUtils.getScreenSize(cardView.getContext()).width / 5;

        if (sessionId.isEmpty()) {
            scaled = BitmapUtils.loadAsset(cardView.getContext(), "icon_streamer");

            cardView.setTitleText(cardView.getContext().getString(R.string.no_session_title));

            // The cast relies on the card being the layout's parent, which makes its params
            // BaseCardView.LayoutParams.
            BaseCardView.LayoutParams params = (BaseCardView.LayoutParams)cardView.layout.getLayoutParams();
            params.width = width;
            params.height = width;
            cardView.layout.setLayoutParams(params);

            cardView.setLayoutColor(BitmapUtils.getDefaultColor());
            cardView.getMainImageView().setImageBitmap(scaled);
            cardView.setMainImageVisibility(View.VISIBLE);
            cardView.setBadgeVisibility(View.GONE);

        } else {
            SessionInfo session = XCCenterNotify.getInstance().getSession(sessionId);
            // When the notify center no longer knows the session, the card keeps whatever it
            // showed before.
            if (session == null) {
                return;
            }

            if (session.image != null && session.image.hasData()) {
                // The session image is cropped and scaled to 320 by 320 before display, while the
                // card layout itself is sized to the screen-based width.
                XCSize size = new XCSize(320, 320);
                byte[] data = session.image.data;
                Bitmap resized = BitmapUtils.cropAndScale(BitmapFactory.decodeByteArray(data, 0, data.length), size);
                // copy the pixels into a new ARGB_8888 bitmap
                int bitmapWidth = resized.getWidth();
                int bitmapHeight = resized.getHeight();
                // One int per pixel with the stride equal to the width, so rows pack without gaps;
                // a 320 by 320 result needs 102400 ints.
                int[] pixels = new int[bitmapWidth * bitmapHeight];
                resized.getPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
                scaled = Bitmap.createBitmap(pixels, bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            } else {
                scaled = BitmapUtils.createAvatar(session);
            }
            cardView.setTitleText(AppUtils.buildFullName(session));
            BaseCardView.LayoutParams params = (BaseCardView.LayoutParams)cardView.layout.getLayoutParams();
            params.width = width;
            params.height = width;
            cardView.layout.setLayoutParams(params);

            cardView.setLayoutColor(BitmapUtils.getDefaultColor());
            cardView.getMainImageView().setImageBitmap(scaled);
            cardView.setMainImageVisibility(View.VISIBLE);
            // The badge is visible only when the session has at least one channel.
            if (!(session.channels.isEmpty())) {
                cardView.setBadgeVisibility(View.VISIBLE);
            } else {
                cardView.setBadgeVisibility(View.GONE);
            }
        }


        if (focusPending) {
            AppUtils.logDebug("h", "request focus");
            cardView.requestFocus();
        }

        focusPending = false;
    }

    @Override
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        CardViewHolder cvh = (CardViewHolder)viewHolder.view;
        // Clearing the image also sets it to GONE. The next bind sets a bitmap and makes it
        // VISIBLE again.
        cvh.setMainImage(null);
    }
}
