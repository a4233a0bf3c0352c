/*
 * Runs the front screen: a splash with logos and a status line, a small cover badge whose content
 * follows a state value, and a grid fragment of sessions. onCreate sizes views from the screen
 * width, starts application initialization and shows the initial status. Each resume registers the
 * local notify receiver, rebuilds the grid from known sessions when the node state is nonzero, and
 * starts a fresh repeating UiThreadTimerTask; pause stops the timer and unregisters the receiver.
 * hideSplashScreen hides the splash, stops the timer and can start accepting connections, and
 * applyCoverState fills the badge once and replays a fade on every call.
 */
package net.obvalia.tv;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.media.AppUtils;
import app.ui.items.BitmapUtils;

import app.ui.ActivityClickListener;

import app.ui.callbacks.AnimationStateListener;
import app.ui.callbacks.FadeAnimation;
import app.ui.callbacks.UiThreadTimerTask;

import java.util.ArrayList;
import java.util.Timer;

import app.tv.ui.MirrorBaseActivity;

import registry.ActivityRegistry;

import net.obvalia.ObvaliaApplication;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCXID;

public class FrontTVActivity extends MirrorBaseActivity
{
    public final static int INITIAL_VALUE = 0;

    public ArrayList items;
    public boolean sessionsLoaded = false;

    public ImageView logoLittle;
    public ImageView backIcon;
    public ProgressBar progressBar;

    public ConstraintLayout coverLayout;
    public TextView statusText;
    /**
     * This is true until the first applyCoverState call. Only that call fills in the cover, and
     * later calls just replay the fade.
     */
    public boolean initialCover = true;

    public ConstraintLayout splashLayout;
    public FrontTVGridFragment gridFragment;

    /**
     * The timer and its task are recreated on each resume and set back to null by onPause or
     * hideSplashScreen. A cancelled java.util.Timer or TimerTask cannot be scheduled again, so
     * neither is reused.
     */
    public Timer timer;
    public UiThreadTimerTask timerTask;

    public int pendingCount;

    public int lastSize = 0;
    public int retryCount = 0;

    /**
     * Registered in onResume and unregistered in onPause, so notify broadcasts reach it only while
     * the activity is resumed.
     */
    public final NotifyReceiver notifyReceiver = new NotifyReceiver(9,this);
    public final AnimationStateListener animationListener = new AnimationStateListener(this,1);

    @Override
    public final void onCreate(Bundle param)
    {
        super.onCreate(param);
        setContentView(R.layout.activity_front);

        if ( param != null )
            AppUtils.logDebug("FrontTVActivity","onCreate have savedInstanceState");

        AppUtils.logDebug("FrontTVActivity","onCreate");

        final ObvaliaApplication application = (ObvaliaApplication) getApplicationContext();

        gridFragment = (FrontTVGridFragment) getSupportFragmentManager().findFragmentById(R.id.front_grid);
        splashLayout = findViewById(R.id.front_splash);
        statusText = findViewById(R.id.front_status);
        progressBar = findViewById(R.id.front_progress);
        coverLayout = findViewById(R.id.front_cover);

        logoLittle = findViewById(R.id.front_little);
        backIcon = findViewById(R.id.front_back);

        XCSize sizeScreen;

        sizeScreen = AppUtils.getScreenSize(this);

        ViewGroup.MarginLayoutParams cparam = (ConstraintLayout.LayoutParams) coverLayout.getLayoutParams();
        // The cover badge is square at one eighth of the screen width; e.g. a 1920 px width gives
        // 240 x 240.
        cparam.height = cparam.width = sizeScreen.width / 8;

        cparam = (ConstraintLayout.LayoutParams) logoLittle.getLayoutParams();
        // Integer math runs left to right: 1920 / 8 = 240, * 70 = 16800, / 100 = 168 px, so the
        // little logo takes 70% of the badge.
        cparam.height = cparam.width = sizeScreen.width / 8 * 70/100;

        items = new ArrayList();

        lastSize = 0;
        retryCount = 0;

        ImageView wordLogo = (ImageView) findViewById(R.id.front_logo_word);
        ImageView centerLogo = (ImageView) findViewById(R.id.front_logo_center);

        wordLogo.setImageBitmap(BitmapUtils.loadAsset(this, "logo_word_center", 2));
        centerLogo.setImageBitmap(BitmapUtils.loadAsset(this, "logo_main", 2));

        logoLittle.setImageBitmap(BitmapUtils.loadAsset(this, "logo_little", 2));

        backIcon.setImageBitmap(BitmapUtils.loadAsset(this, "icon_back", 2));

        ViewGroup.MarginLayoutParams lp2 = (ConstraintLayout.LayoutParams) centerLogo.getLayoutParams();
        // Only the width is set, to 40% of the screen: 1920 * 40 / 100 = 768 px.
        lp2.width = sizeScreen.width*40/100;

        Button aboutButton = (Button) findViewById(R.id.front_about);
        aboutButton.setOnClickListener(new ActivityClickListener(this,9));

        XCCenterNotify.getInstance().resetNodeStateNotified();

        AppUtils.logDebug("FrontTVActivity","initialize app");
        application.initialize();

        String str;

        str = getString(R.string.str_initial);
        str = str + "...";
        statusText.setText(str);
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        AppUtils.logDebug("FrontTVActivity","onResume");

        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver,new IntentFilter("net.local.notify.center"));

        int nodeState = XCCenterNotify.getInstance().getNodeState();

        // The grid is rebuilt only for a nonzero node state. Otherwise it keeps whatever earlier
        // resumes or addSession calls left in it.
        if ( nodeState != 0 )
        {
            ArrayList<SessionInfo> systemSessions = XCCenterNotify.getInstance().getSessions(null,2);

            // reset the grid to a single empty placeholder
            ArrayObjectAdapter adapter = gridFragment.adapter;
            int count = adapter.size();
            if ( count != 0 )
            {
                adapter.clear();
            }
            // A new empty XCXID is the placeholder. addSession removes it when the first session
            // passing its direction check arrives, so if no session passes, the placeholder stays.
            gridFragment.adapter.add(new XCXID());
            gridFragment.adapter.notifyArrayItemRangeChanged(0,1);

            for ( int it = 0; it < systemSessions.size(); it++ )
                gridFragment.addSession(systemSessions.get(it).id);
        }

        // Any previous timer is cleared before a new one starts, so each resume leaves exactly one
        // scheduled task from this activity.
        if ( timerTask != null )
        {
            AppUtils.logDebug("FrontTVActivity","cancel timer task");
            timerTask.cancel();
            timerTask = null;
        }

        if ( timer != null )
        {
            AppUtils.logDebug("FrontTVActivity","cancel timer");
            timer.cancel();
            // purge drops the cancelled tasks from the timer's queue before the reference is
            // released.
            timer.purge();
            timer = null;
        }

        timer = new Timer();

        timerTask = new UiThreadTimerTask(this,1);

        // The task first runs after 750 ms and then repeats with a fixed 100 ms delay on the
        // Timer's own thread; UiThreadTimerTask is given this activity.
        timer.schedule(timerTask,750L,100L);
    }

    @Override
    public final void onPause()
    {
        super.onPause();

        AppUtils.logDebug("FrontTVActivity","onPause");

        if ( timerTask != null )
        {
            AppUtils.logDebug("FrontTVActivity","cancel timer task");
            timerTask.cancel();
            timerTask = null;
        }

        if ( timer != null )
        {
            AppUtils.logDebug("FrontTVActivity","cancel timer");
            timer.cancel();
            timer.purge();
            timer = null;
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
    }

    /**
     * Hides the splash and stops the timer the same way onPause does, which ends the repeating
     * task. With allowConnection false, only those two steps happen. Otherwise the node-state
     * notification flag is reset, a new node state is requested, the activity is registered, and
     * the application is asked to accept incoming connections for it.
     */
    public static void hideSplashScreen(FrontTVActivity activity, boolean allowConnection)
    {
        activity.splashLayout.setVisibility(View.GONE);

        if ( activity.timerTask != null )
        {
            AppUtils.logDebug("FrontTVActivity","hideSplashScreen cancel timer task");
            activity.timerTask.cancel();
            activity.timerTask = null;
        }

        if ( activity.timer != null )
        {
            AppUtils.logDebug("FrontTVActivity","hideSplashScreen cancel timer");
            activity.timer.cancel();
            activity.timer.purge();
            activity.timer = null;
        }

        if ( allowConnection )
        {
            XCCenterNotify.getInstance().resetNodeStateNotified();

            XCCenterAction.getInstance().nodeRequestState();

            ActivityRegistry.getInstance().register(activity);
            AppUtils.logDebug("FrontTVActivity","hideSplashScreen call acceptIncomingConnection");
            ObvaliaApplication application = (ObvaliaApplication) activity.getApplicationContext();
            application.acceptIncomingConnection(activity);
        }
    }

    /**
     * States 0 and 1 show the badge with the little logo and the initial or progress text. State 2
     * swaps in the wifi icon and a text without an ellipsis. State 3 hides the badge and shows the
     * progress bar. Any other value changes nothing but still clears initialCover.
     */
    public final void applyCoverState(int state)
    {
        if ( initialCover )
        {
            String str;

            AppUtils.logDebug("FrontTVActivity","animationCover apply state " + state);

            switch ( state )
            {
                default:
                    break;

                case 0:
                    coverLayout.setVisibility(View.VISIBLE);

                    logoLittle.setImageBitmap(BitmapUtils.loadAsset(this, "logo_little", 2));

                    str = getString(R.string.str_initial);
                    str = str + "...";
                    statusText.setText(str);

                    progressBar.setVisibility(View.GONE);
                    break;

                case 1:
                    coverLayout.setVisibility(View.VISIBLE);

                    logoLittle.setImageBitmap(BitmapUtils.loadAsset(this, "logo_little", 2));

                    str = getString(R.string.str_progress);
                    str = str + "...";
                    statusText.setText(str);

                    progressBar.setVisibility(View.GONE);
                    break;

                case 2:
                    coverLayout.setVisibility(View.VISIBLE);

                    logoLittle.setImageBitmap(BitmapUtils.loadAsset(this, "icon_wifi", 2));

                    str = getString(R.string.str_please_wifi);
                    statusText.setText(str);

                    progressBar.setVisibility(View.GONE);
                    break;

                case 3:
                    // Any running fade is stopped before the badge is hidden.
                    coverLayout.clearAnimation();
                    coverLayout.setVisibility(View.GONE);

                    str = getString(R.string.str_done);
                    str = str + "...";
                    statusText.setText(str);

                    progressBar.setVisibility(View.VISIBLE);
                    break;
            }

            initialCover = false;
        }

        AppUtils.logDebug("FrontTVActivity","animationCover start fader animation");

        // Passing false lets each fade keep its own interpolator. The listener receives the whole
        // set's events, and the second fade begins 750 ms after the set starts.
        AnimationSet animationSet = new AnimationSet(false);
        Animation animationFadeIn = new FadeAnimation(0);
        Animation animationFadeOut = new FadeAnimation(1);

        animationFadeOut.setStartOffset(750);

        animationSet.setAnimationListener(animationListener);

        animationSet.addAnimation(animationFadeIn);
        animationSet.addAnimation(animationFadeOut);

        // Clearing first replaces a fade still running from an earlier call instead of leaving it
        // attached.
        coverLayout.clearAnimation();
        coverLayout.setAnimation(animationSet);

    }

}
