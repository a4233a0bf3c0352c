/*
 * Applies one grid update, chosen by mode, to the FrontTVGridFragment of the front screen for the
 * userId of the given CenterSession. The activity is reached through the NotifyReceiver's target,
 * which must be a FrontTVActivity or the cast throws. Mode 0 calls addSession, mode 1 edits the
 * fragment's adapter directly, and every other mode calls removeSession.
 */
package app.tv.ui;

import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.FrontTVGridFragment;
import net.dortevo.xctool.CenterSession;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.XCXID;

public final class FrontTVRunnable implements Runnable {

    public final int mode;
    public final NotifyReceiver holder;
    public final CenterSession data;

    public FrontTVRunnable(NotifyReceiver notifyReceiver, CenterSession centerSession, int i) {
        this.mode = i;
        this.holder = notifyReceiver;
        this.data = centerSession;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((FrontTVActivity) this.holder.target).gridFragment.addSession(this.data.userId);
                return;
            case 1:
                FrontTVGridFragment frontTVGridFragment = ((FrontTVActivity) this.holder.target).gridFragment;
                XCXID xcxid = this.data.userId;
                int i = 0;
                while (true) {
                    // Linear scan of c for the first entry whose compareTo with userId is 0. When
                    // none matches, the loop stops at size() and nothing is removed.
                    if (i >= frontTVGridFragment.adapter.c.size()) {
                        break;
                    } else if (((XCXID) frontTVGridFragment.adapter.c.get(i)).compareTo(xcxid) != 0) {
                        i++;
                    } else {
                        androidx.leanback.widget.a_2 adapter = frontTVGridFragment.adapter;
                        Object obj = adapter.c.get(i);
                        // obj was just read from c, so indexOf finds it and returns at least 0.
                        // The removal index and a count of 1 are then passed to g.
                        int indexOf = adapter.c.indexOf(obj);
                        if (indexOf >= 0) {
                            adapter.c.remove(indexOf);
                            adapter.a.g(indexOf, 1);
                        }
                        androidx.leanback.widget.a_2 currentAdapter = frontTVGridFragment.adapter;
                        // b gets the matched index and the count of entries from there to the end.
                        // For example, with 5 entries and a match at 1, 4 remain after removal and
                        // b(1, 3) is called.
                        currentAdapter.b(i,currentAdapter.c.size() - i);
                        break;
                    }
                }
                // When no entries remain, a new XCXID() is passed to a and b is called with
                // position 0 and count 1.
                if (frontTVGridFragment.adapter.c.size() == 0) {
                    androidx.leanback.widget.a_2 adapter = frontTVGridFragment.adapter;
                    adapter.a(new XCXID());
                    adapter.b(0,1);
                }
                return;
            case 2:
                ((FrontTVActivity) this.holder.target).gridFragment.removeSession(this.data.userId);
                return;
            default:
                ((FrontTVActivity) this.holder.target).gridFragment.removeSession(this.data.userId);
                return;
        }
    }
}
