package app.ui.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import app.common.ItemSelectionListener;
import app.common.NotificationHelper;
import app.common.SettingOption;
import app.dispatch.ScaleFactors;
import app.listeners.ActivityTaskListener;
import app.ui.helper.AppHelper;
import app.util.ActivityHolder;
import app.util.AppUtils;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import java.util.ArrayList;

import net.obvalia.ObvaliaApplication;
import net.obvalia.mobile.AboutActivity;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.mobile.InfoActivity;
import net.obvalia.mobile.InstructionActivity;
import net.obvalia.mobile.LiveActivity;
import net.obvalia.mobile.SettingsActivity;
import net.dortevo.xctool.AppConfig;
import net.dortevo.xctool.AudioCaptureManager;
import net.dortevo.xctool.MediaHelper;
import net.dortevo.xctool.ScreenCaptureManager;
import net.dortevo.xctool.SessionBinder;
import net.dortevo.xctool.XCXID;
import net.dortevo.ximobile.XIButton;
import net.dortevo.xitool.XIAdapterItem;
import net.dortevo.xitool.XIAdapterItemCheck;

/**
 * Multi-purpose handler for list option selections (clearing a checked item, opening
 * screens from the menu, releasing the app) and for the completion of a task result.
 */
public final class ActionHandler implements ItemSelectionListener, s0.b_2 {
    /**
     * The types depend on the path. For onItemSelected case 0 they are XIButton and
     * ItemStatusInfo, and for other selectors CaptureBinder and Context. For c() they are
     * FrontActivity and ScaleFactors.
     */
    public final Object target; 
    public final Object extra;
    public final int selector; 

    public ActionHandler(Object target, int id, Object extra) {
        this.selector = id;
        this.target = target;
        this.extra = extra;
    }

    // Handles list option selections
    @Override 
    public void onItemSelected(int index, SettingOption option) {
        Object extra = this.extra;
        Object target = this.target;

        switch (selector) {
            case 0: {
                // Only option id 0 acts. The button is disabled before the list is scanned.
                if (option.id == 0) {
                    ((XIButton) target).setEnabled(false);
                    
                    int clickedId = 0;
                    int activeIdx = -1;
                    
                    // Find the selected check item and clear its selection
                    while (clickedId < ((ItemStatusInfo) extra).items.size()) {
                        XIAdapterItem item = (XIAdapterItem) ((ItemStatusInfo) extra).items.get(clickedId);
                        if (item instanceof XIAdapterItemCheck && ((XIAdapterItemCheck) item).isSelected()) {
                            ((XIAdapterItemCheck) item).resetSelected();
                            activeIdx = clickedId;
                            break;
                        }
                        clickedId++;
                    }

                    if (activeIdx != -1) {
                        // An item is refreshed when its id equals the cleared item's list
                        // position. Every such match is refreshed, and with no match nothing is
                        // redrawn.
                        for (int m = 0; m < ((ItemStatusInfo) extra).items.size(); m++) {
                            if (((XIAdapterItem) ((ItemStatusInfo) extra).items.get(m)).id == activeIdx) {
                                ((ItemStatusInfo) extra).refreshItem(m);
                            }
                        }
                    }
                }
                return;
            }

            default: {
                CaptureBinder adapterRef = (CaptureBinder) target;
                adapterRef.getClass();
                int eventId = option.id;
                Context ctx = (Context) extra;
                Intent routeIntent;
                String descLabel;

                // Options 1 to 5 set an intent and a label and share the launch after the switch.
                // Options 0 and 6 return on their own, and unknown ids do nothing.
                switch (eventId) {
                    case 0:
                        String storeAddr = AppHelper.getStoreUrl(); 
                        AppUtils.logDebug("m", "extended");
                        ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(storeAddr)));
                        return;

                    case 1:
                        routeIntent = new Intent(ctx, LiveActivity.class);
                        // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT. An existing instance of
                        // the screen is brought forward instead of a new one being stacked.
                        routeIntent.addFlags(131072);
                        descLabel = "broadcast"; 
                        break;

                    case 2:
                        routeIntent = new Intent(ctx, InfoActivity.class);
                        routeIntent.addFlags(131072);
                        descLabel = "info";
                        break;

                    case 3:
                        routeIntent = new Intent(ctx, SettingsActivity.class);
                        routeIntent.addFlags(131072);
                        descLabel = "settings"; 
                        break;

                    case 4:
                        routeIntent = new Intent(ctx, InstructionActivity.class);
                        routeIntent.addFlags(131072);
                        descLabel = "instruction"; 
                        break;

                    case 5:
                        routeIntent = new Intent(ctx, AboutActivity.class);
                        routeIntent.addFlags(131072);
                        descLabel = "about"; 
                        break;

                    case 6: {
                        // Shut down sessions, capture, broadcast and the application state
                        AppUtils.logDebug("m", "update sessionid");
                        AppConfig.getInstance().sessionId = new XCXID().setFromRandom();
                        AppUtils.logDebug("m", "clear notifications");
                        NotificationHelper.getInstance().clearAll(ctx);
                        AppUtils.logDebug("m", "unbind all");
                        MediaHelper.getInstance().unbind(new XCXID(), false);
                        AppUtils.logDebug("m", "clear p2m");
                        AppConfig.getInstance().p2m = null;
                        AppUtils.logDebug("m", "stop capture");
                        ObvaliaApplication.stopCapture(ctx);
                        AppUtils.logDebug("m", "stop broadcast");
                        MediaHelper.getInstance().stopBroadcast();
                        AppUtils.logDebug("m", "release binder");
                        
                        MediaHelper binderHelper = MediaHelper.getInstance();
                        binderHelper.getClass();
                        AppUtils.logDebug("h", "release");
                        ArrayList binders = binderHelper.binders;
                        // Every binder is released before the list is cleared and connectionCount
                        // set to 0. FrontItemClickListener reads that count to block opening a
                        // session.
                        for (SessionBinder binder : (ArrayList<SessionBinder>) binders) {
                            binder.release(true);
                        }
                        binderHelper.connectionCount = 0;
                        binders.clear();
                        
                        AppUtils.logDebug("m", "release capture");
                        AppUtils.logDebug("v", "release");
                        // Each capture release is only logged when that capture is active and its
                        // flags include the value 4.
                        if (AppConfig.getInstance().screenCaptureActive && (AppConfig.getInstance().screenCaptureFlags & 4) != 0) {
                            ScreenCaptureManager.getInstance().getClass();
                            AppUtils.logDebug("J", "release");
                        }
                        if (AppConfig.getInstance().audioCaptureActive && (AppConfig.getInstance().audioCaptureFlags & 4) != 0) {
                            AudioCaptureManager.getInstance().getClass();
                            AppUtils.logDebug("d", "release");
                        }
                        AppUtils.logDebug("v", "release success");
                        AppUtils.logDebug("m", "release app");
                        ObvaliaApplication application = (ObvaliaApplication) ctx.getApplicationContext();
                        // The release runs once. initialized is cleared afterwards, so a second
                        // call only logs a warning.
                        if (!application.initialized) {
                            AppUtils.logWarning("ObvaliaApplication", "not initialized");
                        } else {
                            AppUtils.logDebug("ObvaliaApplication", "release");
                            application.active = false;
                            application.releaseResources();
                            application.initialized = false;
                            AppUtils.logDebug("ObvaliaApplication", "release done");
                        }
                        
                        // The front screen is finished last, and only when the binder still holds
                        // an activity.
                        ActivityHolder adapterContainer = (ActivityHolder) adapterRef.holder;
                        if (adapterContainer != null) {
                            ((FrontActivity) adapterContainer.activity).finish(); 
                        }
                        return;
                    }

                    default:
                        return;
                }
                // Open the chosen screen
                AppUtils.logDebug("m", descLabel);
                ctx.startActivity(routeIntent);
                return;
            }
        }
    }

    /**
     * Receives the completed task and, on success, shows the confirmation dialog of its result.
     */
    @Override 
    public void c(s0.g_2 task) {
        Activity owner = (FrontActivity) target;
        ScaleFactors refPair = (ScaleFactors) extra;
        int sig = FrontActivity.defaultCode;
        owner.getClass();

        if (task.d()) {
            S0.b_2 optResult = (S0.b_2) task.c();
            refPair.getClass();
            S0.c sessionInfo = (S0.c) optResult;
            s0.g_2 finTask;

            // When sessionInfo.b is set, no dialog is started. A new s0.g_2 gets c = true and d =
            // null under its own lock, and the listener is attached to that one.
            if (sessionInfo.b) {
                finTask = new s0.g_2();
                synchronized (finTask.a) {
                    finTask.e(); 
                    finTask.c = true;
                    finTask.d = null;
                }
                
                finTask.b.j(finTask);
            } else {
                // Otherwise the dialog activity receives the confirmation intent, the current
                // system UI visibility and a result receiver bound to the Handler. The listener
                // goes on compTracker.a.
                Intent u = new Intent(owner, PlayCoreDialogWrapperActivity.class);
                u.putExtra("confirmation_intent", sessionInfo.a);
                u.putExtra("window_flags", owner.getWindow().getDecorView().getWindowSystemUiVisibility());
                
                s0.c compTracker = new s0.c();
                Handler handRef = (Handler) refPair.second;
                
                u.putExtra("result_receiver", new S0.d_2(handRef, compTracker));
                owner.startActivity(u); 
                finTask = compTracker.a;
            }

            // Register a completion listener on the resulting task
            finTask.a(new ActivityTaskListener(2, owner)); 
        }
    }
}
