/*
 * Handles taps on the video player's buttons; each listener is bound to one action number chosen
 * when it is created. onClick switches on that number to finish, lock or unlock the screen, toggle
 * rotation, open the decoder dialog, step the aspect or zoom mode, toggle the colour sliders, the
 * info panel or the bars, reset the colour values, or enter picture-in-picture. Many branches
 * restart hideControlsTask on topBar with a 3000 ms delay, removing any pending run first so at
 * most one hide is queued from here. Branches that must keep controls up, such as an open slider
 * or info panel, only remove it.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.os.Build;
import android.util.Rational;
import android.view.View;
import android.widget.ImageView;

import app.control.AppSettings;
import app.control.SettingsStore;
import app.callback.CallbackHolder;
import app.media.AppUtils;
import app.ui.helper.AppHelper;
import app.ui.items.AudioBuffer;

import androidx.core.content.ContextCompat;

import net.obvalia.mobile.R;
import net.obvalia.mobile.VideoActivity;
import net.dortevo.xctool.XCSize;

public final class VideoClickListener implements View.OnClickListener {
	public final int action;
	public final VideoActivity activity;

	public VideoClickListener(VideoActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		String tag = "VideoActivity";
		int action = this.action;
		VideoActivity act = this.activity;
		switch (action) {
			case 0: {
				AppUtils.logDebug(tag, "done");
				act.finish();
				return;
			}
			case 1: {
				AppUtils.logDebug(tag, "lock");
				// isReformPending acts as the lock flag: while it is true, action 8 toggles only
				// the side panel and leaves the other bars alone.
				act.isReformPending = true;
				act.sidePanel.setVisibility(View.VISIBLE);
				act.secondaryPanel.setVisibility(View.GONE);
				VideoActivity.hideControls(act);
				return;
			}
			case 2: {
				AppUtils.logDebug(tag, "unlock");
				act.isReformPending = false;
				act.sidePanel.setVisibility(View.GONE);
				act.showControls();
				act.topBar.removeCallbacks(act.hideControlsTask);
				act.topBar.postDelayed(act.hideControlsTask, 3000L);
				return;
			}
			case 3: {
				AppUtils.logDebug(tag, "rotate");
				// Each click flips isActive. When it becomes true, orientation 10 is requested
				// with the unlocked icon; otherwise orientation 14 is requested with the locked
				// icon.
				boolean rotationUnlocked = !act.isActive;
				act.isActive = rotationUnlocked;
				ImageView button;
				int drawableId;
				if (rotationUnlocked) {
					act.setRequestedOrientation(10);
					button = act.forceRatioButton;
					drawableId = R.drawable.c_leveling_unlocked;
				} else {
					act.setRequestedOrientation(14);
					button = act.forceRatioButton;
					drawableId = R.drawable.c_leveling_locked;
				}
				button.setImageDrawable(ContextCompat.getDrawable(act, drawableId));
				act.topBar.removeCallbacks(act.hideControlsTask);
				// The hide timer restarts only when the info panel is closed, so an open info
				// panel keeps the controls up.
				if (act.secondaryPanel.getVisibility() == View.GONE) {
					act.topBar.postDelayed(act.hideControlsTask, 3000L);
				}
				return;
			}
			case 4: {
				AudioBuffer dialog = AppHelper.createChoiceDialog(
					act,
					act.getString(R.string.c_decoders),
					act.getString(R.string.c_video_decoders),
					act.getString(R.string.c_init_message2),
					act.getString(R.string.c_setLevelHint));

				// The dialog's callback is wrapped around this listener, so the dialog's result
				// comes back to this object.
				dialog.callback = new CallbackHolder(this);
				((Dialog) dialog.dialog).show();
				return;
			}
			case 5: {
				AppUtils.logDebug(tag, "bcsh");
				// Bit 1 of modeFlags gates the colour sliders; without it the activity shows an
				// error instead.
				if ((act.modeFlags & 1) != 0) {
					act.secondaryPanel.setVisibility(View.GONE);
					if (act.sliderPanel.getVisibility() == View.GONE) {
						act.sliderPanel.setVisibility(View.VISIBLE);
						// While the sliders are open the hide timer stays cancelled, so the
						// controls do not vanish mid-adjustment.
						act.topBar.removeCallbacks(act.hideControlsTask);
					} else {
						act.sliderPanel.setVisibility(View.GONE);
						act.topBar.removeCallbacks(act.hideControlsTask);
						act.topBar.postDelayed(act.hideControlsTask, 3000L);
					}
					act.adjustSliderLayout(act.getResources().getConfiguration().orientation);
				} else {
					VideoActivity.showError(act);
				}
				return;
			}
			case 6: {
				AppUtils.logDebug(tag, "aspect");
				if (act.hasScaleMode() || (act.modeFlags & 4) != 0) {
					// aspectMode cycles through 0 to 9: from 9 the next step gives 10, which wraps
					// to 0.
					int i = act.aspectMode + 1;
					act.aspectMode = i;
					if (i >= 10) {
						act.aspectMode = 0;
					}
					AppUtils.logDebug(tag, "user change aspect to " + act.aspectMode);
					act.updateAspectRatioAndZoom(true, false, true);
					act.topBar.removeCallbacks(act.hideControlsTask);
					act.topBar.postDelayed(act.hideControlsTask, 3000L);
				} else {
					VideoActivity.showError(act);
				}
				return;
			}
			case 7: {
				AppUtils.logDebug(tag, "zoom");
				if (act.hasScaleMode() || (act.modeFlags & 4) != 0) {
					// With scale mode, zoom cycles through 0 to 13. Without it, the sequence from
					// 0 is 0, 11, 12, 13, then 14 wraps to 0; value 8 survives only if it was set
					// earlier.
					act.zoomValue++;
					if (!act.hasScaleMode()) {
						// without scale mode the zoom steps 1-7, 9 and 10 are skipped
						switch (act.zoomValue) {
							case 1:
							case 2:
							case 3:
							case 4:
							case 5:
							case 6:
							case 7:
							case 9:
							case 10:
								act.zoomValue = 11;
								break;
							default:
								break;
						}
					}
					if (act.zoomValue >= 14) {
						act.zoomValue = 0;
					}
					AppUtils.logDebug(tag, "user change zoom to " + act.zoomValue);
					act.updateAspectRatioAndZoom(false, true, true);
					act.topBar.removeCallbacks(act.hideControlsTask);
					act.topBar.postDelayed(act.hideControlsTask, 3000L);
				} else {
					VideoActivity.showError(act);
				}
				return;
			}
			case 8: {
				AppUtils.logDebug(tag, "show bars");
				// Priority order: while locked, toggle the side panel; otherwise close the
				// sliders, else toggle the top controls when the info panel is hidden, else close
				// the info panel.
				if (act.isReformPending) {
					if (act.sidePanel.getVisibility() == View.VISIBLE) {
						act.sidePanel.setVisibility(View.GONE);
					} else {
						act.sidePanel.setVisibility(View.VISIBLE);
					}
				} else if (act.sliderPanel.getVisibility() == View.VISIBLE) {
					act.sliderPanel.setVisibility(View.GONE);
					act.topBar.removeCallbacks(act.hideControlsTask);
					act.topBar.postDelayed(act.hideControlsTask, 3000L);
				} else if (act.secondaryPanel.getVisibility() != View.VISIBLE) {
					if (act.topBar.getVisibility() == View.GONE) {
						act.showControls();
						act.topBar.removeCallbacks(act.hideControlsTask);
						act.topBar.postDelayed(act.hideControlsTask, 3000L);
					} else {
						VideoActivity.hideControls(act);
					}
				} else {
					act.secondaryPanel.setVisibility(View.GONE);
					act.topBar.removeCallbacks(act.hideControlsTask);
					act.topBar.postDelayed(act.hideControlsTask, 3000L);
				}
				return;
			}
			case 9: {
				AppUtils.logDebug(tag, "reset BCSH");
				SettingsStore settingsStore = SettingsStore.getInstance();
				settingsStore.getClass();
				AppSettings settings = SettingsStore.loadSettings(act);
				// Brightness, contrast and saturation return to 50 and hue to 0; the values are
				// applied to the view first, then saved.
				settings.brightness = new Integer(50);
				settings.contrast = new Integer(50);
				settings.saturation = new Integer(50);
				settings.hue = new Integer(0);
				VideoActivity.applyColorSettings(act, settings);
				SettingsStore settingsStore2 = SettingsStore.getInstance();
				settingsStore2.getClass();
				SettingsStore.saveSettings(act, settings);
				return;
			}
			case 10: {
				// PictureInPictureParams exists only from API 26, so older releases enter
				// picture-in-picture without an aspect ratio.
				if (Build.VERSION.SDK_INT >= 26) {
					// 16:9 is used when the video size is not valid.
					XCSize size = new XCSize(16, 9);
					if (act.videoSize.isValid()) {
						size = new XCSize(act.videoSize);
					}
					int i3 = act.fitMode;
					// For fitMode 2 or 4, rotate() is called on the size before the ratio is
					// formed.
					if (i3 == 2 || i3 == 4) {
						size.rotate();
					}
					// Example: 1000x300 gives 1000*100 = 100000 > 300*239 = 71700, so the ratio
					// becomes 239:100, while 1920x1080 passes unchanged; the long operands keep
					// the products from overflowing int.
					Rational aspectRatio = new Rational(size.width, size.height);
					// The platform accepts 100:239 to 239:100 only.
					if (size.width * 100L > size.height * 239L) aspectRatio = new Rational(239, 100);
					else if (size.width * 239L < size.height * 100L) aspectRatio = new Rational(100, 239);
					act.enterPictureInPictureMode(new PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build());
				} else {
					act.enterPictureInPictureMode();
				}
				return;
			}
			default: {
				AppUtils.logDebug(tag, "show info");
				// The sliders are always hidden first, so only the info panel toggles here.
				act.sliderPanel.setVisibility(View.GONE);
				if (act.secondaryPanel.getVisibility() == View.GONE) {
					act.secondaryPanel.setVisibility(View.VISIBLE);
					act.topBar.removeCallbacks(act.hideControlsTask);
				} else {
					act.secondaryPanel.setVisibility(View.GONE);
					act.topBar.removeCallbacks(act.hideControlsTask);
					act.topBar.postDelayed(act.hideControlsTask, 3000L);
				}
				return;
			}
		}
	}
}
