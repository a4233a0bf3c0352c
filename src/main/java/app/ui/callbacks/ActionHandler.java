/*
 * Routes two kinds of callbacks through one class, using the untyped target and extra fields whose
 * real types depend on which callback is served. As an ItemCallback, selector 0 clears the first
 * selected check row of an ItemAdapter and refreshes that row. Any other selector treats the
 * chosen option code as a menu entry that opens the store page, opens one of five screens or
 * releases the whole app. As an OnCompleteListener, it turns a finished review-info request into a
 * launched review flow on the front activity. A handler must be built with objects that match the
 * path it will serve, or the casts throw ClassCastException.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.callback.CallbackHolder;
import app.ui.CaptureBinder;
import app.ui.ItemAdapter;
import app.ui.items.ItemCallback;
import app.ui.items.ItemResult;
import app.ui.items.ListenerAdapter;
import app.ui.items.NotificationHelper;
import app.ui.helper.AppHelper;
import app.media.AppUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import java.util.ArrayList;

import net.obvalia.ObvaliaApplication;
import net.obvalia.mobile.AboutActivity;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.mobile.InfoActivity;
import net.obvalia.mobile.InstructionActivity;
import net.obvalia.mobile.LiveActivity;
import net.obvalia.mobile.SettingsActivity;
import net.dortevo.xctool.AudioCapture;
import net.dortevo.xctool.BindChannel;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.ScreenCaptureManager;
import net.dortevo.xctool.XCSettings;
import net.dortevo.xctool.XCXID;
import net.dortevo.ximobile.XIButton;
import net.dortevo.xitool.XIAdapterItem;
import net.dortevo.xitool.XIAdapterItemCheck;

/**
 * Multi-purpose handler for list option selections (clearing a checked item, opening
 * screens from the menu, releasing the app) and for the completion of a task result.
 */
public final class ActionHandler implements ItemCallback, OnCompleteListener<ReviewInfo> {
    /**
     * The types depend on the path. For onItemClick case 0 they are XIButton and
     * ItemAdapter, and for other selectors CaptureBinder and Context. For onComplete() they are
     * FrontActivity and ReviewManager.
     */
    public final Object target; 
    public final Object extra;
    /**
     * 0 selects the button-and-adapter path in onItemClick and any other value selects the menu
     * path; onComplete never reads it.
     */
    public final int selector; 

    public ActionHandler(Object target, int id, Object extra) {
        this.selector = id;
        this.target = target;
        this.extra = extra;
    }

    // Handles list option selections
    @Override 
    public void onItemClick(int index, ItemResult option) {
        Object extra = this.extra;
        Object target = this.target;

        switch (selector) {
            case 0: {
                // Only option code 0 acts; other codes return without disabling the button or
                // touching the list.
                if (option.code == 0) {
                    ((XIButton) target).setEnabled(false);
                    
                    // clickedId walks the list, and activeIdx stays -1 unless a selected check row
                    // is found.
                    int clickedId = 0;
                    int activeIdx = -1;
                    
                    // Find the selected check item and clear its selection
                    while (clickedId < ((ItemAdapter) extra).items.size()) {
                        XIAdapterItem item = (XIAdapterItem) ((ItemAdapter) extra).items.get(clickedId);
                        // Only the first selected XIAdapterItemCheck is cleared, because the break
                        // ends the scan and later selected rows keep their state. For items
                        // [plain, unselected check, selected check] the scan stops with activeIdx
                        // 2.
                        if (item instanceof XIAdapterItemCheck && ((XIAdapterItemCheck) item).isSelected()) {
                            ((XIAdapterItemCheck) item).resetSelected();
                            activeIdx = clickedId;
                            break;
                        }
                        clickedId++;
                    }

                    // With no selected row activeIdx is still -1 and nothing is refreshed;
                    // otherwise only the row at activeIdx is notified, e.g. notifyItemChanged(2)
                    // in the example above.
                    if (activeIdx != -1) {
                        // The row at the cleared item's list position is refreshed.
                        for (int m = 0; m < ((ItemAdapter) extra).items.size(); m++) {
                            if (m == activeIdx) {
                                ((ItemAdapter) extra).notifyItemChanged(m);
                            }
                        }
                    }
                }
                return;
            }

            // For any selector other than 0, target must be a CaptureBinder and extra a Context
            // that can start activities.
            default: {
                CaptureBinder adapterRef = (CaptureBinder) target;
                adapterRef.getClass();
                int eventId = option.code;
                Context ctx = (Context) extra;
                Intent routeIntent;
                String descLabel;

                // Codes 1 to 5 break out with routeIntent and descLabel set and share the start at
                // the end. Codes 0 and 6 and any unknown code return first, which is why Java
                // accepts both variables as assigned below.
                switch (eventId) {
                    case 0:
                        // Code 0 fires an ACTION_VIEW intent for the store URL, so whichever app
                        // handles that URI opens it instead of a screen of this app.
                        String storeAddr = AppHelper.getStoreUrl(); 
                        AppUtils.logDebug("m", "extended");
                        ctx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(storeAddr)));
                        return;

                    case 1:
                        routeIntent = new Intent(ctx, LiveActivity.class);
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

                    // The release runs in a fixed order: new session id, notifications cancelled,
                    // channels unbound, capture and broadcast stopped, channel list emptied,
                    // application flags reset, and last the front activity finished.
                    case 6: {
                        // Shut down sessions, capture, broadcast and the application state
                        AppUtils.logDebug("m", "update sessionid");
                        XCSettings.getInstance().sessionId = new XCXID().setFromRandom();
                        AppUtils.logDebug("m", "clear notifications");
                        NotificationHelper.getInstance().cancelAll(ctx);
                        AppUtils.logDebug("m", "unbind all");
                        BroadcastManager.getInstance().unbindChannel(new XCXID(), false);
                        AppUtils.logDebug("m", "clear p2m");
                        XCSettings.getInstance().p2m = null;
                        AppUtils.logDebug("m", "stop capture");
                        ObvaliaApplication.stopCaptureService(ctx);
                        AppUtils.logDebug("m", "stop broadcast");
                        BroadcastManager.getInstance().stopBroadcast();
                        AppUtils.logDebug("m", "release binder");
                        
                        BroadcastManager binderHelper = BroadcastManager.getInstance();
                        binderHelper.getClass();
                        AppUtils.logDebug("h", "release");
                        ArrayList binders = binderHelper.channels;
                        for (BindChannel binder : (ArrayList<BindChannel>) binders) {
                            binder.unbind(true);
                        }
                        // FrontItemClickListener tests this state before opening a session, so
                        // resetting it to 0 stops grid clicks from showing the already-connected
                        // dialog.
                        binderHelper.state = 0;
                        // The list is cleared only after the loop, because removing from an
                        // ArrayList while a for-each iterates it would throw
                        // ConcurrentModificationException.
                        binders.clear();
                        
                        AppUtils.logDebug("m", "release capture");
                        AppUtils.logDebug("v", "release");
                        if (XCSettings.getInstance().screenEnabled && (XCSettings.getInstance().streamerVideoMedium & 4) != 0) {
                            ScreenCaptureManager.getInstance().getClass();
                            AppUtils.logDebug("J", "release");
                        }
                        if (XCSettings.getInstance().audioEnabled && (XCSettings.getInstance().streamerAudioMedium & 4) != 0) {
                            AudioCapture.getInstance().getClass();
                            AppUtils.logDebug("d", "release");
                        }
                        AppUtils.logDebug("v", "release success");
                        AppUtils.logDebug("m", "release app");
                        ObvaliaApplication application = (ObvaliaApplication) ctx.getApplicationContext();
                        // The initialized flag guards against a second release: when it is already
                        // false, only a warning is logged and the service is not stopped again.
                        if (!application.initialized) {
                            AppUtils.logWarning("ObvaliaApplication", "not initialized");
                        } else {
                            AppUtils.logDebug("ObvaliaApplication", "release");
                            application.created = false;
                            application.stopNetstreamService();
                            application.initialized = false;
                            AppUtils.logDebug("ObvaliaApplication", "release done");
                        }
                        
                        // frontHolder may be null, in which case no activity is finished but the
                        // app state is still released.
                        CallbackHolder adapterContainer = (CallbackHolder) adapterRef.frontHolder;
                        if (adapterContainer != null) {
                            ((FrontActivity) adapterContainer.target).finish(); 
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
     * Receives the completed review request and, on success, launches the review flow with its
     * result.
     */
    @Override 
    public void onComplete(Task<ReviewInfo> task) {
        // Here target must be a FrontActivity and extra a ReviewManager; a handler built for
        // onItemClick would throw ClassCastException.
        Activity owner = (FrontActivity) target;
        ReviewManager manager = (ReviewManager) extra;
        int sig = FrontActivity.defaultCode;
        owner.getClass();

        // A failed request launches no flow and logs nothing.
        if (task.isSuccessful()) {
            // Register a completion listener on the launched review flow
            manager.launchReviewFlow(owner, task.getResult()).addOnCompleteListener(new ListenerAdapter(1, owner)); 
        }
    }
}
