/*
 * Routes the video screen's control buttons to actions on one VideoActivity, chosen by the action
 * value given at construction. Several actions cancel and repost activity.hideControlsRunnable on
 * topBar with a 3000 ms delay, so the controls hide three seconds after the last touch. The info
 * panel stops that timer while it is visible. isStarted acts as the lock flag: while it is set,
 * taps only toggle the signal panel.
 */
package app.ui;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.Rational;
import android.view.View;

import net.obvalia.R;
import net.obvalia.mobile.VideoActivity;
import net.dortevo.xctool.XCSize;
import app.callback.CallbackHolder;
import app.compat.ResourceCompat;
import app.media.AppUtils;
import app.ui.items.ApiCompat;
import app.ui.items.AudioBuffer;

public final class VideoControlListener implements View.OnClickListener {

    public final VideoActivity activity;
    public final int action;

    public VideoControlListener(VideoActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        VideoActivity activity;
        String s_2;
        String s_3;
        String s_4;
        String s_5;

        activity = this.activity;
        switch (action) {
            case 0:
                s_5 = activity.getString(R.string.message_title_confirm);
                s_4 = activity.getString(R.string.button_text_stream_stop);
                s_3 = activity.getString(R.string.button_text_done);
                s_2 = activity.getString(R.string.button_text_cancel);

                final AudioBuffer twoButtonDialog = AppUtils.createTwoButtonDialog(activity, s_5, s_4, s_3, s_2);
                // The dialog's callback holds this listener, giving whatever handles the button
                // choice access to the activity.
                twoButtonDialog.callback = new CallbackHolder(this);
                ((Dialog) twoButtonDialog.dialog).show();
                return;

            case 1:
                int i_1 = VideoActivity.ASPECT_DEFAULT;
                AppUtils.logDebug("VideoActivity", "aspect");

                // cycle through the five aspect modes
                int next = activity.aspectMode + 1;
                // Steps through aspect modes 0 to 4 and wraps: mode 4 gives 5, which becomes 0;
                // mode 2 becomes 3.
                int aspect = next < 5 ? next : 0;
                AppUtils.logDebug("VideoActivity", "user change aspect");

                activity.setAspectRatio(aspect, true);
                activity.topBar.removeCallbacks(activity.hideControlsRunnable);
                activity.topBar.postDelayed(activity.hideControlsRunnable, 3000);
                return;

            case 2:
                int forward = VideoActivity.ASPECT_DEFAULT;
                AppUtils.logDebug("VideoActivity", "show bars");

                // Tap order: while locked, only the signal panel toggles. Otherwise an open info
                // panel closes first, hidden controls are shown next, and if the controls are
                // already shown the system UI is hidden.
                if (activity.isStarted) {
                    if (activity.signalPanel.getVisibility() == View.VISIBLE)
                        activity.signalPanel.setVisibility(View.GONE);
                    else
                        activity.signalPanel.setVisibility(View.VISIBLE);

                } else if (activity.infoPanel.getVisibility() == View.VISIBLE) {
                    activity.infoPanel.setVisibility(View.GONE);
                    activity.topBar.removeCallbacks(activity.hideControlsRunnable);
                    activity.topBar.postDelayed(activity.hideControlsRunnable, 3000);

                } else if (activity.topBar.getVisibility() == View.GONE) {
                    activity.showControls();
                    activity.topBar.removeCallbacks(activity.hideControlsRunnable);
                    activity.topBar.postDelayed(activity.hideControlsRunnable, 3000);

                } else
                    VideoActivity.hideSystemUi(activity);
                return;

            case 3:
                int i_3 = Build.VERSION.SDK_INT;
                // PictureInPictureParams needs API 26; older releases fall back to the no-argument
                // enterPictureInPictureMode() with no aspect ratio.
                if (i_3 >= 26) {
                    XCSize size = activity.originalSize;
                    XCSize size_ = new XCSize(size);
                    size_.rotate2landscape();

                    // The clamp uses long arithmetic for the cross-multiplication; for example,
                    // 1920 by 800 gives 192000 against 191200, which is too wide, so the ratio
                    // becomes 239:100.
                    Rational rational = new Rational(size_.width, size_.height);
                    // The platform accepts 100:239 to 239:100 only.
                    if (size_.width * 100L > size_.height * 239L) rational = new Rational(239, 100);
                    else if (size_.width * 239L < size_.height * 100L) rational = new Rational(100, 239);
                    Object builder = ApiCompat.createPictureInPictureParams();
                    ((android.app.PictureInPictureParams.Builder) builder).setAspectRatio(rational);
                    ApiCompat.enterPictureInPicture(activity, ((android.app.PictureInPictureParams.Builder) builder).build());
                } else
                    activity.enterPictureInPictureMode();
                return;

            case 4:
                int i_4 = VideoActivity.ASPECT_DEFAULT;
                AppUtils.logDebug("VideoActivity", "show info");

                // While the info panel is open the hide timer is only cancelled, so controls stay
                // up; closing it restarts the three-second countdown.
                if (activity.infoPanel.getVisibility() == View.GONE) {
                    activity.infoPanel.setVisibility(View.VISIBLE);
                    activity.topBar.removeCallbacks(activity.hideControlsRunnable);
                } else {
                    activity.infoPanel.setVisibility(View.GONE);
                    activity.topBar.removeCallbacks(activity.hideControlsRunnable);
                    activity.topBar.postDelayed(activity.hideControlsRunnable, 3000);
                }
                return;

            case 5:
                int i_5 = VideoActivity.ASPECT_DEFAULT;
                AppUtils.logDebug("VideoActivity", "done");

                activity.finish();
                return;

            case 6:
                int i_6 = VideoActivity.ASPECT_DEFAULT;
                AppUtils.logDebug("VideoActivity", "lock");

                // Locking sets isStarted, which makes later taps in the tap branch toggle only the
                // signal panel.
                activity.isStarted = true;
                activity.signalPanel.setVisibility(View.VISIBLE);
                activity.infoPanel.setVisibility(View.GONE);
                VideoActivity.hideSystemUi(activity);
                return;

            case 7:
                int i_7 = VideoActivity.ASPECT_DEFAULT;
                AppUtils.logDebug("VideoActivity", "unlock");

                // Unlocking hides the signal panel and brings the controls back with a fresh hide
                // timer.
                activity.isStarted = false;
                activity.signalPanel.setVisibility(View.GONE);
                activity.showControls();
                activity.topBar.removeCallbacks(activity.hideControlsRunnable);
                activity.topBar.postDelayed(activity.hideControlsRunnable, 3000);
                return;

            default:
                int i_8 = VideoActivity.ASPECT_DEFAULT;
                AppUtils.logDebug("VideoActivity", "rotate");

                // firstLaunch works here as the rotation toggle: true allows every sensor
                // orientation and shows the ic_pan icon, false locks the current orientation and
                // shows ic_center.
                activity.firstLaunch = !activity.firstLaunch;
                if (activity.firstLaunch) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    activity.aspectButton.setImageDrawable(ResourceCompat.getDrawable(activity, R.drawable.ic_pan));
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    activity.aspectButton.setImageDrawable(ResourceCompat.getDrawable(activity, R.drawable.ic_center));
                }

                // The timer is always cancelled but reposted only when the info panel is closed,
                // the same rule as the info button.
                activity.topBar.removeCallbacks(activity.hideControlsRunnable);
                if (activity.infoPanel.getVisibility() == View.GONE)
                    activity.topBar.postDelayed(activity.hideControlsRunnable, 3000);
                return;
        }
    }
}
