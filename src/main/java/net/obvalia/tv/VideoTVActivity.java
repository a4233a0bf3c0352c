/*
 * Plays one session's video full screen on a TV. onCreate checks the CHANNELID and SESSIONID
 * extras against the session registry, binds every view, wires the remote-control listeners, and
 * starts with the loading screen showing and the bars hidden. Playback is driven by the surface:
 * onResume registers the activity as surface callback and registers the notify receiver,
 * surfaceChanged hands the surface to the media layer and binds the channel, and onPause or onStop
 * undo both and finish the activity. Remote keys open and close the BCSH panel and the bars in a
 * fixed order. The zoom, aspectMode and featureFlags fields feed updateAspectRatioAndZoom, which
 * either sends an aspect fraction (scale mode) or resizes the video container (reform mode);
 * picture-in-picture saves and resets zoom and aspect, then restores them.
 */
package net.obvalia.tv;

import app.tv.ui.BaseActivity;
import app.tv.ui.CancelClickListener;
import app.tv.ui.DialogDismissListener;
import app.tv.ui.FocusChangeListener;
import app.tv.ui.SizeUpdateTask;
import app.tv.ui.VideoTvClickListener;

import app.control.AppSettings;

import app.dispatch.ScaleFactors;

import app.ui.helper.AppHelper;

import app.media.AppUtils;
import app.ui.items.BitmapUtils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCDirection;
import net.dortevo.xctool.XCFraction;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCValue;
import net.dortevo.xctool.XCXID;
import net.dortevo.xitv.XIImageButtonTV;

/**
 * Implements SurfaceHolder.Callback so that surface size changes, not onCreate, trigger channel
 * binding.
 */
public class VideoTVActivity extends BaseActivity implements SurfaceHolder.Callback {


    /**
     * Read from the intent extras in onCreate; onCreate finishes early if either is null, so later
     * methods can rely on both being set.
     */
    public XCXID channelId;
    public XCXID sessionId;
    /**
     * Passed unchanged to AppUtils.calcScaleAspect when scale mode is active.
     */
    public int scaleFactor = 0;
    public int screenMode = 0;
    /**
     * Bit flags read by isScaleMode (value 2) and the reform branch (value 4); with neither bit
     * set, updateAspectRatioAndZoom logs an error and changes nothing.
     */
    public int featureFlags = 0;
    public String statusMessage;
    public boolean active = false;
    public boolean paused = false;
    /**
     * Written only by prepareUI; while it is false the loading views still show, and
     * picture-in-picture changes swap them for the PIP image and progress bar.
     */
    public boolean uiHidden;

    public ConstraintLayout videoContainer;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public XCSize videoSize = new XCSize();
    /**
     * Index passed to AppUtils.getAspectRatioFactor; forced to 0 while in picture-in-picture.
     */
    public int zoom; // zoom value
    /**
     * Modes 0 and 1 get a named hint and every other mode shows its fraction; in reform mode 0
     * also turns forced aspect ratio on.
     */
    public int aspectMode; // aspect ratio mode
    public int savedAspectMode; // saved only used PIP, save aspectMode at enter PIP, recover it after
    public int savedZoom;

    public static final int NONE_MODE = 0;

    /**
     * Only released and cleared in onStop.
     */
    public MediaSession mediaSession;
    /**
     * Registered in onResume and set to null in onStop, so the null check in onStop stops it being
     * unregistered twice.
     */
    public NotifyReceiver notifyReceiver = new NotifyReceiver(14, this);

    public ImageView thumbnailImage;
    public ImageView topBar;

    public ImageView logoImage;
    public ImageView logoWordImage;
    public ProgressBar loadingBar;
    public TextView loadingText;

    public ConstraintLayout controlBar;
    public ConstraintLayout infoBar;
    public TextView sessionInfo;
    public ConstraintLayout bcshPanel;

    public TextView sessionNameText;
    public TextView sourceLabel;
    public TextView resolutionLabel;
    public TextView codecLabel;
    public TextView bitrateLabel;
    public TextView frameRateLabel;

    public Button resetButton;
    public XIImageButtonTV brightnessDownButton, brightnessUpButton;
    public XIImageButtonTV contrastDownButton, contrastUpButton;
    public XIImageButtonTV saturationDownButton, saturationUpButton;
    public XIImageButtonTV hueDownButton, hueUpButton;

    public TextView brightnessValue, contrastValue, saturationValue, hueValue;
    public TextView brightnessLabel, contrastLabel, saturationLabel, hueLabel;
    public ImageView brightnessIcon, contrastIcon, saturationIcon, hueIcon;

    public XIImageButtonTV scaleButton;
    public XIImageButtonTV settingsButton, aspectRatioButton, zoomButton;

    public TextView aspectZoomText;

    public XIImageButtonTV pipButton;
    public ImageView pipImage;
    public ProgressBar pipProgressBar;

    /**
     * Posted with a one second delay each time a hint is shown, after any pending copy is removed.
     */
    public final SizeUpdateTask hideZoomTextTask = new SizeUpdateTask(this, 0);

    /**
     * Sends the four picture settings to the media layer and mirrors each value in its label.
     * Brightness, contrast and saturation pass 0 and 100 as the second and third XCValue
     * arguments, and hue passes -50 and 50. The label text comes from the same boxed setting that
     * was sent, so what is shown matches what was applied.
     */
    public static void applyPictureSettings(VideoTVActivity activity, AppSettings settings) {

        XCCenterAction.getInstance().mediaSetBrightness(new XCValue(1L, 0L, 100L, settings.brightness.intValue()));
        activity.brightnessValue.setText(settings.brightness.toString());

        XCCenterAction.getInstance().mediaSetContrast(new XCValue(1L, 0L, 100L, settings.contrast.intValue()));
        activity.contrastValue.setText(settings.contrast.toString());

        XCCenterAction.getInstance().mediaSetSaturation(new XCValue(1L, 0L, 100L, settings.saturation.intValue()));
        activity.saturationValue.setText(settings.saturation.toString());

        XCCenterAction.getInstance().mediaSetHue(new XCValue(1L, -50L, 50L, settings.hue.intValue()));
        activity.hueValue.setText(settings.hue.toString());

    }

    /**
     * Every call first dims all four BCSH rows and the reset button to half opacity, then brings
     * back full opacity only for the group of the view passed in, and only if that view holds
     * focus. The result therefore depends only on that view and its focus state, not on any
     * earlier call.
     */
    public static void updateBcshFocus(VideoTVActivity activity, View view) {
        AppUtils.logDebug("VideoTVActivity", "updateBCSHFocus");

        // An exact class check, not instanceof, so subclasses of XIImageButtonTV do not get
        // focusChange.
        if (view.getClass() == XIImageButtonTV.class) {
            ((XIImageButtonTV)view).focusChange();
        }

        activity.resetButton.setAlpha(0.5f);

        activity.brightnessValue.setAlpha(0.5f);
        activity.brightnessLabel.setAlpha(0.5f);
        // 255 times 0.5 is 127.5, which truncates to an image alpha of 127.
        activity.brightnessIcon.setImageAlpha((int)(255.0f * 0.5f));

        activity.contrastValue.setAlpha(0.5f);
        activity.contrastLabel.setAlpha(0.5f);
        activity.contrastIcon.setImageAlpha((int)(255.0f * 0.5f));

        activity.saturationValue.setAlpha(0.5f);
        activity.saturationLabel.setAlpha(0.5f);
        activity.saturationIcon.setImageAlpha((int)(255.0f * 0.5f));

        activity.hueValue.setAlpha(0.5f);
        activity.hueLabel.setAlpha(0.5f);
        activity.hueIcon.setImageAlpha((int)(255.0f * 0.5f));

        // The reset button has no label or icon of its own, so only its alpha comes back; an
        // unfocused reset button stays dimmed like everything else.
        if (view == activity.resetButton) {
            if (view.isFocused())
                activity.resetButton.setAlpha(1.0f);
        }
        else if (view == activity.brightnessDownButton || view == activity.brightnessUpButton) {
            // When a button loses focus the call returns here, leaving every row dimmed until the
            // newly focused view reports its own change.
            if (!view.isFocused())
                return;

            activity.brightnessValue.setAlpha(1.0f);
            activity.brightnessLabel.setAlpha(1.0f);
            activity.brightnessIcon.setImageAlpha((int)(255.0f * 1.0f));
        }
        else if (view == activity.contrastDownButton || view == activity.contrastUpButton) {
            if (!view.isFocused())
                return;

            activity.contrastValue.setAlpha(1.0f);
            activity.contrastLabel.setAlpha(1.0f);
            activity.contrastIcon.setImageAlpha((int)(255.0f * 1.0f));
        }
        else if (view == activity.saturationDownButton || view == activity.saturationUpButton) {
            if (!view.isFocused())
                return;

            activity.saturationValue.setAlpha(1.0f);
            activity.saturationLabel.setAlpha(1.0f);
            activity.saturationIcon.setImageAlpha((int)(255.0f * 1.0f));
        }
        else if (view == activity.hueDownButton || view == activity.hueUpButton) {
            if (!view.isFocused())
                return;

            activity.hueValue.setAlpha(1.0f);
            activity.hueLabel.setAlpha(1.0f);
            activity.hueIcon.setImageAlpha((int)(255.0f * 1.0f));
        }
    }

    /**
     * Builds the dialog with a custom centred, bold, white message view instead of a plain
     * message, padded 40 pixels above and below.
     */
    public static void showErrorDialog(@NonNull VideoTVActivity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(activity.getString(2131820691));

        TextView messageView = new TextView(activity);
        messageView.setText(activity.getString(2131820884) + ".");
        messageView.setTypeface(null, Typeface.BOLD);
        messageView.setTextColor(activity.getColor(android.R.color.white));
        messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(0, 40, 0, 40);
        layout.addView(messageView);
        alertDialogBuilder.setView(layout);

        // The positive button and the dismiss action use shared listener classes with fixed codes.
        alertDialogBuilder.setPositiveButton(activity.getString(2131820738),
                new CancelClickListener(2));
        alertDialogBuilder.setOnDismissListener(new DialogDismissListener(1));

        // getButton only returns the button after the dialog has been created, so show has to come
        // before the focus request; focusing the button lets a remote's OK key press it at once.
        AlertDialog alertDialog = alertDialogBuilder.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resets the display state before the layout is inflated, so a recreated activity starts
        // at aspect mode 0 and zoom 0 with the loading UI marked visible.
        statusMessage = "";
        uiHidden = false;
        zoom = 0;
        aspectMode = 0;
        setContentView(2131492914);

        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();

        // Each of the three guards shows the same status toast and then returns, because finish
        // only schedules teardown and the rest of onCreate would still run.
        if ((intent == null) || ((intent.getExtras()) == null)) {
            AppUtils.logError("VideoTVActivity", "no extras");
            SparseArray errcodeSpeechargs = new SparseArray<>();
            errcodeSpeechargs.put(32, 14);

            AppHelper.showStatusToast(this, errcodeSpeechargs);

            finish();
            return;
        }

        Bundle bundle = intent.getExtras();

        channelId = (XCXID) bundle.getSerializable("CHANNELID");
        sessionId = (XCXID) bundle.getSerializable("SESSIONID");

        if (channelId == null || sessionId == null) {
            AppUtils.logError("VideoTVActivity", "no session id/channel id");
            SparseArray errcodeSpeechargs = new SparseArray<>();
            errcodeSpeechargs.put(32, 14);

            AppHelper.showStatusToast(this, errcodeSpeechargs);

            finish();
            return;
        }

        // The session has to exist in the notify center's registry; its image and name feed the
        // thumbnail and the title below.
        SessionInfo session = XCCenterNotify.getInstance().getSession(sessionId);

        if (session == null) {
            AppUtils.logError("VideoTVActivity", "no session");

            SparseArray errcodeSpeechargs = new SparseArray<>();
            errcodeSpeechargs.put(32, 14);

            AppHelper.showStatusToast(this, errcodeSpeechargs);

            finish();
            return;
        }

        thumbnailImage = findViewById(R.id.thumbnail_image);

        // thumbnail from the content icon if there is one, else from the session
        Bitmap thumbnail = BitmapUtils.roundCorners(session.image.hasData()
                ? BitmapUtils.decodeBytes(session.image.data)
                : BitmapUtils.createAvatar(session));
        thumbnailImage.setImageBitmap(thumbnail);

        logoImage = findViewById(R.id.logo_image);
        logoWordImage = findViewById(R.id.logo_line_image);
        loadingBar = findViewById(R.id.loading_progress_bar);
        loadingText = findViewById(R.id.loading_progress_text);
        topBar = findViewById(R.id.top_bar_image);

        controlBar = findViewById(R.id.bottom_control_bar);
        infoBar = findViewById(R.id.volume_info_bar);
        sessionInfo = findViewById(R.id.session_info);
        bcshPanel = findViewById(R.id.bcsh_panel);

        sourceLabel = findViewById(R.id.source_label);
        resolutionLabel = findViewById(R.id.resolution_label);
        codecLabel = findViewById(R.id.codec_label);
        bitrateLabel = findViewById(R.id.bitrate_label);
        frameRateLabel = findViewById(R.id.frame_rate_label);

        aspectZoomText = findViewById(R.id.aspect_zoom_display_text);

        pipButton = findViewById(R.id.pip_button_image);
        pipImage = findViewById(R.id.pip_image);
        pipProgressBar = findViewById(R.id.pip_progress_bar);

        settingsButton = findViewById(R.id.settings_button_image);
        aspectRatioButton = findViewById(R.id.aspect_ratio_button_image);
        scaleButton = findViewById(R.id.scale_button_image);
        zoomButton = findViewById(R.id.zoom_button_image);

        resetButton = findViewById(R.id.settings_reset_button_text);
        brightnessDownButton = findViewById(R.id.settings_brightness_down_button_image);
        brightnessUpButton = findViewById(R.id.settings_brightness_up_button_image);
        contrastDownButton = findViewById(R.id.settings_contrast_down_button_image);
        contrastUpButton = findViewById(R.id.settings_contrast_up_button_image);
        saturationDownButton = findViewById(R.id.settings_saturation_down_button_image);
        saturationUpButton = findViewById(R.id.settings_saturation_up_button_image);
        hueDownButton = findViewById(R.id.settings_hue_down_button_image);
        hueUpButton = findViewById(R.id.settings_hue_up_button_image);
        brightnessValue = findViewById(R.id.settings_brightness_value_text);
        contrastValue = findViewById(R.id.settings_contrast_value_text);
        saturationValue = findViewById(R.id.settings_saturation_value_text);
        hueValue = findViewById(R.id.settings_hue_value_text);
        brightnessLabel = findViewById(R.id.settings_brightness_label);
        contrastLabel = findViewById(R.id.settings_contrast_label);
        saturationLabel = findViewById(R.id.settings_saturation_label);
        hueLabel = findViewById(R.id.settings_hue_label);
        brightnessIcon = findViewById(R.id.settings_brightness_icon);
        contrastIcon = findViewById(R.id.settings_contrast_icon);
        saturationIcon = findViewById(R.id.settings_saturation_icon);
        hueIcon = findViewById(R.id.settings_hue_icon);

        resetButton.setOnClickListener(new VideoTvClickListener(this, 6));

        // one click and one focus listener shared by all BCSH buttons
        VideoTvClickListener bcshClickListener = new VideoTvClickListener(this, 7);
        FocusChangeListener bcshFocusListener = new FocusChangeListener(this, 0);

        resetButton.setOnFocusChangeListener(bcshFocusListener);
        brightnessDownButton.setOnFocusChangeListener(bcshFocusListener);
        brightnessUpButton.setOnFocusChangeListener(bcshFocusListener);
        contrastDownButton.setOnFocusChangeListener(bcshFocusListener);
        contrastUpButton.setOnFocusChangeListener(bcshFocusListener);
        saturationDownButton.setOnFocusChangeListener(bcshFocusListener);
        saturationUpButton.setOnFocusChangeListener(bcshFocusListener);
        hueDownButton.setOnFocusChangeListener(bcshFocusListener);
        hueUpButton.setOnFocusChangeListener(bcshFocusListener);

        brightnessDownButton.setOnClickListener(bcshClickListener);
        brightnessUpButton.setOnClickListener(bcshClickListener);
        contrastDownButton.setOnClickListener(bcshClickListener);
        contrastUpButton.setOnClickListener(bcshClickListener);
        saturationDownButton.setOnClickListener(bcshClickListener);
        saturationUpButton.setOnClickListener(bcshClickListener);
        hueDownButton.setOnClickListener(bcshClickListener);
        hueUpButton.setOnClickListener(bcshClickListener);

        settingsButton.setOnClickListener(new VideoTvClickListener(this, 0));
        settingsButton.setFocusable(true);
        settingsButton.setFocusableInTouchMode(true);

        View hiddenButton = findViewById(2131297098);
        hiddenButton.setOnClickListener(new VideoTvClickListener(this, 1));
        // Has a click listener attached but is hidden straight away, so it cannot take focus or
        // clicks until some other code shows it.
        hiddenButton.setVisibility(View.GONE);

        aspectRatioButton.setFocusable(true);
        aspectRatioButton.setFocusableInTouchMode(true);
        aspectRatioButton.setOnClickListener(new VideoTvClickListener(this, 2));

        zoomButton.setOnClickListener(new VideoTvClickListener(this, 3));

        scaleButton.setOnClickListener(new VideoTvClickListener(this, 4));

        // All picture-in-picture views start hidden; only the button is shown again below, and
        // only when the device supports the feature.
        pipButton.setVisibility(View.GONE);
        pipImage.setVisibility(View.GONE);
        pipProgressBar.setVisibility(View.GONE);

        // system feature API level 24
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                (getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE))) {
            // The PIP click listener is attached only in this branch, so on devices without the
            // feature the button never gets a handler.
            pipButton.setVisibility(View.VISIBLE);
            pipButton.setFocusable(true);
            pipButton.setFocusableInTouchMode(true);
            pipButton.setOnClickListener(new VideoTvClickListener(this, 5));
        }

        surfaceView = findViewById(R.id.surface_view);
        // Colour 0 is fully transparent, so the video drawn on the surface is not covered by a
        // background.
        surfaceView.setBackgroundColor(0);

        videoContainer = findViewById(R.id.video_container_layout);

        surfaceHolder = surfaceView.getHolder();

        // Has to run after the logo, loading and top bar views are found, because prepareUI
        // changes their visibility.
        prepareUI(false);

        sessionNameText = findViewById(2131297113);
        sessionNameText.setText(AppUtils.buildFullName(session));

        // Bars start hidden and the aspect, zoom, PIP and scale buttons start disabled; this
        // method never turns them back on.
        controlBar.setVisibility(View.GONE);
        infoBar.setVisibility(View.GONE);
        sessionInfo.setVisibility(View.GONE);
        bcshPanel.setVisibility(View.GONE);

        aspectRatioButton.setEnabled(false);
        zoomButton.setEnabled(false);
        pipButton.setEnabled(false);
        scaleButton.setEnabled(false);

        topBar.setBackgroundColor(-13877175);

        // Logo widths follow the screen width; on a 1920-pixel-wide screen the logo gets 480 and
        // the word logo 1728. The layout params are changed in place before the first layout pass.
        XCSize screenSize = AppUtils.getScreenSize(this);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) logoImage.getLayoutParams();
        lp.width = screenSize.width / 4;
        ConstraintLayout.LayoutParams lp_2 = (ConstraintLayout.LayoutParams) logoWordImage.getLayoutParams();
        lp_2.width = (screenSize.width * 90) / 100;

        logoImage.setImageBitmap(BitmapUtils.loadAsset(this, "logo_word_center", 2));

        // Each info label starts as its own title, a colon, and one shared string from the same
        // resource, to be replaced later with real stream values.
        String sourceTitle = getString(2131820803) + ": " + getString(2131820719);
        String resolutionTitle = getString(2131820644) + ": " + getString(2131820719);
        String codecTitle = getString(2131820575) + ": " + getString(2131820719);
        String bitrateTitle = getString(2131820598) + ": " + getString(2131820719);
        String frameRateTitle = getString(2131820821) + ": " + getString(2131820719);

        sourceLabel.setText(sourceTitle);
        resolutionLabel.setText(resolutionTitle);
        codecLabel.setText(codecTitle);
        bitrateLabel.setText(bitrateTitle);
        frameRateLabel.setText(frameRateTitle);
    }

    @Override
    public final boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {

        AppUtils.logDebug("VideoTVActivity", "onKeyDown keyCode " + keyCode);

        // these keys close the BCSH panel, then the bars, then the activity
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_POWER
                || keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE
                || keyCode == KeyEvent.KEYCODE_APP_SWITCH || keyCode == KeyEvent.KEYCODE_SLEEP) {
            // Returning true consumes the key, so the system's own handling of back, power, sleep
            // and the others is skipped while a panel is closed.
            if (bcshPanel.getVisibility() == View.VISIBLE) {
                AppUtils.logDebug("VideoTVActivity", "onKeyDown back hide bcsh");
                bcshPanel.setVisibility(View.GONE);
                // Closing the BCSH panel shows the session info again, but leaves the bars as they
                // are.
                sessionInfo.setVisibility(View.VISIBLE);
                return true;
            }
            if (controlBar.getVisibility() == View.VISIBLE) {
                AppUtils.logDebug("VideoTVActivity", "onKeyDown back hide bars");
                controlBar.setVisibility(View.GONE);
                infoBar.setVisibility(View.GONE);
                sessionInfo.setVisibility(View.GONE);
                return true;
            }

            AppUtils.logDebug("VideoTVActivity", "onKeyDown finish");
            finish();
            return true;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:

                // The first D-pad press only opens the bars and moves focus to the settings
                // button. The key is then still passed to super, so this same press can also move
                // focus.
                if (controlBar.getVisibility() == View.GONE) {

                    AppUtils.logDebug("VideoTVActivity", "onKeyDown show menu");
                    controlBar.setVisibility(View.VISIBLE);
                    infoBar.setVisibility(View.VISIBLE);
                    sessionInfo.setVisibility(View.VISIBLE);
                    settingsButton.requestFocus();
                    break;
                }

            // When the bars are already visible, the D-pad cases fall into this branch and the key
            // goes on to the default focus handling.
            default: /* fall through */
                AppUtils.logDebug("VideoTVActivity", "onKeyDown not processed");

                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    public final void updateAspectRatioAndZoom(boolean showAspectHint, boolean showZoomHint, boolean showAspectZoomHint) {

        // Values of 0 or below act as sentinels for named zoom states, and positive values are
        // scale ratios; the zoom hint below turns each into text.
        double arf = AppUtils.getAspectRatioFactor(zoom);
        XCFraction aspectFraction = new XCFraction(1, 1);

        Configuration configuration = getResources().getConfiguration();

        XCSize adjustedSize = new XCSize(videoSize);

        // Scale mode is checked first, so with featureFlags set to 6 (both bits) the scale branch
        // wins and the container is never resized.
        if (isScaleMode()) {
            XCSize viewSize = new XCSize(surfaceView.getWidth(), surfaceView.getHeight());
            ScaleFactors scaleFactors = AppUtils.calcScaleAspect(viewSize, adjustedSize, aspectMode, zoom,
                    configuration.orientation, scaleFactor);
            AppUtils.logDebug("VideoTVActivity", "updateAspectRatioAndZoom use scale mode");

            // Scale mode measures against the surface view's current size, while reform mode below
            // measures against the whole screen.
            aspectFraction = AppUtils.getAspectFraction(viewSize, adjustedSize, aspectMode);

            XCCenterAction.getInstance().mediaSetAspectRatio(aspectFraction);
        }
        else if ((featureFlags & 4) != 0) {
            XCSize screenSize = AppUtils.getScreenSize(this);

            XCSize previewSize = AppUtils.calcReformSize(screenSize, adjustedSize, aspectMode, zoom,
                    configuration.orientation);

            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) videoContainer.getLayoutParams();
            AppUtils.logDebug("VideoTVActivity", "updateAspectRatioAndZoom use reform mode");

            aspectFraction = AppUtils.getAspectFraction(screenSize, adjustedSize, aspectMode);

            // Mode 0 turns forced aspect ratio on and every other mode turns it off, because in
            // those modes the container's own size sets the shape.
            if (aspectMode != 0)
                XCCenterAction.getInstance().mediaSetForceAspectRatio(false);
            else
                XCCenterAction.getInstance().mediaSetForceAspectRatio(true);

            AppUtils.logDebug("VideoTVActivity", "updateAspectRatioAndZoom width " + previewSize.width + " height " + previewSize.height);
            // Reform mode changes the video's shape by resizing its container, using the size
            // worked out from the screen, the video size, the aspect mode and the zoom.
            lp.width = previewSize.width;
            lp.height = previewSize.height;
            videoContainer.setLayoutParams(lp);
        }
        else {
            AppUtils.logError("VideoTVActivity", "updateAspectRatioAndZoom invalid AR and scale mode");
            return;
        }

        // Nothing is shown unless the outer flag is set. When both inner flags are true, the zoom
        // text is set last and replaces the aspect text.
        if (showAspectZoomHint) {
            if (showAspectHint) {
                String aspectText;

                switch (aspectMode) {
                    case 0:
                        aspectText = getString(2131820614);
                        break;

                    case 1:
                        aspectText = getString(2131820835);
                        break;

                    default:
                        // Any mode other than 0 or 1 shows the computed fraction, for example
                        // 16:9.
                        aspectText = aspectFraction.numerator + ":" + aspectFraction.denominator;
                        break;
                }

                aspectZoomText.setText(aspectText);
            }

            if (showZoomHint) {
                String zoomText;

                // Exact comparisons work because the sentinels are whole numbers that a double can
                // hold exactly.
                if (arf == -1.0) {
                    zoomText = getString(2131820605);
                }
                else if (arf == -2.0) {
                    zoomText =  getString(2131820680);
                }
                else if (arf == -3.0) {
                    zoomText = getString(2131820914);
                }
                else if (arf > 0.0) {
                    // The cast truncates, so a factor of 1.255 shows as 125%, not 126%.
                    int percent = (int)(arf *  100.0);
                    zoomText = percent + "%";
                }
                else if (arf == 0.0) {
                    zoomText = getString(2131820731);
                }
                else {
                    // A negative factor that is not one of the three sentinels clears the hint
                    // text.
                    zoomText = "";
                }

                aspectZoomText.setText(zoomText);
            }

            aspectZoomText.setVisibility(View.VISIBLE);

            // cancel all previous posts
            aspectZoomText.removeCallbacks(hideZoomTextTask);
            aspectZoomText.postDelayed(hideZoomTextTask, 1000L);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // keep decoding while in picture-in-picture
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                isInPictureInPictureMode()) {
            return;
        }

        AppUtils.logDebug("VideoTVActivity", "onPause");
        // Removing the callback first means no late surfaceChanged can bind the channel again
        // while teardown runs.
        surfaceHolder.removeCallback(this);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);

        BroadcastManager.getInstance().unbindChannel(channelId, false);
        // Passing null in both slots takes the surface away from the media layer before the
        // activity finishes.
        XCCenterAction.getInstance().mediaConfigure(null, null);

        finish();

    }


    @Override
    public final void onResume() {
        super.onResume();

        AppUtils.logDebug("VideoTVActivity", "onResume");
        // Adding the callback here lets the next surfaceChanged configure the media layer and bind
        // the channel.
        surfaceHolder.addCallback(this);

        // Unregistering before registering means repeated resumes never leave the receiver
        // registered twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver,
                new IntentFilter("net.local.notify.center"));
    }

    @Override
    public final void onStop() {
        super.onStop();

        AppUtils.logDebug("VideoTVActivity", "onStop");
        // Repeats the pause teardown because onPause returns early in picture-in-picture, which
        // leaves the surface, receiver and channel in place until the window stops.
        surfaceHolder.removeCallback(this);

        if (mediaSession != null)
            mediaSession.release();

        mediaSession = null;

        if (notifyReceiver != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);

        notifyReceiver = null;

        BroadcastManager.getInstance().unbindChannel(channelId, false);

        XCCenterAction.getInstance().mediaConfigure(null, null);

        AppUtils.logDebug("VideoTVActivity", "onStop finish");
        finish();
    }

    @Override
    public final void surfaceCreated(@NonNull SurfaceHolder holder) {
        AppUtils.logDebug("VideoTVActivity", "surface created");
    }

    @Override
    public final void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        AppUtils.logDebug("VideoTVActivity", "surface changed to format " + format + " width " + width + " height " + height);

        // In picture-in-picture a surface change is the window being resized, so the layout is
        // worked out again without showing any hint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                isInPictureInPictureMode())
            updateAspectRatioAndZoom(false, false, false);

        // onCreate only checks that the session id is non-null, so an empty id can still arrive
        // here. In that case the surface goes in the first mediaConfigure slot and the channel is
        // set up with empty ids.
        if (sessionId.isEmpty()) {
            XCCenterAction.getInstance().mediaConfigure(surfaceHolder.getSurface(), null);

            BroadcastManager.getInstance().configureChannel(new XCXID(), new XCXID(), new XCXID(), new XCDirection());

            BroadcastManager.getInstance().bindChannel(new XCXID());
        }
        else {
            // For a real session, a stream id is generated from the session id, the surface goes
            // in the second mediaConfigure slot, and the channel is configured with that stream
            // before it is bound.
            XCXID streamId = XCCenterAction.getInstance().sequencerGenerateID(sessionId, 5);
            XCCenterAction.getInstance().mediaConfigure(null, surfaceHolder.getSurface());

            BroadcastManager.getInstance().configureChannel(channelId, sessionId, streamId, new XCDirection(1));

            BroadcastManager.getInstance().bindChannel(channelId);
        }
    }


    @Override
    public final void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        AppUtils.logDebug("VideoTVActivity", "surface destroyed");
    }

    public final boolean isScaleMode() {
        // Scale mode depends only on the bit with value 2 in featureFlags; the other bits are
        // ignored here.
        int videoMode = (featureFlags & 2);
        return (videoMode != 0);
    }

    /**
     * Shows or hides the five loading-screen views together and records the choice in uiHidden.
     * Passing true hides them and returns before any text is set; passing false also resets the
     * loading text.
     */
    public final void prepareUI(boolean hide) {

        AppUtils.logDebug("VideoTVActivity", "prepareUI");


        int visibility = View.VISIBLE;

        if (hide)
            visibility = View.GONE;

        logoImage.setVisibility(visibility);
        logoWordImage.setVisibility(visibility);
        loadingBar.setVisibility(visibility);
        loadingText.setVisibility(visibility);
        topBar.setVisibility(visibility);
        uiHidden = hide;

        if (hide)
            return;

        String progressText = this.getString(2131820599) + "...";
        loadingText.setText(progressText);
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);

        AppUtils.logDebug("VideoTVActivity", "onPictureInPictureModeChanged");

        // Entering picture-in-picture hides every overlay. The loading views are swapped for the
        // PIP image and progress bar only while the loading screen is still up.
        if (isInPictureInPictureMode) {
            infoBar.setVisibility(View.GONE);
            controlBar.setVisibility(View.GONE);
            sessionInfo.setVisibility(View.GONE);
            bcshPanel.setVisibility(View.GONE);

            if (!uiHidden) {
                logoImage.setVisibility(View.GONE);
                logoWordImage.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                pipImage.setVisibility(View.VISIBLE);
                pipProgressBar.setVisibility(View.VISIBLE);
            }

            AppUtils.logDebug("VideoTVActivity", "enter PIP save aspect " + aspectMode + " and zoom " + zoom);
            // The current aspect and zoom are saved and then set to 0, so the small window uses
            // mode 0 and zoom 0; on exit the saved values are restored.
            savedAspectMode = aspectMode;
            savedZoom = zoom;
            aspectMode = 0;
            zoom = 0;
        } else {
            // Leaving picture-in-picture shows all bars, including the BCSH panel, whatever state
            // they were in before entering.
            infoBar.setVisibility(View.VISIBLE);
            controlBar.setVisibility(View.VISIBLE);
            sessionInfo.setVisibility(View.VISIBLE);
            bcshPanel.setVisibility(View.VISIBLE);

            if (!uiHidden) {
                logoImage.setVisibility(View.VISIBLE);
                logoWordImage.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.VISIBLE);
                pipImage.setVisibility(View.GONE);
                pipProgressBar.setVisibility(View.GONE);
            }
            AppUtils.logDebug("VideoTVActivity", "leave PIP restore aspect mode " + savedAspectMode + " and zoom " + savedZoom);

            aspectMode = savedAspectMode;
            zoom = savedZoom;
        }

        // Runs after the fields are updated, so the layout is worked out with the reset values on
        // entry and the restored values on exit.
        updateAspectRatioAndZoom(false, false, false);
    }
}
