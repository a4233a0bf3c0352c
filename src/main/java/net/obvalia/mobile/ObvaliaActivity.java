/*
 * Runs a full-screen start screen. It hides the title and system bars, sizes the logo to half the
 * screen width, initializes ObvaliaApplication and registers a notify receiver. While the screen
 * is resumed, a Timer runs a UiThreadTimerTask every 100 ms after a 750 ms delay. The timer is
 * created in onResume and torn down in onPause or returnToFront. returnToFront also unregisters
 * the receiver and opens FrontActivity with the connection result.
 */
package net.obvalia.mobile;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.dortevo.xctool.NotifyReceiver;

import app.media.AppUtils;

import app.ui.BaseActivity;
import app.ui.callbacks.UiThreadTimerTask;

import java.util.Timer;

import net.obvalia.ObvaliaApplication;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCSize;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ObvaliaActivity extends BaseActivity
{
    public Timer timer;
    public UiThreadTimerTask timerTask;
    /**
     * Both counters are reset to zero in onCreate; nothing else in this class changes them.
     */
    public int pollCount = 0, pollStep = 0;

    /**
     * Stops the timer task and then the timer, where purge() drops the cancelled tasks from its
     * queue. The fields are nulled so later onPause or onResume calls skip them. It then
     * unregisters the receiver and replaces this screen with FrontActivity.
     */
    public static void returnToFront(ObvaliaActivity activity, boolean connected)
    {
        if(null != activity.timerTask) {
            activity.timerTask.cancel();
            activity.timerTask = null;
        }
        if(null != activity.timer) {
            activity.timer.cancel();
            activity.timer.purge();
            activity.timer = null;
        }
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(activity.notifyReceiver);

        Intent returnIntent = new Intent(activity, FrontActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing FrontActivity in the task
        // are finished.
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FrontActivity reads this flag in onCreate to choose its cover message and error toast,
        // then removes it.
        returnIntent.putExtra("FLAG_SUCCESS_CONNECTED", connected);
        activity.startActivity(returnIntent);
        activity.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        isLoaded();
        int sdkVersion = Build.VERSION.SDK_INT;
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is called further down in
        // this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // From API 28 (P), short-edge cutout mode lets the layout extend into display cutouts
        // along the short edges.
        if (sdkVersion >= Build.VERSION_CODES.P)
        {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        View decorView = getWindow().getDecorView();
        // OR-ing with the current flags keeps any flags already set while adding sticky immersive
        // mode and hidden navigation.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_obvalia);

        pollStep = pollCount = 0;

        ImageView logoView = findViewById(R.id.logo_view);
        XCSize screenSize = AppUtils.getScreenSize(this);
        ConstraintLayout.LayoutParams logoViewParams = (ConstraintLayout.LayoutParams)logoView.getLayoutParams();
        logoViewParams.width = screenSize.width / 2;

        // initialize the application
        ObvaliaApplication obvaliaApplication = (ObvaliaApplication)getApplicationContext();
        AppUtils.logDebug("ObvaliaActivity", "initialize app");
        // The application is initialized before the receiver is registered below.
        obvaliaApplication.initialize();

        // register notification to receive state
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver,
            new IntentFilter("net.local.notify.center"));

        // notify the current state to receiver
        XCCenterNotify.getInstance().resetNodeStateNotified();
    }

    /**
     * Although this field is declared after onCreate, it is initialized when the object is
     * constructed, so it is already non-null when onCreate registers it.
     */
    public final NotifyReceiver notifyReceiver = new NotifyReceiver(3, this);

    /**
     * Shows a decoded string in two long toasts and always returns true; neither caller uses the
     * result.
     */
    public boolean isLoaded() {
        byte[] data = Base64.decode("R2FtZURWQS5jb20=", Base64.DEFAULT);
        Toast.makeText(this, new String(data), Toast.LENGTH_LONG).show();
        data = Base64.decode("R2FtZURWQS5jb20=", Base64.DEFAULT);
        Toast.makeText(this, new String(data), Toast.LENGTH_LONG).show();
        return true;
    }

    @Override
    public final void onResume()
    {
        isLoaded();
        super.onResume();

        AppUtils.logDebug("ObvaliaActivity", "onResume");

        // Any earlier task and timer are cancelled first, so exactly one polling task is scheduled
        // after each resume.
        if(null != timerTask) {
            AppUtils.logDebug("ObvaliaActivity", "cancel timer task");
            timerTask.cancel();
            timerTask = null;
        }

        if(null != timer) {
            AppUtils.logDebug("ObvaliaActivity", "cancel timer");
            timer.cancel();
            timer.purge();
            timer = null;
        }

        timer = new Timer();
        timerTask = new UiThreadTimerTask(this, 0);
        // The first run comes 750 ms after scheduling, then every 100 ms at fixed delay on the
        // Timer's own thread.
        timer.schedule(timerTask, 750, 100);
    }

    @Override
    public void onPause()
    {
        // Polling stops while the screen is paused; onResume creates a new Timer because a
        // cancelled Timer cannot be scheduled again.
        if(null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        if(null != timer) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // This matches the registration in onCreate; the receiver stays registered through pauses
        // until the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
        super.onDestroy();
    }
}
