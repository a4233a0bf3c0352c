/*
 * Runnable that applies a session state change to the VideoTVActivity in session.target, selected
 * by type. Types 0 and 1 tear the screen down, 2 enables the controls and applies picture
 * settings, 3 disables them and clears the active and paused flags, and any other value only
 * refreshes the UI. Case 2 may post two SizeUpdateTask runs on the surface view, guarded by paused
 * so they are posted at most once until case 3 clears it.
 */
package app.tv.ui;

import app.control.AppSettings;
import app.control.SettingsStore;
import app.media.AppUtils;
import net.dortevo.xctool.NotifyReceiver;
import net.obvalia.tv.VideoTVActivity;

/**
 * 依 session 狀態更新 VideoTV：結束畫面、啟用或停用控制項、更新 UI。
 */
public final class SessionStateTask implements Runnable {

	public final int type;
	public final NotifyReceiver session;

	public SessionStateTask(NotifyReceiver session, int type) {
		this.type = type;
		this.session = session;
	}

	@Override
	public void run() {
		switch (type) {
		case 0: // busy
			// Busy and delete session do the same work, prepareUI(false) and then finish(), and
			// differ only in the logged text.
			AppUtils.logDebug("VideoTVActivity", "busy");
			((VideoTVActivity) session.target).prepareUI(false);
			((VideoTVActivity) session.target).finish();
			break;
		case 1: // delete session
			AppUtils.logDebug("VideoTVActivity", "delete session");
			((VideoTVActivity) session.target).prepareUI(false);
			((VideoTVActivity) session.target).finish();
			break;
		case 2: // 啟用控制項並套用畫面設定
			((VideoTVActivity) session.target).prepareUI(true);
			((VideoTVActivity) session.target).aspectRatioButton.setEnabled(true);
			((VideoTVActivity) session.target).zoomButton.setEnabled(true);
			((VideoTVActivity) session.target).pipButton.setEnabled(true);
			((VideoTVActivity) session.target).scaleButton.setEnabled(true);
			// Bit 1 of featureFlags marks BCSH support; only then are the saved picture settings
			// loaded and applied through applyPictureSettings.
			if ((((VideoTVActivity) session.target).featureFlags & 1) != 0) { // bcsh
				AppUtils.logDebug("VideoTVActivity", "found BCSH interface");
				AppSettings settings = SettingsStore.getInstance().loadSettings((VideoTVActivity) session.target);
				VideoTVActivity.applyPictureSettings((VideoTVActivity) session.target, settings);
				// paused works as a once-only guard here: the first pass sets it and posts a
				// half-screen fixed size at 100 ms and a return to layout size at 300 ms, the same
				// resize the BCSH inc/dec buttons trigger through active.
				if (!((VideoTVActivity) session.target).paused) {
					((VideoTVActivity) session.target).paused = true;
					Runnable runnable = new SizeUpdateTask((VideoTVActivity) session.target, 2);
					Runnable runnable_s = new SizeUpdateTask((VideoTVActivity) session.target, 1);
					((VideoTVActivity) session.target).surfaceView.postDelayed(runnable_s, 100);
					((VideoTVActivity) session.target).surfaceView.postDelayed(runnable, 300);
				}
			}
			// Aspect ratio and zoom are only recomputed when the video size is valid.
			if (((VideoTVActivity) session.target).videoSize.isValid()) {
				((VideoTVActivity) session.target).updateAspectRatioAndZoom(false, false, false);
			}
			break;
		// Clearing active and paused re-arms the one-time resize both in case 2 here and in the
		// BCSH inc/dec click handler.
		case 3: // 停用控制項
			((VideoTVActivity) session.target).aspectRatioButton.setEnabled(false);
			((VideoTVActivity) session.target).zoomButton.setEnabled(false);
			((VideoTVActivity) session.target).pipButton.setEnabled(false);
			((VideoTVActivity) session.target).scaleButton.setEnabled(false);
			((VideoTVActivity) session.target).active = false;
			((VideoTVActivity) session.target).paused = false;
			break;
		default: // 更新 UI
			((VideoTVActivity) session.target).prepareUI(true);
			break;
		}
	}
}
