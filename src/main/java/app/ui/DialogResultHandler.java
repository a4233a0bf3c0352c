/*
 * Reacts to dialog button results and to a finished review request. Mode 0 removes the checked row
 * from a list after confirmation. Any other mode treats target as a CaptureBinder and state as a
 * Context, and turns the menu's result code into navigation or a full reset of session, broadcast,
 * capture and application state. onTaskComplete ignores mode and reads target as a FrontActivity
 * and state as an AudioBuffer. Once the request succeeds, it either completes the review flow at
 * once or launches the review confirmation screen, attaching a ListenerAdapter in both cases.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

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
import net.dortevo.xctool.ScreenCaptureEngine;
import net.dortevo.xctool.XCSettings;
import net.dortevo.xctool.XCXID;
import net.dortevo.ximobile.XIButton;
import net.dortevo.xitool.XIAdapterItem;
import net.dortevo.xitool.XIAdapterItemCheck;
import app.async.ResultSource;
import app.async.ReviewListener;
import app.async.ReviewResult;
import app.callback.CallbackHolder;
import app.media.AppUtils;
import app.review.PendingReview;
import app.review.ReviewData;
import app.review.ReviewResultReceiver;
import app.ui.items.AudioBuffer;
import app.ui.items.ItemCallback;
import app.ui.items.ItemResult;
import app.ui.items.ListenerAdapter;
import app.ui.items.NotificationHelper;

public final class DialogResultHandler implements ItemCallback, ReviewListener {

    /**
     * Chooses the onItemClick branch; target and state are cast to different types per branch, so
     * they must be passed to match it.
     */
    public final int mode;
    public final Object target;
    public final Object state;

    public DialogResultHandler(Object window, int mode, Object context) {
        this.mode = mode;
        this.target = window;
        this.state = context;
    }

    @Override
    public void onItemClick(int index, ItemResult result) {
        Object target;
        Object state;
        Context context1;
        Intent intent;
        int i_1;

        target = this.target;
        state = this.state;
        switch (mode) {
            case 0:
                // Only result code 0 acts; any other button leaves the list and button untouched.
                if (result.code != 0)
                    return;

                ((XIButton) target).setEnabled(false);
                int i_ = -1;
                // Finds the first checked XIAdapterItemCheck, clears its check mark and records
                // its index; i_ stays -1 when none is checked.
                for (int i_2 = 0; i_2 < ((ItemAdapter) state).items.size(); i_2 = i_2 + 1) {
                    XIAdapterItem item = (XIAdapterItem) ((ItemAdapter) state).items.get(i_2);
                    if (item instanceof XIAdapterItemCheck) {
                        XIAdapterItemCheck item_ = (XIAdapterItemCheck) item;
                        if (item_.isSelected()) {
                            item_.resetSelected();
                            i_ = i_2;
                            break;
                        }
                    }
                }

                if (i_ == -1)
                    return;

                i_1 = 0;
                // Walks the whole list but removes only at index i_. For example, with i_ equal to
                // 2 the third row is removed and later rows shift down one; none of them can match
                // again, since i_1 only grows past 2.
                while (i_1 < ((ItemAdapter) state).items.size()) {
                    // The row at the position found above is the one acted on.
                    if (i_1 == i_)
                        ((ItemAdapter) state).removeAt(i_1);

                    int i_4 = i_1 + 1;
                    i_1 = i_4;
                }
                return;

            default:
                CaptureBinder binder = (CaptureBinder) target;
                binder.getClass();
                // Codes 0 to 6 each choose one action; any other code returns without effect.
                switch (result.code) {
                    case 0:
                        // Opens the store page URL from AppUtils with an ACTION_VIEW intent,
                        // leaving it to whatever app handles the link.
                        String s_1 = AppUtils.getStoreUrl();
                        AppUtils.logDebug("m", "extended");

                        context1 = (Context) state;
                        context1.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(s_1)));
                        return;

                    case 1:
                        context1 = (Context) state;
                        intent = new Intent(context1, LiveActivity.class);
                        // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT: an existing
                        // LiveActivity in the task is brought forward instead of a second copy
                        // being created; codes 2 to 5 use the same flag.
                        intent.addFlags(131072);

                        AppUtils.logDebug("m", "broadcast");

                        context1.startActivity(intent);
                        return;

                    case 2:
                        context1 = (Context) state;
                        intent = new Intent(context1, InfoActivity.class);
                        intent.addFlags(131072);

                        AppUtils.logDebug("m", "info");

                        context1.startActivity(intent);
                        return;

                    case 3:
                        context1 = (Context) state;
                        intent = new Intent(context1, SettingsActivity.class);
                        intent.addFlags(131072);

                        AppUtils.logDebug("m", "settings");

                        context1.startActivity(intent);
                        return;

                    case 4:
                        context1 = (Context) state;
                        intent = new Intent(context1, InstructionActivity.class);
                        intent.addFlags(131072);

                        AppUtils.logDebug("m", "instruction");

                        context1.startActivity(intent);
                        return;

                    case 5:
                        context1 = (Context) state;
                        intent = new Intent(context1, AboutActivity.class);
                        intent.addFlags(131072);

                        AppUtils.logDebug("m", "about");

                        context1.startActivity(intent);
                        return;

                    case 6:
                        AppUtils.logDebug("m", "update sessionid");
                        // Code 6 resets the app: a fresh random session id replaces the stored one
                        // before notifications are cleared and channels unbound.
                        XCSettings.getInstance().sessionId = new XCXID().setFromRandom();

                        context1 = (Context) state;
                        AppUtils.logDebug("m", "clear notifications");
                        NotificationHelper.getInstance().cancelAll(context1);

                        AppUtils.logDebug("m", "unbind all");
                        BroadcastManager.getInstance().unbindChannel(new XCXID(), false);

                        AppUtils.logDebug("m", "clear p2m");
                        XCSettings.getInstance().p2m = null;

                        AppUtils.logDebug("m", "stop capture");
                        ObvaliaApplication.stopCaptureService(context1);

                        AppUtils.logDebug("m", "stop broadcast");
                        BroadcastManager.getInstance().stopBroadcast();

                        AppUtils.logDebug("m", "release binder");
                        BroadcastManager manager = BroadcastManager.getInstance();
                        manager.getClass();
                        AppUtils.logDebug("h", "release");
                        // Each BindChannel is released before clear(); clearing inside the
                        // for-each would throw ConcurrentModificationException, and clearing first
                        // would leave nothing to release.
                        ArrayList channels = manager.channels;
                        for (BindChannel channel : (ArrayList<BindChannel>) channels) {
                            channel.release(true);
                        }
                        // state 0 is what FrontItemClickListener checks to allow a new connection,
                        // so after this reset a session can be opened again.
                        manager.state = 0;
                        channels.clear();

                        AppUtils.logDebug("m", "release capture");
                        AppUtils.logDebug("a", "release");
                        if (XCSettings.getInstance().audioEnabled && (XCSettings.getInstance().audioFlags & 4) != 0) {
                            AudioCapture.getInstance().getClass();
                            AppUtils.logDebug("K", "release");
                        }
                        if (XCSettings.getInstance().screenEnabled && (XCSettings.getInstance().screenFlags & 4) != 0) {
                            ScreenCaptureEngine.getInstance().getClass();
                            AppUtils.logDebug("d", "release");
                        }
                        AppUtils.logDebug("a", "release success");

                        AppUtils.logDebug("m", "release app");
                        ObvaliaApplication application = (ObvaliaApplication) context1.getApplicationContext();
                        // The initialized flag keeps the application release from running twice: a
                        // second reset only logs a warning, and clearing the flag after
                        // releaseServices marks the work done.
                        if (!application.initialized) {
                            AppUtils.logWarning("ObvaliaApplication", "not initialized");
                        } else {
                            AppUtils.logDebug("ObvaliaApplication", "release");
                            application.running = false;
                            application.releaseServices();
                            application.initialized = false;
                            AppUtils.logDebug("ObvaliaApplication", "release done");
                        }

                        // frontHolder is set by ActivityClickListener mode 1 when the menu opens;
                        // if it was never set, the front screen stays open.
                        CallbackHolder holder = (CallbackHolder) binder.frontHolder;
                        if (holder != null)
                            ((FrontActivity) holder.target).finish();
                        return;

                    default:
                        return;
                }
        }
    }

    @Override
    public void onTaskComplete(ReviewResult reviewResult) {
        FrontActivity frontActivity = (FrontActivity) target;
        AudioBuffer binder = (AudioBuffer) state;

        frontActivity.getClass();

        // A failed request returns without showing anything and without attaching the completion
        // listener.
        if (!reviewResult.isSuccessful())
            return;

        ReviewData result = (ReviewData) reviewResult.getResult();
        binder.getClass();

        PendingReview result2 = (PendingReview) result;
        // A request that is already completed needs no UI: a new ReviewResult is marked complete
        // without an exception and dispatched, so the listener added below sees a finished task.
        if (result2.completed) {
            ReviewResult reviewResult2 = new ReviewResult();
            // checkNotDone and the writes to completed and exception all happen under one hold of
            // the result's lock.
            synchronized (reviewResult2.lock) {
                reviewResult2.checkNotDone();

                reviewResult2.completed = true;
                reviewResult2.exception = null;
            }
            reviewResult2.dispatcher.dispatch(reviewResult2);
            reviewResult = reviewResult2;
        } else {
            Intent intent = new Intent(frontActivity, PlayCoreDialogWrapperActivity.class);
            intent.putExtra("confirmation_intent", result2.confirmationIntent);
            // Passes the activity's current system UI visibility flags so the wrapper screen can
            // match the caller's window.
            intent.putExtra("window_flags",
                    frontActivity
                    .getWindow()
                    .getDecorView()
                    .getWindowSystemUiVisibility());

            ResultSource source = new ResultSource();
            // The receiver gets binder.callback as its Handler and the ResultSource whose task
            // becomes the result listened to below.
            intent.putExtra("result_receiver",
                    new ReviewResultReceiver((Handler) binder.callback, source));
            frontActivity.startActivity(intent);

            reviewResult = source.task;
        }

        // The listener attaches to whichever result the branch produced, either the dispatched one
        // or the source's task.
        reviewResult.addOnCompleteListener(new ListenerAdapter(1, frontActivity));
    }
}
