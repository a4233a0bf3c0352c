package net.obvalia.mobile;

import app.ui.helper.AppHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.slider.Slider;

import listener.GlobalLayoutListener;

import app.control.AppSettings;

import app.media.AppUtils;
import app.util.SliderTouchListener;

import app.ui.callbacks.VideoClickListener;
import app.ui.callbacks.VideoSizeRunnable;
import app.ui.callbacks.WindowInsetsListener;

import app.dispatch.ScaleFactors;

import app.ui.items.BitmapUtils;

import java.util.ArrayList;

import net.dortevo.GStreamerSurfaceView;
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
import net.dortevo.ximobile.XIImageButton;

/**
 * Fullscreen video player activity.
 */
public class VideoActivity extends Activity implements SurfaceHolder.Callback {

    /**
     * Value pendingAction starts with when nothing is queued.
     */
    public static final int ACTION_NONE = 0;
    public static final int DEFAULT_FLAGS = 0;

    /** View to receive video output */
    public GStreamerSurfaceView videoView;

    /** System UI flags while controls are shown */
    private static final int FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    /** System UI flags while controls are hidden */
    private static final int FULLSCREEN_HIDE_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;

    /**
     * Holder of videoView, taken in onCreate; onResume adds this activity as its callback and
     * onPause and onStop remove it again, so surface events reach this activity from resume until
     * teardown.
     */
    public SurfaceHolder surfaceHolder;
    public ImageView logoImage, wordLogo;
    public ProgressBar loadingSpinner;
    public TextView loadingText;
    public ImageButton channelLogoButton;
    public XIImageButton snapshotButton, resizeButton, forceRatioButton, recordButton;
    public XIImageButton audioButton, pipButton, zoomButton;
    public Slider brightnessSlider, contrastSlider;
    public Slider saturationSlider, hueSlider;
    public TextView brightnessLabel, contrastLabel;
    public TextView saturationLabel, hueLabel;
    public ConstraintLayout bottomBar, sidePanel;
    public ConstraintLayout tapArea;            // video tap area
    public ConstraintLayout videoFrame;         // video frame layout
    public ConstraintLayout topBar;
    public ConstraintLayout sliderPanel;        // image settings panel
    public ConstraintLayout secondaryPanel;
    public LinearLayout containerLayout;        // video main container
    /**
     * Set from the session name in onCreate and rewritten by updateSessionTitle.
     */
    public TextView sessionTitle;
    public TextView labelRow1, labelRow2, labelRow3, labelRow4, labelRow5;
    public Button settingsButton;

    public ImageView pipImage;                  // shown in PIP mode while loading
    public ProgressBar pipProgress;             // shown in PIP mode while loading
    public ImageButton lockButton;
    public ImageView backgroundView;
    public TextView overlayText;

    /**
     * zoomValue is the index handed to AppUtils.getAspectRatioFactor and the size helpers;
     * aspectMode 0 and 1 get their own overlay texts while other values show the computed ratio.
     * Both start at 0 in onCreate and are forced to 0 while in PIP.
     */
    public int zoomValue, aspectMode;
    /**
     * Filled when PIP is entered and copied back into aspectMode and zoomValue when it is left, so
     * they only hold meaningful values after a PIP entry.
     */
    public int savedAspectMode, savedZoomValue;    // use for PIP
    public XCXID sessionId;                 // session to show
    public XCXID channelId;                 // channel to show
    public String sessionSuffix;
    /**
     * Becomes true once the first surfaceChanged has handed the surface to the media layer and
     * bound the channel; every later surfaceChanged skips that setup.
     */
    public boolean mediaConfigured;         // media output configured for the surface
    public boolean isInitialized;
    /**
     * Holds the ready argument of setLoadingState, so true means the loading views are hidden;
     * onPictureInPictureModeChanged swaps the loading views for the small PIP spinner only while
     * it is false.
     */
    public boolean isLoadingVisible;
    public boolean isReformPending;
    public boolean isActive;

    public boolean isRotationLocked = false;
    /**
     * Refreshed from the current configuration in onCreate and again in onConfigurationChanged.
     */
    public int orientation = Configuration.ORIENTATION_PORTRAIT; // portrait

    /**
     * Container size, re-read in onCreate and on every configuration change.
     */
    public XCSize viewSize = new XCSize();
    /**
     * Source of the copy that updateAspectRatioAndZoom passes to the AppUtils size helpers; it
     * starts from XCSize's default constructor.
     */
    public XCSize videoSize = new XCSize();         // video dimensions
    /**
     * Passed unchanged to AppUtils.calcScaleAspect in scale mode.
     */
    public int fitMode = 0;
    public int pendingAction = ACTION_NONE;
    /**
     * Bit field read by updateAspectRatioAndZoom: bit value 2 selects scale mode (see
     * hasScaleMode) and bit value 4 reform mode; scale mode wins when both are set, and with
     * neither set no aspect or zoom change is applied.
     */
    public int modeFlags = 0;

    /** Hide message overlay */
    public final VideoSizeRunnable hideOverlayTask = new VideoSizeRunnable(this, 0);

    /** Hide controls */
    public final VideoSizeRunnable hideControlsTask = new VideoSizeRunnable(this, 1);

    /**
     * Created in onCreate and added to the container's view tree observer there and again after
     * each configuration change.
     */
    public GlobalLayoutListener layoutListener;

    public boolean isFirstFrame = false;

    /**
     * Registered for the local notify broadcast in onResume, then unregistered and set to null in
     * onPause or onStop.
     */
    public NotifyReceiver notifyReceiver = new NotifyReceiver(8, this);

    /** Zoom value */
    private static class ZoomValue {
        /** Match content height */
        private static final int VALUE_MATCH_HEIGHT = -1;
        /** Match content width */
        private static final int VALUE_MATCH_WIDTH  = -2;
        /** Stretch to screen */
        private static final int VALUE_FILL         = -3;
    };

    /**
     * Sets up the window, reads CHANNELID and SESSIONID from the intent extras, binds and
     * configures every view, then shows the loading screen and the controls. Without an intent or
     * without extras it falls through to the error toast at the end and finishes; with extras but
     * an unknown session it shows the same toast and returns early. Both early exits happen before
     * the surface, the media layer or the channel are touched.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All per-instance state is reset before anything reads it; sessionSuffix must be non-null
        // because updateSessionTitle calls compareTo on it.
        sessionSuffix = "";
        mediaConfigured = false;
        isInitialized = false;
        isLoadingVisible = false;
        isReformPending = false;
        isActive = true;

        zoomValue = 0;
        aspectMode = 0;

        AppUtils.logDebug("VideoActivity", "onCreate");

        // Remove window title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // OR-ing in 0xFF000000 forces the alpha byte to fully opaque, whatever the color resource
        // returns.
        getWindow().setStatusBarColor(getColor(android.R.color.black)|0xFF000000);

        // The display cutout mode only exists from API 28; short-edges mode lets the window extend
        // into a cutout on the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // This flag is required for the status bar color set above to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // The content view has to be set before any of the findViewById calls below can find a
        // view.
        setContentView(R.layout.activity_video);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {

                // A missing key yields null from getSerializable; sessionId is used right after by
                // getSession and later by surfaceChanged and showChannelLogo.
                channelId = (XCXID) extras.getSerializable("CHANNELID");
                sessionId = (XCXID) extras.getSerializable("SESSIONID");

                // Keep video UI handle
                channelLogoButton = (ImageButton) findViewById(R.id.btn_channel);
                logoImage = (ImageView) findViewById(R.id.video_logo);
                wordLogo = (ImageView) findViewById(R.id.video_word);
                loadingSpinner = (ProgressBar) findViewById(R.id.video_progress);
                loadingText = (TextView) findViewById(R.id.video_label);
                backgroundView = (ImageView) findViewById(R.id.video_background);
                brightnessSlider = (Slider) findViewById(R.id.slider_bright);
                contrastSlider = (Slider) findViewById(R.id.slider_contrast);
                saturationSlider = (Slider) findViewById(R.id.slider_saturation);
                hueSlider = (Slider) findViewById(R.id.slider_hue);
                settingsButton =  (Button) findViewById(R.id.btn_show_settings);
                brightnessLabel = (TextView) findViewById(R.id.text_bright);
                contrastLabel = (TextView) findViewById(R.id.text_contrast);
                saturationLabel = (TextView) findViewById(R.id.text_saturation);
                hueLabel = (TextView) findViewById(R.id.text_hue);
                sliderPanel = (ConstraintLayout) findViewById(R.id.panel_slider);
                secondaryPanel = (ConstraintLayout) findViewById(R.id.player_second_panel);
                topBar = (ConstraintLayout) findViewById(R.id.player_top_bar);
                bottomBar = (ConstraintLayout) findViewById(R.id.player_bottom_bar);
                sidePanel = (ConstraintLayout) findViewById(R.id.player_side_bar);
                containerLayout = (LinearLayout) findViewById(R.id.player_container);
                labelRow2 = (TextView) findViewById(R.id.text_status2);
                labelRow3 = (TextView) findViewById(R.id.text_status3);
                labelRow4 = (TextView) findViewById(R.id.text_status4);
                labelRow5 = (TextView) findViewById(R.id.text_status5);
                labelRow1 = (TextView) findViewById(R.id.text_status1);
                overlayText = (TextView) findViewById(R.id.text_overlay);
                lockButton = (ImageButton) findViewById(R.id.btn_lock);
                pipButton =(XIImageButton) findViewById(R.id.btn_pip);
                pipImage = (ImageView) findViewById(R.id.btn_pip_image);
                pipProgress = (ProgressBar) findViewById(R.id.btn_pip_progress);

                // The three PIP views start hidden; the button is made visible again below only
                // when the device supports picture-in-picture.
                pipButton.setVisibility(View.GONE);
                pipImage.setVisibility(View.GONE);
                pipProgress.setVisibility(View.GONE);

                // Brightness, contrast and saturation run from 0 to 100 starting at 50, and hue
                // runs from -50 to 50 starting at 0, all in whole steps; these are the same ranges
                // applyColorSettings sends to the media layer.
                brightnessSlider.setValue(50.0f);
                brightnessSlider.setValueFrom(0.0f);
                brightnessSlider.setValueTo(100.0f);
                brightnessSlider.setStepSize(1.0f);

                contrastSlider.setValue(50.0f);
                contrastSlider.setValueFrom(0.0f);
                contrastSlider.setValueTo(100.0f);
                contrastSlider.setStepSize(1.0f);

                saturationSlider.setValue(50.0f);
                saturationSlider.setValueFrom(0.0f);
                saturationSlider.setValueTo(100.0f);
                saturationSlider.setStepSize(1.0f);

                hueSlider.setValue(0.0f);
                hueSlider.setValueFrom(-50.0f);
                hueSlider.setValueTo(50.0f);
                hueSlider.setStepSize(1.0f);

                // A single touch listener instance serves all four sliders.
                SliderTouchListener sliderTouchListener = new SliderTouchListener(1, this);
                brightnessSlider.setOnTouchListener(sliderTouchListener);
                contrastSlider.setOnTouchListener(sliderTouchListener);
                saturationSlider.setOnTouchListener(sliderTouchListener);
                hueSlider.setOnTouchListener(sliderTouchListener);

                settingsButton.setOnClickListener(new VideoClickListener(this, 9));

                // Recalculate logo size
                XCSize screenSize = AppUtils.getScreenSize(this);
                // Logo widths follow the screen width: the logo gets half and the word image 90%,
                // e.g. a 1080 px wide screen gives 540 and 972. The params objects are changed in
                // place before the first layout pass.
                ConstraintLayout.LayoutParams logoLayout = (ConstraintLayout.LayoutParams) logoImage.getLayoutParams();
                logoLayout.width = screenSize.width / 2;

                ConstraintLayout.LayoutParams wordLayout = (ConstraintLayout.LayoutParams) wordLogo.getLayoutParams();
                wordLayout.width = screenSize.width * 90 / 100;
                logoImage.setImageBitmap(BitmapUtils.loadAsset(this, "logo_word_center", 2));

                // Setup PIP button
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // PIP needs API 24 and the system feature; otherwise the button stays hidden
                    // and gets no listener.
                    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                        pipButton.setVisibility(View.VISIBLE);
                        pipButton.setOnClickListener(new VideoClickListener(this, 10));
                    }
                }
                backgroundView.setBackgroundColor(0xFF2C4049);  // dark background

                tapArea = (ConstraintLayout) findViewById(R.id.footer);
                videoFrame = (ConstraintLayout) findViewById(R.id.player_frame);
                videoView = (GStreamerSurfaceView) findViewById(R.id.player_surface);
                sessionTitle = (TextView) findViewById(R.id.session_name);

                audioButton = (XIImageButton) findViewById(R.id.btn_audio);
                forceRatioButton = (XIImageButton) findViewById(R.id.btn_ratio);
                recordButton = (XIImageButton) findViewById(R.id.btn_record);
                snapshotButton = (XIImageButton) findViewById(R.id.btn_snapshot);
                resizeButton = (XIImageButton) findViewById(R.id.btn_resize);

                ImageButton closeButton = (ImageButton) findViewById(R.id.btn_back);
                zoomButton = (XIImageButton) findViewById(R.id.btn_zoom);

                // Transparent surface background
                videoView.setBackgroundColor(0x00000000);

                // Get SurfaceHolder from view
                surfaceHolder = videoView.getHolder();

                // Show loading screen
                setLoadingState(false);

                // Get session
                SessionInfo session = XCCenterNotify.getInstance().getSession(sessionId);
                // An unknown session leaves nothing to play, so the activity reports it and closes
                // before any control listener is attached.
                if (session == null) {
                    // Nothing to show
                    SparseArray<Integer> messages = new SparseArray<>();
                    AppUtils.logError("VideoActivity", "no session");
                    messages.put(32, 14);
                    AppHelper.showStatusToast(VideoActivity.this, messages);
                    // Back to previous Activity
                    finish();
                    return;
                } else {
                    // Show session info
                    sessionTitle.setText(AppUtils.buildFullName(session));
                }
                // Each control gets a VideoClickListener with its own code; across onCreate the
                // codes run from 0 to 11, and code 8 is shared by the three tap targets below.
                channelLogoButton.setOnClickListener(new VideoClickListener(this, 11));
                closeButton.setOnClickListener(new VideoClickListener(this, 0));
                audioButton.setOnClickListener(new VideoClickListener(this, 1));
                lockButton.setOnClickListener(new VideoClickListener(this, 2));
                forceRatioButton.setOnClickListener(new VideoClickListener(this, 3));
                zoomButton.setOnClickListener(new VideoClickListener(this, 4));
                // The zoom button gets a listener but stays hidden from the start.
                zoomButton.setVisibility(View.GONE);
                recordButton.setOnClickListener(new VideoClickListener(this, 5));
                snapshotButton.setOnClickListener(new VideoClickListener(this, 6));
                resizeButton.setOnClickListener(new VideoClickListener(this, 7));

                // Taps on the footer, the frame and the surface share one listener, so a tap on
                // any of them reaches the same handler.
                VideoClickListener clickListener = new VideoClickListener(this, 8);
                tapArea.setOnClickListener(clickListener);
                videoFrame.setOnClickListener(clickListener);
                videoView.setOnClickListener(clickListener);

                // Disable buttons
                audioButton.setEnabled(false);
                // The controls that act on playback start disabled while the loading screen is up.
                snapshotButton.setEnabled(false);
                resizeButton.setEnabled(false);
                forceRatioButton.setEnabled(false);
                pipButton.setEnabled(false);
                recordButton.setEnabled(false);

                // Hide panels
                bottomBar.setVisibility(View.GONE);
                topBar.setVisibility(View.GONE);
                sliderPanel.setVisibility(View.GONE);
                secondaryPanel.setVisibility(View.GONE);
                sidePanel.setVisibility(View.GONE);

                // Show player state
                String row1 = getString(R.string.signal_string) + ": " + getString(R.string.title_na);
                String row2 = getString(R.string.resolution_string) + ": " + getString(R.string.title_na);
                String row3 = getString(R.string.frame_rate_string) + ": " + getString(R.string.title_na);
                String row4 = getString(R.string.bit_rate_string) + ": " + getString(R.string.title_na);
                String row5 = getString(R.string.session_type) + ": " + getString(R.string.title_na);

                // Each placeholder row pairs a title with the not-available text; the session type
                // row goes to labelRow1, and the signal, resolution, frame rate and bit rate rows
                // go to labelRow2 through labelRow5.
                labelRow2.setText(row1);
                labelRow3.setText(row2);
                labelRow4.setText(row3);
                labelRow5.setText(row4);
                labelRow1.setText(row5);

                // Before the first layout pass the container is normally 0 by 0, so this is only a
                // starting value.
                viewSize = new XCSize(containerLayout.getWidth(), containerLayout.getHeight());
                orientation = getResources().getConfiguration().orientation;

                // Listen for layout changes
                layoutListener = new GlobalLayoutListener(2, this);
                // The observer is checked with isAlive first, because adding a listener to an
                // observer that is no longer alive throws.
                ViewTreeObserver observer = containerLayout.getViewTreeObserver();
                if (observer.isAlive()) {
                    observer.addOnGlobalLayoutListener(layoutListener);
                }
                // Each bar gets its own insets listener, told apart by the second argument.
                topBar.setOnApplyWindowInsetsListener(new WindowInsetsListener(this, 0));
                bottomBar.setOnApplyWindowInsetsListener(new WindowInsetsListener(this, 1));

                // The controls are shown at start and hideControlsTask runs 3 s later; removing it
                // first keeps at most one pending run queued on topBar.
                showControls();
                topBar.removeCallbacks(hideControlsTask);
                topBar.postDelayed(hideControlsTask, 3000);

                // Show channel logo
                showChannelLogo(sessionId);

                // A successful setup returns here and skips the error path below.
                return;
            }
        }
        // Reached only when the intent or its extras are missing.
        SparseArray<Integer> messages = new SparseArray<>();
        AppUtils.logError("VideoActivity", "no extra");
        messages.put(32, 14);
        AppHelper.showStatusToast(this, messages);
        finish();
    }

    /** Restore control visibility */
    public final void showControls() {
        // Show the controls
        View decorView = getWindow().getDecorView();
        // Shows both bars and applies FULLSCREEN_FLAGS, which keep the full-screen layout but let
        // the system bars appear; hideControls does the reverse.
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        decorView.setSystemUiVisibility(FULLSCREEN_FLAGS);
    }

    /** Hide the bars and enter immersive mode */
    public static void hideControls(VideoActivity activity) {
        // Takes the activity as an argument rather than being an instance method; it hides both
        // bars and applies FULLSCREEN_HIDE_FLAGS, which hide the status and navigation bars in
        // immersive mode.
        View decorView = activity.getWindow().getDecorView();
        activity.topBar.setVisibility(View.GONE);
        activity.bottomBar.setVisibility(View.GONE);
        decorView.setSystemUiVisibility(FULLSCREEN_HIDE_FLAGS);
    }

    /** Apply brightness, contrast, saturation and hue to the media and the sliders */
    public static void applyColorSettings(VideoActivity activity, AppSettings settings) {
        // Each value is sent to the media layer with the same range as its slider and then written
        // to its label; the sliders are set last from the same values. intValue drops any
        // fraction, so the media layer and the sliders get whole numbers while the labels show the
        // toString form of the stored value.
        XCCenterAction.getInstance().mediaSetBrightness(new XCValue(1L, 0L, 100L, settings.brightness.intValue()));
        activity.brightnessLabel.setText(settings.brightness.toString());
        XCCenterAction.getInstance().mediaSetContrast(new XCValue(1L, 0L, 100L, settings.contrast.intValue()));
        activity.contrastLabel.setText(settings.contrast.toString());
        XCCenterAction.getInstance().mediaSetSaturation(new XCValue(1L, 0L, 100L, settings.saturation.intValue()));
        activity.saturationLabel.setText(settings.saturation.toString());
        XCCenterAction.getInstance().mediaSetHue(new XCValue(1L, -50L, 50L, settings.hue.intValue()));
        activity.hueLabel.setText(settings.hue.toString());
        activity.brightnessSlider.setValue(settings.brightness.intValue());
        activity.contrastSlider.setValue(settings.contrast.intValue());
        activity.saturationSlider.setValue(settings.saturation.intValue());
        activity.hueSlider.setValue(settings.hue.intValue());
    }

    /** Show session name, followed by the suffix if there is one */
    public static void updateSessionTitle(VideoActivity activity, XCXID sessionId) {
        // An unknown session leaves the title unchanged. compareTo with the empty string returns 0
        // only for an empty suffix, so any non-empty sessionSuffix is appended after " / ", e.g.
        // "Name / suffix".
        SessionInfo session = XCCenterNotify.getInstance().getSession(sessionId);
        if (session != null) {
            String title = AppUtils.buildFullName(session);
            if (activity.sessionSuffix.compareTo("") != 0) {
                title = AppUtils.buildFullName(session) + " / " + activity.sessionSuffix;
            }
            activity.sessionTitle.setText(title);
        }
    }

    /** Set loading screen state. true if ready, otherwise false */
    public final void setLoadingState(boolean ready) {
        AppUtils.logDebug("VideoActivity", "prepareUI");
        // ready=false shows the logo, the word image, the spinner, the label and the background,
        // and resets the label to the connecting text; ready=true hides all of them.
        int visible = (ready) ? View.GONE : View.VISIBLE;
        logoImage.setVisibility(visible);
        wordLogo.setVisibility(visible);
        loadingSpinner.setVisibility(visible);
        loadingText.setVisibility(visible);
        backgroundView.setVisibility(visible);
        if (!ready) {
            // Set default text
            loadingText.setText(getString(R.string.title_connecting) + "...");
        }
        // Update state flag
        isLoadingVisible = ready;

        // The PIP placeholder is only cleared on ready; when not ready it keeps whatever
        // visibility onPictureInPictureModeChanged gave it.
        if (ready) {
            // Hide PIP mode icon
            pipImage.setVisibility(View.GONE);
            pipProgress.setVisibility(View.GONE);
        }
    }

    /** Show channel logo */
    public final void showChannelLogo(XCXID sessionId) {
        // Uses the session's own image bytes when present and a generated avatar otherwise; either
        // way the bitmap gets rounded corners before it goes on the channel button. An unknown
        // session leaves the button as it was.
        SessionInfo session = XCCenterNotify.getInstance().getSession(sessionId);
        if (session == null) {
            return;
        }
        Bitmap logo = BitmapUtils.roundCorners(session.image.hasData() ? BitmapUtils.decodeBytes(session.image.data) : BitmapUtils.createAvatar(session));
        channelLogoButton.setImageBitmap(logo);
    }

    /**
     * Entering PIP hides the top and bottom bars and the secondary and slider panels, cancels the
     * pending auto-hide and, while still loading, swaps the loading views for the small PIP image
     * and spinner. aspectMode and zoomValue are saved and reset to 0 on entry and restored on
     * exit. Leaving PIP shows the controls with a fresh 3 s auto-hide and brings back the full
     * loading screen if still loading. Both paths end by reapplying aspect and zoom without an
     * overlay message.
     */
    @Override
    public final void onPictureInPictureModeChanged(boolean isInPipMode) {

        VideoSizeRunnable taskRun = hideControlsTask;
        if (isInPipMode) {
            // Hide all UI
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            secondaryPanel.setVisibility(View.GONE);
            sliderPanel.setVisibility(View.GONE);
            topBar.removeCallbacks(taskRun);
            if (!isLoadingVisible) {
                logoImage.setVisibility(View.GONE);
                wordLogo.setVisibility(View.GONE);
                loadingSpinner.setVisibility(View.GONE);
                loadingText.setVisibility(View.GONE);
                pipImage.setVisibility(View.VISIBLE);
                pipProgress.setVisibility(View.VISIBLE);
            }

            // Save current aspect mode and zoom
            AppUtils.logDebug("VideoActivity", "enter PIP save aspect " + aspectMode + " and zoom " + zoomValue);
            savedAspectMode = aspectMode;
            savedZoomValue = zoomValue;
            aspectMode = 0;
            zoomValue = 0;
        } else {
            showControls();
            topBar.removeCallbacks(taskRun);
            topBar.postDelayed(taskRun, 3000);
            if (!isLoadingVisible) {
                logoImage.setVisibility(View.VISIBLE);
                wordLogo.setVisibility(View.VISIBLE);
                loadingSpinner.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.VISIBLE);
                pipImage.setVisibility(View.GONE);
                pipProgress.setVisibility(View.GONE);
            }

            // Restore last aspect mode
            AppUtils.logDebug("VideoActivity", "leave PIP restore aspect mode " + savedAspectMode + " and zoom " + savedZoomValue);
            aspectMode = savedAspectMode;
            zoomValue = savedZoomValue;
        }
        updateAspectRatioAndZoom(false, false, false);
    }

    /**
     * Only logs; the media output is configured later, in surfaceChanged, once the surface has a
     * size.
     */
    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        AppUtils.logDebug("VideoActivity", "surface created");
    }

    /** Configures the media output on the first surface change */
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        AppUtils.logDebug("VideoActivity", "surface changed to format " + format
                + " width " + width + " height " + height);

        // While in PIP, every surface change reapplies aspect and zoom, and this runs before the
        // one-time setup check below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInPictureInPictureMode()) {
                updateAspectRatioAndZoom(false, false, false);
            }
        }

        // Do nothing if already configured
        if (mediaConfigured) {
            return;
        }
        // With an empty session the surface goes in as the first argument of mediaConfigure, and
        // the channel is configured and bound with default-constructed IDs. Otherwise the surface
        // goes in as the second argument, an encoder ID is generated for the session, and the real
        // channel is configured with direction 1 and bound.
        if (sessionId.isEmpty()) {
            XCCenterAction.getInstance().mediaConfigure(surfaceHolder.getSurface(), null);
            BroadcastManager.getInstance().configureChannel(new XCXID(), new XCXID(), new XCXID(), new XCDirection());
            BroadcastManager.getInstance().bindChannel(new XCXID());
        } else {
            XCXID encoderId = XCCenterAction.getInstance().sequencerGenerateID(sessionId, 5);
            XCCenterAction.getInstance().mediaConfigure(null, surfaceHolder.getSurface());
            BroadcastManager.getInstance().configureChannel(channelId, sessionId, encoderId, new XCDirection(1));
            BroadcastManager.getInstance().bindChannel(channelId);
        }
        // Set only after both the media layer and the channel are set up, so every later call
        // returns at the check above.
        mediaConfigured = true;
    }

    @Override
    public final void onBackPressed() {
        // Back always ends this activity; finish runs after the default back handling.
        super.onBackPressed();

        AppUtils.logDebug("VideoActivity", "onBackPressed finish");
        finish();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        AppUtils.logDebug("VideoActivity", "surface destroyed");
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The size read here is the container's current size; the layout listener is then added
        // again to the container's observer.
        viewSize = new XCSize(containerLayout.getWidth(), containerLayout.getHeight());
        orientation = config.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            AppUtils.logDebug("VideoActivity", "config portrait");
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppUtils.logDebug("VideoActivity", "config landscape");
        } else {
            AppUtils.logWarning("VideoActivity", "config other orientation " + orientation);
        }

        ViewTreeObserver observer = containerLayout.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // An activity in PIP is paused but still visible, so playback is kept here and the
        // teardown is left to onStop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInPictureInPictureMode()) {
                return;
            }
        }

        // Release surface
        AppUtils.logDebug("VideoActivity", "onPause");
        // Teardown order: stop the surface callbacks, drop the broadcast receiver, unbind the
        // channel, release the media output, then finish. Pausing outside PIP therefore always
        // ends the activity.
        surfaceHolder.removeCallback(this);
        if (notifyReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
        }
        // Nulling the receiver makes the repeated teardown in onStop skip the unregister.
        notifyReceiver = null;

        BroadcastManager.getInstance().unbindChannel(channelId, false);
        XCCenterAction.getInstance().mediaConfigure(null, null);
        AppUtils.logDebug("VideoActivity", "onPause finish");
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();

        AppUtils.logDebug("VideoActivity", "onResume");
        // The receiver is unregistered before it is registered, so a resume never leaves it
        // registered twice.
        surfaceHolder.addCallback(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver,
                        new IntentFilter("net.local.notify.center"));
    }

    @Override
    public final void onStop() {
        super.onStop();

        AppUtils.logDebug("VideoActivity", "onStop");
        // Same teardown as onPause but without the PIP check, so an activity that stayed alive in
        // PIP is released once it stops; unbindChannel and mediaConfigure(null, null) run again
        // even if onPause already ran them.
        surfaceHolder.removeCallback(this);

        if (notifyReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
        }
        notifyReceiver = null;

        BroadcastManager.getInstance().unbindChannel(channelId, false);
        XCCenterAction.getInstance().mediaConfigure(null, null);
        AppUtils.logDebug("VideoActivity", "onStop finish");
        finish();
    }

    /**
     * Update aspect ratio and zoom and show touch message during aspect ratio mode change
     * @param showAr - aspect ratio mode changed, so have to show an aspect ratio message
     * @param showZi - zoom value changed, so have to show a zoom value message
     * @param sync - true to show the overlay message
     */
    public final void updateAspectRatioAndZoom(boolean showAr, boolean showZi, boolean sync) {
        // zoomFactor is what AppUtils maps zoomValue to; the overlay code below compares it with
        // the ZoomValue numbers -1, -2 and -3 before treating it as a scale.
        double zoomFactor = AppUtils.getAspectRatioFactor(zoomValue);
        // Starts at 1:1; only the two mode branches below replace it.
        XCFraction ratio = new XCFraction(1, 1);
        int screenRotation = getResources().getConfiguration().orientation;
        XCSize videoDimension = new XCSize(videoSize);
        // Scale mode: the ratio is computed against the surface view's current size and handed to
        // the media layer, while the surface keeps its layout size.
        if (hasScaleMode()) {
            XCSize elementDimension = new XCSize(videoView.getWidth(), videoView.getHeight());
            ScaleFactors calcScale = AppUtils.calcScaleAspect(elementDimension, videoDimension, aspectMode, zoomValue, screenRotation, fitMode);

            AppUtils.logDebug("VideoActivity", "updateAspectRatioAndZoom use scale mode");

            ratio = AppUtils.getAspectFraction(elementDimension, videoDimension, aspectMode);
            XCCenterAction.getInstance().mediaSetAspectRatio(ratio);
        } else if ((modeFlags & 4) != 0) {
            XCSize screenSize = AppUtils.getScreenSize(this);
            XCSize newSize = AppUtils.calcReformSize(screenSize, videoDimension, aspectMode, zoomValue, screenRotation);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoFrame.getLayoutParams();

            AppUtils.logDebug("VideoActivity", "updateAspectRatioAndZoom use reform mode");
            ratio = AppUtils.getAspectFraction(screenSize, videoDimension, aspectMode);
            if (aspectMode != 0) {
                XCCenterAction.getInstance().mediaSetForceAspectRatio(false);
            } else {
                XCCenterAction.getInstance().mediaSetForceAspectRatio(true);
            }

            AppUtils.logDebug("VideoActivity", "updateAspectRatioAndZoom width " + newSize.width
                    + " height " + newSize.height);
            layoutParams.width = newSize.width;
            layoutParams.height = newSize.height;
            videoFrame.setLayoutParams(layoutParams);
        } else {
            // With neither mode bit set nothing is applied and no overlay appears.
            AppUtils.logError("VideoActivity", "updateAspectRatioAndZoom invalid AR and scale mode");
            return;
        }

        // Show overlay message
        if (sync) {
            // Show aspect ratio
            if (showAr) {
                // aspectMode 1 and 0 use fixed texts; any other mode shows the ratio from the
                // branch above, e.g. a 16/9 fraction shows "16:9".
                String arLabel;
                switch (aspectMode) {
                    case 1:
                        arLabel = getString(R.string.aspect_ratio_correct);
                        break;

                    case 0:
                        arLabel = getString(R.string.aspect_ratio_incorrect);
                        break;

                    default:
                        arLabel = ratio.numerator + ":" + ratio.denominator;
                        break;
                }
                overlayText.setText(arLabel);
            }

            // Show zoom value
            if (showZi) {
                // The sentinel values are checked first; a positive factor shows as a truncated
                // percentage, e.g. 1.25 gives "125%" and 0.999 gives "99%"; exactly 0 shows the
                // original-size text, and any other negative value an empty string. When showAr
                // and showZi are both true the zoom text replaces the aspect text, since both
                // write overlayText.
                String ziLabel;
                if (zoomFactor == ZoomValue.VALUE_MATCH_HEIGHT) {
                    ziLabel = getString(R.string.aspect_ratio_match_height);
                } else if (zoomFactor == ZoomValue.VALUE_MATCH_WIDTH) {
                    ziLabel = getString(R.string.aspect_ratio_match_width);
                } else if (zoomFactor == ZoomValue.VALUE_FILL) {
                    ziLabel = getString(R.string.aspect_ratio_fill);
                } else if (zoomFactor > 0.0) {
                    ziLabel = ((int) (zoomFactor * 100)) + "%";
                } else if (zoomFactor == 0.0) {
                    ziLabel = getString(R.string.aspect_ratio_match_original);
                } else {
                    ziLabel = "";
                }
                overlayText.setText(ziLabel);
            }

            // auto hide overlay after 1s
            overlayText.setVisibility(View.VISIBLE);
            // Reposting after removeCallbacks restarts the 1 s timer, so quick repeated changes
            // keep the overlay up until 1 s after the last one. The overlay is shown whenever sync
            // is true, even with both show flags false, and then keeps its previous text.
            overlayText.removeCallbacks(hideOverlayTask);
            overlayText.postDelayed(hideOverlayTask, 1000);
        }
    }

    /**
     * Does nothing while the slider panel is hidden; otherwise it sizes the four sliders and the
     * settings button from the screen size in the given orientation.
     */
    public final void adjustSliderLayout(int orientation) {
        if (sliderPanel.getVisibility() == View.VISIBLE) {
            android.view.ViewGroup.LayoutParams params = brightnessSlider.getLayoutParams();
            XCSize screenSize = AppUtils.getScreenSize(this);
            float scaleDensity = AppUtils.getScaledDensity(this);
            // 420 dp and 240 dp are converted with the factor from AppUtils.getScaledDensity; at
            // 3.0 they become 1260 and 720 px.
            int minButtonHeight = (int) (scaleDensity * 420);    // dp
            int maxSliderWidth = (int) (scaleDensity * 240);     // dp

            // Orientations other than portrait and landscape use the screen size exactly as
            // returned.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                AppUtils.logDebug("VideoActivity", "portrait");
                screenSize.rotate2portrait();
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                AppUtils.logDebug("VideoActivity", "landscape");
                screenSize.rotate2landscape();
            }

            // Show settings button only when the screen is high enough
            if (screenSize.height >= minButtonHeight) {
                settingsButton.setVisibility(View.VISIBLE);
            } else {
                settingsButton.setVisibility(View.GONE);
            }

            // Limit the slider width
            params.width = screenSize.width / 2;
            if ((params.width > maxSliderWidth) && (maxSliderWidth != 0)) {
                params.width = maxSliderWidth;
            }

            AppUtils.logDebug("VideoActivity", "slider width " + params.width);
            brightnessSlider.setLayoutParams(params);
            contrastSlider.setLayoutParams(params);
            saturationSlider.setLayoutParams(params);
            hueSlider.setLayoutParams(params);
        }
    }

    /**
     * Check if scale mode flag is set
     * @return true if scale mode is set otherwise false
     */
    public final boolean hasScaleMode() {
        // Tests bit value 2 of modeFlags; bit value 4 is tested directly in
        // updateAspectRatioAndZoom.
        return (modeFlags & 2) != 0;
    }

    /** Adjust font size by device size and orientation */
    public final void updateFontSize(int orientation) {
        // Runs only on API 29 and later; on older versions the overlay keeps its current text
        // size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Rect bounds = new Rect();
            XCSize screenSize = AppUtils.getScreenSize(this);
            ArrayList<String> textList = new ArrayList<>();     // holds all of texts to display on screen
            XCFraction defFraction = new XCFraction(21, 9);
            double sampleZoomFactor;

            // The candidates are the texts updateAspectRatioAndZoom can put on the overlay: the
            // three fit texts only in scale mode, plus a sample percentage from zoom index 10 or
            // 13 and a 21:9 ratio for the variable ones.
            if (hasScaleMode()) {
                sampleZoomFactor = AppUtils.getAspectRatioFactor(10);
                textList.add(getString(R.string.aspect_ratio_match_height));
                textList.add(getString(R.string.aspect_ratio_match_width));
                textList.add(getString(R.string.aspect_ratio_fill));
            } else {
                sampleZoomFactor = AppUtils.getAspectRatioFactor(13);
            }
            textList.add(getString(R.string.aspect_ratio_match_original));
            textList.add(((int) (sampleZoomFactor * 100)) + "%");
            textList.add(getString(R.string.aspect_ratio_incorrect));
            textList.add(getString(R.string.aspect_ratio_correct));
            textList.add((defFraction.numerator + ":" + defFraction.denominator));

            // Picks the longest text by character count; on a tie the first one wins, because only
            // a strictly longer text replaces it.
            String longestText = "";
            final int startSize = 8;
            final int endSize = 54;
            for (String text : textList) {
                if (longestText.length() < text.length()) {
                    longestText = text;
                }
            }

            AppUtils.logDebug("VideoActivity", "calc font size for " + longestText);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenSize.rotate2landscape();
            } else {
                screenSize.rotate2portrait();
            }
            // Grows the overlay size in steps of 2 from 8 until the longest text, measured at the
            // size just applied, reaches 60% of the rotated width, or the size reaches 54. If the
            // limit is first reached at 20, the loop sets 20, advances fontSize to 22, measures at
            // 20 and stops, so overlayText keeps 20 while fontSize and the log show 22. At 54 the
            // break comes before the increment. setTextSize takes sp here, while getTextBounds
            // measures in pixels.
            int fontSize = startSize;
            int maxTextWidth = screenSize.width * 60 / 100;
            do {
                Paint testPaint = overlayText.getPaint();
                overlayText.setTextSize(fontSize);
                if (fontSize >= endSize) {
                    break;
                }
                fontSize += 2;
                testPaint.getTextBounds(longestText, 0, longestText.length(), bounds);
            } while (bounds.width() < maxTextWidth);

            AppUtils.logDebug("VideoActivity", "calc font size " + fontSize);
            return;
        }
    }

    /** Show player launch error dialog */
    public static void showError(VideoActivity activity_) {
        // Launch Alert dialog
        ((Dialog) AppHelper.createInfoDialog(activity_,
                activity_.getString(R.string.msg_failed_launch_player),
                activity_.getString(R.string.msg_check_setting_session) + ".").dialog).show();
    }
}
