package transition;

import java.util.Comparator;

import net.dortevo.xctool.SessionInfo;

/**
 * Order of the sessions in the front grid: by session id, so a tile keeps its place while
 * sessions come and go.
 */
public final class TransitionHelper implements Comparator<SessionInfo> {
    public final int kind;

    public TransitionHelper(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(SessionInfo a, SessionInfo b) {
        return a.id.compareTo(b.id);
    }
}
