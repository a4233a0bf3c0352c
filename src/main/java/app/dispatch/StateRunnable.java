/*
 * Hands a new state value to a front screen's queue. Kind 5 targets the mobile FrontActivity and
 * any other kind the FrontTVActivity, each reached through the NotifyReceiver in target. A value
 * equal to the stored one is ignored. Otherwise it is stored, appended to items, and the head of
 * the queue is applied unless the in-progress flag is already set. This run sets that flag but
 * never clears it.
 */
package app.dispatch;

import androidx.leanback.widget.SearchBar;

import app.media.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.dortevo.xctool.NotifyReceiver;
import net.obvalia.mobile.FrontActivity;
import net.obvalia.tv.FrontTVActivity;

public final class StateRunnable implements Runnable {
    public final int kind;
    public int position;
    public final Object target;

    public StateRunnable(int position, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object target = this.target;
        int i = this.position;
        switch (this.kind) {
            case 5:
                FrontActivity frontActivity = (FrontActivity) ((NotifyReceiver) target).target;
                // Example: with items [1] still queued and nothing in progress, value 3 is
                // appended and items.get(0), which is 1, is applied rather than the new value.
                if (frontActivity.selectedIndex != i) {
                    frontActivity.selectedIndex = i;
                    AppUtils.logDebug("FrontActivity", "prepareUI state " + i);
                    frontActivity.items.add(Integer.valueOf(i));
                    AppUtils.logDebug("FrontActivity", "animationPrepare");
                    if (frontActivity.started) {
                        AppUtils.logDebug("FrontActivity", "animationPrepare in progress");
                    } else {
                        frontActivity.started = true;
                        AppUtils.logDebug("FrontActivity", "animationPrepare set in progress");
                        frontActivity.applyCoverState((Integer) frontActivity.items.get(0));
                    }
                    return;
                }
                return;
            default:
                NotifyReceiver notifyReceiver = (NotifyReceiver) target;
                FrontTVActivity frontTVActivity = (FrontTVActivity) notifyReceiver.target;
                // Same steps as kind 5, using pendingCount and sessionsLoaded in place of
                // selectedIndex and started. Unlike kind 5, lastSize is then incremented on every
                // run, duplicates included, and logged with the state.
                if (frontTVActivity.pendingCount != i) {
                    frontTVActivity.pendingCount = i;
                    AppUtils.logDebug("FrontTVActivity", "prepareUI state " + i);
                    frontTVActivity.items.add(Integer.valueOf(i));
                    AppUtils.logDebug("FrontTVActivity", "animationPrepare");
                    if (frontTVActivity.sessionsLoaded) {
                        AppUtils.logDebug("FrontTVActivity", "animationPrepare in progress");
                    } else {
                        frontTVActivity.sessionsLoaded = true;
                        AppUtils.logDebug("FrontTVActivity", "animationPrepare set in progress");
                        frontTVActivity.applyCoverState((Integer) frontTVActivity.items.get(0));
                    }
                }
                ((FrontTVActivity) notifyReceiver.target).lastSize++;
                AppUtils.logDebug("FrontTVActivity", "notifies " + ((FrontTVActivity) notifyReceiver.target).lastSize + " state " + i);
                return;
        }
    }
}
