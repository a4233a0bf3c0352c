/*
 * Runs the main screen: a grid of sessions with a small cover panel that reports server state.
 * onCreate asks for notification permission on API 33 and above and reads the connection result
 * that ObvaliaActivity.returnToFront leaves in the intent. It also sizes the cover and logo from
 * the screen, picks the grid column count, registers with ActivityRegistry, and counts launches in
 * shared preferences to decide when to ask for an in-app review. onResume and onPause pair the
 * registration of the local notify receiver, and onResume asks the center for the node state.
 * applyCoverState fills the cover once and then plays a fade-in/fade-out on it.
 */
package net.obvalia.mobile;

import transition.TransitionHelper;

import app.ui.helper.AppHelper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.dortevo.xctool.NotifyReceiver;

import app.media.AppUtils;
import app.ui.items.BitmapUtils;

import app.ui.callbacks.ActionHandler;
import app.ui.callbacks.AnimationStateListener;
import app.ui.BaseActivity;
import app.ui.callbacks.FadeAnimation;
import app.ui.callbacks.FrontItemClickListener;
import app.ui.CaptureBinder;
import app.ui.SessionGridAdapter;
import app.ui.items.AudioBuffer;

import java.util.ArrayList;

import net.obvalia.ObvaliaApplication;
import net.dortevo.xctool.XCApplication;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCXID;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import registry.ActivityRegistry;

import app.ui.ActivityClickListener;

public class FrontActivity extends BaseActivity
{
    /**
     * Nothing in this class sets started. firstRun lets applyCoverState change the cover contents
     * only on its first call; later calls only replay the animation.
     */
    public boolean started = false, firstRun = true;

    public ConstraintLayout coverLayout;
    public GridView gridView;
    public TextView statusText;
    public ImageView logoView;
    public ProgressBar progressBar;

    public SessionGridAdapter gridAdapter;

    /**
     * onCreate resets both items and selectedIndex; nothing else in this class reads them.
     */
    public ArrayList <Integer> items;
    public int selectedIndex;

    public final TransitionHelper transitionHelper = new TransitionHelper(3);

    /**
     * This receiver is registered in onResume and unregistered in onPause, so it only receives
     * broadcasts while the screen is in the foreground.
     */
    public final NotifyReceiver notifyReceiver = new NotifyReceiver(4, this);
    public final AnimationStateListener animationListener = new AnimationStateListener(this, 0);

    /**
     * States 0 to 2 show the cover with a logo or Wi-Fi icon and a message, with the spinner
     * hidden. State 3 hides the cover, shows the spinner and refreshes the grid. Any other value
     * leaves the views unchanged but still uses up firstRun.
     */
    public final void applyCoverState(int state)
    {
        if(firstRun)
        {
            AppUtils.logDebug("FrontActivity", "animationCover apply state " + state);
            switch (state) {
            case 0: {
                coverLayout.setVisibility(View.VISIBLE);
                logoView.setImageBitmap(BitmapUtils.loadAsset(this, "logo_little"));

                String statusString = getString(R.string.no_server_stream_status) + "...";
                statusText.setText(statusString);
                progressBar.setVisibility(View.GONE);

            } break;

            case 1: {
                coverLayout.setVisibility(View.VISIBLE);
                logoView.setImageBitmap(BitmapUtils.loadAsset(this, "logo_little"));

                String statusString = getString(R.string.server_present_status) + "...";
                statusText.setText(statusString);
                progressBar.setVisibility(View.GONE);
            } break;

            case 2: {
                coverLayout.setVisibility(View.VISIBLE);
                logoView.setImageBitmap(BitmapUtils.loadAsset(this, "icon_wifi"));

                String statusString = getString(R.string.wifi_setup_prompt);
                statusText.setText(statusString);
                progressBar.setVisibility(View.GONE);
            } break;

            case 3: {
                coverLayout.clearAnimation();
                coverLayout.setVisibility(View.GONE);

                String statusString = getString(R.string.checking_dashes);
                statusString += "...";
                statusText.setText(statusString);
                progressBar.setVisibility(View.VISIBLE);
                gridAdapter.notifyDataSetChanged();
            } break; }

            // This line is cleared after the switch for any state, including values outside 0 to
            // 3.
            firstRun = false;
        }

        AppUtils.logDebug("FrontActivity", "animationCover start fader animation");

        AnimationSet in_out = new AnimationSet(false);
        FadeAnimation fadeIn = new FadeAnimation(0);
        FadeAnimation fadeOut = new FadeAnimation(1);

        // The fade-out begins 750 ms after the set starts. Because both fades sit in one
        // AnimationSet with shareInterpolator false, each keeps its own interpolator, and
        // animationListener receives the events of the whole set.
        fadeOut.setStartOffset(750);
        in_out.setAnimationListener(animationListener);
        in_out.addAnimation(fadeIn);
        in_out.addAnimation(fadeOut);
        // Any running animation is dropped first, so repeated calls replace the fade rather than
        // stacking on it.
        coverLayout.clearAnimation();
        coverLayout.setAnimation(in_out);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtils.logDebug("FrontActivity", "onCreate");

        setContentView(R.layout.activity_front);
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). Request code
        // 5000 is the value matched in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            AppUtils.logDebug("FrontActivity", "post notifications permissions");
            final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
            try {
                int permissionStatus = AppUtils.checkSelfPermission(this, POST_NOTIFICATIONS);
                if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
                    AppUtils.logDebug("FrontActivity", "request post notifications permissions");
                    AppUtils.requestPermissions(this, new String[]{POST_NOTIFICATIONS}, 5000);
                }
            }
            catch(Exception e) {
                // The failure is only logged, so onCreate goes on to build the screen.
                AppUtils.logError("FrontActivity", "failed on request permissions " + e.getLocalizedMessage());
            }
        }

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        String coverStatusMessage = getString(R.string.server_present_status) + "...";
        // With no extras, the cover keeps the server-present message. With extras and a true flag,
        // it shows no_server_stream_status. With a false or absent flag (getBoolean defaults to
        // false), it shows default_cover_text and also raises an error toast.
        if(null != extras) {
            boolean connected = extras.getBoolean("FLAG_SUCCESS_CONNECTED");
            if (!connected)
            {
                SparseArray<Integer> errors = new SparseArray<>();
                AppUtils.logError("FrontActivity", "onCreate failed on connect to service");
                errors.put(32, 12);
                AppHelper.showStatusToast(this, errors);
            }
            // The flag is removed so that later reads of this same intent do not see the
            // connection result again.
            intent.removeExtra("FLAG_SUCCESS_CONNECTED");

            coverStatusMessage = getString(R.string.no_server_stream_status) + "...";
            if(!connected) {
                coverStatusMessage = getString(R.string.default_cover_text);
            }
        }

        statusText = findViewById(R.id.status_grid_text);
        progressBar = findViewById(R.id.status_progress_bar);
        gridView = findViewById(R.id.grid_view);
        coverLayout = findViewById(R.id.cover_layout);
        logoView = findViewById(2131296542);

        XCSize t = AppUtils.getScreenSize(this);

        ViewGroup.MarginLayoutParams coverLayoutParams = (ConstraintLayout.LayoutParams)coverLayout.getLayoutParams();
        // The cover side is a quarter of the shorter screen side, capped at 240. For example,
        // 1080x2400 gives 270, which is capped to 240, while 720x1280 gives 180.
        int coverLayoutSize = Math.min(t.width, t.height) / 4;
        if(coverLayoutSize > 240) {
            coverLayoutSize = 240;
        }

        coverLayoutParams.width = coverLayoutParams.height = coverLayoutSize;

        ViewGroup.MarginLayoutParams logoParams = (ConstraintLayout.LayoutParams)logoView.getLayoutParams();
        // The logo is 70% of the cover, truncated by integer division: 240 gives 168 and 180 gives
        // 126.
        logoParams.width = logoParams.height = (coverLayoutSize * 70) / 100;

        Toolbar toolbar = findViewById(R.id.front_toolbar);
        toolbar.setTitle("");

        setActionBar(toolbar);

        gridAdapter = new SessionGridAdapter(this);
        gridView.setAdapter(gridAdapter);

        // A fresh size is taken, then passed through rotate2landscape or rotate2portrait according
        // to the current configuration before its width sets the column count.
        t = AppUtils.getScreenSize(this);

        AppUtils.logDebug("FrontActivity", "refreshGrid");

        int cellSize = (int)getResources().getDimension(R.dimen.grid_cell_size);
        int orientation = getResources().getConfiguration().orientation;

        int spacingWidth = 0;

        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            t.rotate2landscape();
        } else {
            t.rotate2portrait();
        }

        // On large screens the wider dual cell size replaces the default cell size.
        if(XCApplication.isLargeScreen(this)) {
            cellSize = (int) getResources().getDimension(R.dimen.grid_cell_size_dual);
        }
        spacingWidth = (int) getResources().getDimension(R.dimen.outer_space);

        // calculate the column count
        int cols = t.width/cellSize;

        // The column count is clamped to the range 2 to 5. A width of 1080 with cells of 300 gives
        // 3; a width of 500 gives 1, raised to 2; a width of 2400 gives 8, lowered to 5. A cell
        // size of 0 would throw ArithmeticException on the division above.
        if(cols < 2) {
            cols = 2;
        }
        if(cols > 5) {
            cols = 5;
        }

        // setup grid adaptor,
        gridView.setNumColumns(cols);
        gridView.setVerticalSpacing(spacingWidth);
        gridView.setHorizontalSpacing(spacingWidth);
        statusText.setText(coverStatusMessage);
        gridView.setOnItemClickListener(new FrontItemClickListener(this));

        // The grid is refreshed here only when the node state is nonzero; onResume refreshes it
        // unconditionally.
        if (XCCenterNotify.getInstance().getNodeState() != 0) {
            gridAdapter.notifyDataSetChanged();
        }
        selectedIndex = 0;
        items = new ArrayList<>();

        ActivityRegistry registry = ActivityRegistry.getInstance();
        registry.register(this);

        SharedPreferences prefs = getSharedPreferences("app.preferences",
            Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = prefs.edit();
        // numOfAccess is read before it is incremented, so the review check below sees the count
        // from earlier launches.
        int numOfAccess = prefs.getInt("numOfAccess", 0);
        boolean reviewCompleted = prefs.getBoolean("reviewCompleted", false);
        edit.putInt("numOfAccess", numOfAccess + 1);
        // apply() writes in the background. A stored count of 4, 8, 12 and so on triggers the
        // request on this launch, while 0 is excluded. The flow is skipped once reviewCompleted is
        // true, which nothing in this class writes.
        edit.apply();

        // ask for a review on every fourth start
        if(numOfAccess != 0 && (numOfAccess & 0x3) == 0 && !reviewCompleted)
        {
            Context appContext = getApplicationContext();
            // The activity itself is used as the context if no application context is returned.
            if(appContext == null) {
                appContext = this;
            }

            final ReviewManager manager = ReviewManagerFactory.create(appContext);
            AppUtils.logDebug("FrontActivity", "launch review");
            // The ActionHandler receives the manager to launch the flow once the request completes.
            manager.requestReviewFlow().addOnCompleteListener(new ActionHandler(this, 1, manager));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        AppUtils.logDebug("FrontActivity", "onCreateOptionsMenu");

        // The CaptureBinder singleton's item list is replaced on every call, so recreating the
        // menu rebuilds six entries instead of appending duplicates.
        CaptureBinder menuHelper = CaptureBinder.getInstance();
        int textColor = getColor(2131034182);
        getColor(2131034179);
        menuHelper.items = new ArrayList<>();
        AppUtils.logDebug("m", "configure");
        menuHelper.addItem(1, AppUtils.makeColoredSpannable(textColor, getString(2131820701)));
        menuHelper.addItem(2, AppUtils.makeColoredSpannable(textColor, getString(2131820689)));
        menuHelper.addItem(3, AppUtils.makeColoredSpannable(textColor, getString(R.string.title_select_playback_mode)));
        menuHelper.addItem(4, AppUtils.makeColoredSpannable(textColor, getString(2131820693)));
        menuHelper.addItem(5, AppUtils.makeColoredSpannable(textColor, getString(2131820544)));
        SpannableString lastText = AppUtils.makeColoredSpannable(textColor, getString(2131820799));
        // The copy keeps the color span of lastText and adds a bold span over its full length,
        // which makes entry 6 the only bold one.
        SpannableString boldText = new SpannableString(lastText);
        boldText.setSpan(new StyleSpan(Typeface.BOLD), 0, lastText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuHelper.addItem(6, boldText);
        AudioBuffer popup = AppHelper.createListDialog(this, (ArrayList) menuHelper.items);
        menuHelper.buffer = popup;
        // The dialog built from the binder's items reports selections to an ActionHandler holding
        // the binder, code 2 and this activity.
        popup.listener = new ActionHandler(menuHelper, 2, this);

        // A single menu item with id 1 shows the image button as its action view; taps on it go to
        // ActivityClickListener with code 1, not to onOptionsItemSelected.
        MenuItem menuItem = menu.add(0, 1,1, "");
        ImageButton button_menu = new ImageButton(this);
        button_menu.setImageBitmap(BitmapUtils.loadAsset(this, "menu"));
        button_menu.setBackgroundResource(R.drawable.button_oval_press_round);
        button_menu.setStateListAnimator(null);
        button_menu.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button_menu.setOnClickListener(new ActivityClickListener(this, 1));
        menuItem.setActionView(button_menu);

        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the request made in onCreate uses code 5000. An empty grantResults array, as when
        // the request is interrupted, is ignored.
        if (requestCode == 5000 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // restart the netstream service
                ObvaliaApplication obvaliaApplication = (ObvaliaApplication) getApplicationContext();
                AppUtils.logDebug("ObvaliaApplication", "restartNetstreamService stop");
                obvaliaApplication.stopNetstreamService();
                AppUtils.logDebug("ObvaliaApplication", "restartNetstreamService start");
                obvaliaApplication.startNetstreamService();
                AppUtils.logDebug("ObvaliaApplication", "restartNetstreamService success");
            }
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();

        AppUtils.logDebug("FrontActivity", "onPause");

        // stop receiving notifications
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // The grid is redrawn on every return to the foreground.
        gridAdapter.notifyDataSetChanged();

        AppUtils.logDebug("FrontActivity", "onResume");

        // register the notification receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(notifyReceiver,
                new IntentFilter("net.local.notify.center"));

        // notify the current state to receiver
        XCCenterNotify.getInstance().resetNodeStateNotified();
        // The receiver is registered just above, before the state request is sent. The reset runs
        // before the request.
        XCCenterAction.getInstance().nodeRequestState();

        ObvaliaApplication obvaliaApplication = (ObvaliaApplication) getApplicationContext();
        obvaliaApplication.acceptIncomingConnection(this);
    }
}
