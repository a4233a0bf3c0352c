/*
 * Performs one UI change on a VideoActivity: action 0 hides the aspect label, and any other action
 * hides the system UI through VideoActivity.hideSystemUi.
 */
package app.ui;

import android.view.View;

import net.obvalia.mobile.VideoActivity;

public final class VideoUiRunnable implements Runnable {

    public final int action;
    public final VideoActivity activity;

    public VideoUiRunnable(VideoActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                activity.aspectLabel.setVisibility(View.GONE);
                return;

            default:
                VideoActivity.hideSystemUi(activity);
                return;
        }
    }
}
