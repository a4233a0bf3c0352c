package app.tv.ui;

import androidx.leanback.widget.a_2;

import java.util.ArrayList;

import app.control.NotifyReceiver;
import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.FrontTVGridFragment;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCXID;

/**
 * Runs one session change against the grid fragment of the host activity. Kind 0 adds the session,
 * kind 1 removes it, and any other kind updates it in place.
 */
public final class GridUpdateTask implements Runnable{
    public final int kind;
    public final NotifyReceiver host;
    public final SessionInfo session;

    public GridUpdateTask(NotifyReceiver client, SessionInfo session, int kind) {
        this.kind = kind;
        this.host = client;
        this.session = session;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0 -> ((FrontTVActivity) host.host).gridFragment.addSession(session.id);
            // Arrow cases do not fall through, so the removal branch never also runs the update in
            // default.
            case 1 -> {
                FrontTVGridFragment fragment = ((FrontTVActivity) host.host).gridFragment;
                XCXID sessionId = session.id;
                int i = 0;
                while (i < fragment.gridAdapter.c.size()) {
                    XCXID xcxid = (XCXID) fragment.gridAdapter.c.get(i);
                    // Entries are matched with compareTo, and only the first match is handled
                    // before the loop breaks.
                    if (xcxid.compareTo(sessionId) != 0) {
                        i++;
                        continue;
                    }
                    a_2 adapter = fragment.gridAdapter;
                    ArrayList items = adapter.c;
                    // indexOf matches with equals rather than compareTo, so the entry is removed
                    // only when both agree.
                    int indexOf = items.indexOf(xcxid);
                    if (indexOf >= 0) {
                        items.remove(indexOf);
                        adapter.a.g(indexOf, 1);
                    }
                    a_2 changedAdapter = fragment.gridAdapter;
                    // Called with the removed position and the size after removal.
                    changedAdapter.c(i, changedAdapter.c.size());
                    break;
                }
                // an empty grid shows a single placeholder entry
                if (fragment.gridAdapter.c.size() == 0) {
                    fragment.gridAdapter.a(new XCXID());
                    fragment.gridAdapter.c(0, 1);
                }
            }
            default -> ((FrontTVActivity) host.host).gridFragment.updateSession(session.id);
        }
    }
}
