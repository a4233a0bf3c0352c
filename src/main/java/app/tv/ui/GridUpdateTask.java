/*
 * Runnable that applies one session change to the grid fragment of the activity held as the
 * receiver's target. Kind 0 adds the session's id, kind 1 removes it, and any other kind asks the
 * fragment to update it. Removal scans the fragment's adapter for an id that compares equal,
 * removes it and refreshes the entries after it. When the adapter ends up empty, a placeholder id
 * is added.
 */
package app.tv.ui;

import androidx.leanback.widget.ArrayObjectAdapter;

import net.dortevo.xctool.NotifyReceiver;
import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.FrontTVGridFragment;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCXID;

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
            case 0 -> ((FrontTVActivity) host.target).gridFragment.addSession(session.id);
            case 1 -> {
                FrontTVGridFragment fragment = ((FrontTVActivity) host.target).gridFragment;
                XCXID sessionId = session.id;
                int i = 0;
                while (i < fragment.adapter.size()) {
                    XCXID xcxid = (XCXID) fragment.adapter.get(i);
                    // Matching uses compareTo, so an entry equal to the session id matches even
                    // when it is a different object.
                    if (xcxid.compareTo(sessionId) != 0) {
                        i++;
                        continue;
                    }
                    ArrayObjectAdapter adapter = fragment.adapter;
                    int indexOf = adapter.indexOf(xcxid);
                    if (indexOf >= 0) {
                        adapter.removeItems(indexOf, 1);
                    }
                    ArrayObjectAdapter changedAdapter = fragment.adapter;
                    // Called with the removed position and the count of entries from there to the end.
                    changedAdapter.notifyArrayItemRangeChanged(i, changedAdapter.size() - i);
                    // Only the first matching entry is removed; the scan stops here.
                    break;
                }
                // an empty grid shows a single placeholder entry
                if (fragment.adapter.size() == 0) {
                    fragment.adapter.add(new XCXID());
                    fragment.adapter.notifyArrayItemRangeChanged(0, 1);
                }
            }
            // Arrow cases do not fall through, so the removal case never also runs this update.
            // Kinds such as 2 or -1 land here.
            default -> ((FrontTVActivity) host.target).gridFragment.updateSession(session.id);
        }
    }
}
