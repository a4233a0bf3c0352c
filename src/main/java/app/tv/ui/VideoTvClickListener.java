/*
 * Click handler for the VideoTV control bar, one instance per button, with action selecting the
 * behaviour. Actions 0 to 5 close the activity, ask to move to the next item, cycle aspect or
 * zoom, open the BCSH panel, or enter picture-in-picture, and 6 resets picture settings. Any other
 * action is a BCSH inc/dec button, which finds its setting by comparing the clicked view with the
 * activity's buttons. Picture changes are loaded from SettingsStore, applied, and saved back on
 * each such click.
 */
package app.tv.ui;

import android.app.AlertDialog;
import android.app.PictureInPictureParams;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Rational;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.control.AppSettings;
import app.control.SettingsStore;
import app.media.AppUtils;
import net.obvalia.tv.R;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCValue;

/**
 * VideoTV 控制列按鈕的點擊處理，依 action 分派：close/next/aspect/zoom/bcsh/pip/reset 與 BCSH 的增減按鈕。
 */
public final class VideoTvClickListener implements View.OnClickListener {

	public final int action;
	public final VideoTVActivity activity;

	public VideoTvClickListener(VideoTVActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		switch (action) {
		case 0: // close
			AppUtils.logDebug("VideoTVActivity", "close");
			activity.finish();
			return;
		case 1: // next
			AppUtils.logDebug("VideoTVActivity", "next");
			// next button push
			AlertDialog.Builder builder0 = new AlertDialog.Builder(activity);
			builder0.setTitle(activity.getString(R.string.key_chselect));

			TextView str_title = new TextView(activity);
			str_title.setText(activity.getString(R.string.title_next));
			str_title.setTypeface(null, Typeface.BOLD);
			str_title.setTextColor(activity.getColor(android.R.color.white));
			str_title.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);

			LinearLayout titleLayout = new LinearLayout(activity);
			titleLayout.setOrientation(LinearLayout.VERTICAL);
			titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			titleLayout.setPadding(0, 40, 0, 40);

			titleLayout.addView(str_title);
			builder0.setView(titleLayout);

			builder0.setPositiveButton(activity.getString(R.string.msg_next), new ActionClickListener(1, this));
			builder0.setNegativeButton(activity.getString(R.string.msg_cancel), new CancelClickListener(1));
			builder0.setOnDismissListener(new DialogDismissListener(0));
			AlertDialog dialogO0 = builder0.show();
			// getButton is called after show(), once the dialog exists, so the positive button can
			// be given focus from the start.
			Button btn = dialogO0.getButton(DialogInterface.BUTTON_POSITIVE);
			btn.requestFocus();
			return;
		case 2: // aspect
			AppUtils.logDebug("VideoTVActivity", "aspect");
			// Aspect and zoom changes are only allowed in scale mode or when bit 4 of featureFlags
			// is set; otherwise the error dialog is shown.
			if (activity.isScaleMode() || ((activity.featureFlags & 4) != 0)) {
				// aspectMode cycles through 0..9 and wraps from 9 back to 0.
				if (++activity.aspectMode >= 10) {
					activity.aspectMode = 0;
				}
				AppUtils.logDebug("VideoTVActivity", "user change aspect to " + activity.aspectMode);
				activity.updateAspectRatioAndZoom(true, false, true);
			} else {
				VideoTVActivity.showErrorDialog(activity);
			}
			return;
		case 3: // zoom
			AppUtils.logDebug("VideoTVActivity", "zoom");
			if (activity.isScaleMode() || ((activity.featureFlags & 4) != 0)) {
				activity.zoom++;
				// Outside scale mode the values 1-7, 9 and 10 jump to 11, so starting from 0 the
				// sequence is 11, 12, 13, then 0 again; 8 is reached only when zoom was 7.
				if (!activity.isScaleMode()) {
					switch (activity.zoom) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 9:
					case 10:
						activity.zoom = 11;
						break;
					}
				}
				// In scale mode no values are skipped, so zoom steps through 0..13 and wraps at
				// 14.
				if (activity.zoom >= 14) {
					activity.zoom = 0;
				}
				AppUtils.logDebug("VideoTVActivity", "user change zoom to " + activity.zoom);
				activity.updateAspectRatioAndZoom(false, true, true);
			} else {
				VideoTVActivity.showErrorDialog(activity);
			}
			return;
		case 4: // bcsh
			AppUtils.logDebug("VideoTVActivity", "bcsh");
			// Opening the panel hides the session info, moves focus to brightness up and updates
			// the BCSH focus state for that button directly.
			if ((activity.featureFlags & 1) != 0) {
				activity.bcshPanel.setVisibility(View.VISIBLE);
				activity.sessionInfo.setVisibility(View.GONE);
				activity.brightnessUpButton.requestFocus();
				VideoTVActivity.updateBcshFocus(activity, activity.brightnessUpButton);
			} else {
				VideoTVActivity.showErrorDialog(activity);
			}
			return;
		case 5: // pip
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Without a valid video size a 16:9 ratio is used, and scaleFactor 2 or 4 rotates
				// the size before the ratio is taken.
				XCSize size = new XCSize(16, 9);
				if (activity.videoSize.isValid()) {
					size = new XCSize(activity.videoSize);
				}
				if ((activity.scaleFactor == 2) || (activity.scaleFactor == 4)) {
					size.rotate();
				}
				// Out-of-range ratios are clamped, for example 3000x1000 (3:1) becomes 239:100;
				// the long multiplications keep large sizes from overflowing int.
				Rational ratio = new Rational(size.width, size.height);
				// The platform accepts 100:239 to 239:100 only.
				if (size.width * 100L > size.height * 239L) ratio = new Rational(239, 100);
				else if (size.width * 239L < size.height * 100L) ratio = new Rational(100, 239);
				PictureInPictureParams.Builder picBuilder = new PictureInPictureParams.Builder();
				picBuilder.setAspectRatio(ratio);
				PictureInPictureParams params = picBuilder.build();
				activity.enterPictureInPictureMode(params);
			} else {
				// Below API 26 the parameterless call is used, which passes no aspect ratio.
				activity.enterPictureInPictureMode();
			}
			return;
		case 6: // reset
			AppUtils.logDebug("VideoTVActivity", "press reset bcsh button");
			// Reset sets brightness, contrast and saturation to 50 and hue to 0, applies them and
			// saves them.
			AppSettings settings6 = SettingsStore.getInstance().loadSettings(activity);
			settings6.brightness = 50;
			settings6.contrast = 50;
			settings6.saturation = 50;
			settings6.hue = 0;
			VideoTVActivity.applyPictureSettings(activity, settings6);
			// save
			SettingsStore.getInstance().saveSettings(activity, settings6);
			return;
		default: // inc / dec
			AppUtils.logDebug("VideoTVActivity", "press bcsh inc / dec button");
			// Each click moves one setting by one step: brightness, contrast and saturation stay
			// within 0..100 and hue within -50..50. A press at a limit leaves the value unchanged
			// but still resends and saves it. The new value goes to XCCenterAction as an XCValue
			// with the same bounds and is shown in the matching text view.
			AppSettings settings = SettingsStore.getInstance().loadSettings(activity);
			if ((view == activity.brightnessDownButton) || (view == activity.brightnessUpButton)) {
				if (view == activity.brightnessDownButton) {
					if (settings.brightness > 0) {
						settings.brightness--;
					}
				} else {
					if (settings.brightness < 100) {
						settings.brightness++;
					}
				}
				String str = settings.brightness.toString();
				XCCenterAction.getInstance().mediaSetBrightness(new XCValue(1L, 0L, 100L, settings.brightness.intValue()));
				activity.brightnessValue.setText(str);
			} else if ((view == activity.contrastDownButton) || (view == activity.contrastUpButton)) {
				if (view == activity.contrastDownButton) {
					if (settings.contrast > 0) {
						settings.contrast--;
					}
				} else {
					if (settings.contrast < 100) {
						settings.contrast++;
					}
				}
				String str = settings.contrast.toString();
				XCCenterAction.getInstance().mediaSetContrast(new XCValue(1L, 0L, 100L, settings.contrast.intValue()));
				activity.contrastValue.setText(str);
			} else if ((view == activity.saturationDownButton) || (view == activity.saturationUpButton)) {
				if (view == activity.saturationDownButton) {
					if (settings.saturation > 0) {
						settings.saturation--;
					}
				} else {
					if (settings.saturation < 100) {
						settings.saturation++;
					}
				}
				String str = settings.saturation.toString();
				XCCenterAction.getInstance().mediaSetSaturation(new XCValue(1L, 0L, 100L, settings.saturation.intValue()));
				activity.saturationValue.setText(str);
			} else if ((view == activity.hueDownButton) || (view == activity.hueUpButton)) {
				if (view == activity.hueDownButton) {
					if (settings.hue > -50) {
						settings.hue--;
					}
				} else {
					if (settings.hue < 50) {
						settings.hue++;
					}
				}
				String str = settings.hue.toString();
				XCCenterAction.getInstance().mediaSetHue(new XCValue(1L, -50L, 50L, settings.hue.intValue()));
				activity.hueValue.setText(str);
			}

			// The first adjustment sets active and posts the same half-size then layout-size
			// resize as SessionStateTask; active stays set until the disable state clears it.
			if (!activity.active) {
				activity.active = true;
				// 先設定固定的 surface 尺寸，稍後再還原為 layout 尺寸
				Runnable runnable = new SizeUpdateTask(activity, 2);
				Runnable runnable_s = new SizeUpdateTask(activity, 1);
				activity.surfaceView.postDelayed(runnable_s, 100);
				activity.surfaceView.postDelayed(runnable, 300);
			}

			// Saving happens on every click, including a view that matches none of the buttons, in
			// which case the loaded settings are written back unchanged.
			SettingsStore.getInstance().saveSettings(activity, settings);
			return;
		}
	}
}
