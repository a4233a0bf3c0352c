package app.dispatch;

import androidx.leanback.widget.SearchBar;

import app.control.NotifyReceiver;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.obvalia.mobile.FrontActivity;
import net.obvalia.tv.FrontTVActivity;

/**
 * Runnable chosen by kind. position is passed to the target, whose type depends on kind.
 */
public final class StateRunnable implements Runnable {
    public final int kind;
    public int position;
    public final Object target;

    public StateRunnable(int position, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    /**
     * Kind 1, with position fixed at -1.
     */
    public StateRunnable(N0.g_2 target) {
        this.kind = 1;
        this.target = target;
        this.position = -1;
    }

    /**
     * Kind 2. The list is copied, so later changes by the caller do not change which callbacks
     * run.
     */
    public StateRunnable(List list, int position, Throwable throwable) {
        this.kind = 2;
        android.support.v4.media.session.a_2.i(list, "initCallbacks cannot be null");
        this.target = new ArrayList(list);
        this.position = position;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object target = this.target;
        int i = this.position;
        switch (this.kind) {
            case 0:
                z.b_2 typefaceCallback = (z.b_2) ((A.h_2) target).b;
                if (typefaceCallback != null) {
                    typefaceCallback.h(i);
                    return;
                }
                return;
            case 1:
                ((N0.g_2) target).h.x(i, 4);
                return;
            case 2:
                ArrayList arrayList = (ArrayList) target;
                int size = arrayList.size();
                // Position 1 calls a() on every callback. Any other value only calls getClass() on
                // each one, which throws on a null element.
                if (i != 1) {
                    for (int index = 0; index < size; index++) {
                        ((androidx.emoji2.text.i_2) arrayList.get(index)).getClass();
                    }
                    return;
                }
                for (int index = 0; index < size; index++) {
                    ((androidx.emoji2.text.i_2) arrayList.get(index)).a();
                }
                return;
            case 3:
                SearchBar searchBar = (SearchBar) target;
                int soundId = searchBar.u.get(i);
                searchBar.t.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
                return;
            case 4:
                ((com.google.android.material.datepicker.j_2) target).a0.d0(i);
                return;
            case 5:
                FrontActivity frontActivity = (FrontActivity) ((NotifyReceiver) target).target;
                // A state equal to selectedIndex is ignored, so repeated posts of the same state
                // queue nothing.
                if (frontActivity.selectedIndex != i) {
                    frontActivity.selectedIndex = i;
                    AppUtils.logDebug("FrontActivity", "prepareUI state " + i);
                    frontActivity.pendingStates.add(Integer.valueOf(i));
                    AppUtils.logDebug("FrontActivity", "animationPrepare");
                    // Only one animation runs at a time, and it takes the head of the queue, not
                    // necessarily this state. With [2] running, posting 3 leaves [2, 3] waiting.
                    if (frontActivity.animationInProgress) {
                        AppUtils.logDebug("FrontActivity", "animationPrepare in progress");
                    } else {
                        frontActivity.animationInProgress = true;
                        AppUtils.logDebug("FrontActivity", "animationPrepare set in progress");
                        frontActivity.runPrepareAnimation((Integer) frontActivity.pendingStates.get(0));
                    }
                    return;
                }
                return;
            // Same queueing as kind 5, but keyed on pendingCount. lastSize counts every
            // notification, including duplicates that queue nothing.
            default:
                NotifyReceiver notifyReceiver = (NotifyReceiver) target;
                FrontTVActivity frontTVActivity = (FrontTVActivity) notifyReceiver.target;
                if (frontTVActivity.pendingCount != i) {
                    frontTVActivity.pendingCount = i;
                    AppUtils.logDebug("FrontTVActivity", "prepareUI state " + i);
                    frontTVActivity.pendingStates.add(Integer.valueOf(i));
                    AppUtils.logDebug("FrontTVActivity", "animationPrepare");
                    if (frontTVActivity.animationInProgress) {
                        AppUtils.logDebug("FrontTVActivity", "animationPrepare in progress");
                    } else {
                        frontTVActivity.animationInProgress = true;
                        AppUtils.logDebug("FrontTVActivity", "animationPrepare set in progress");
                        frontTVActivity.runPrepareAnimation((Integer) frontTVActivity.pendingStates.get(0));
                    }
                }
                ((FrontTVActivity) notifyReceiver.target).lastSize++;
                AppUtils.logDebug("FrontTVActivity", "notifies " + ((FrontTVActivity) notifyReceiver.target).lastSize + " state " + i);
                return;
        }
    }
}
