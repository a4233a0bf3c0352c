/*
 * Pushes a session's user id to a VideoActivity held as the receiver's target: action 0 updates
 * the title and loads the thumbnail, and any other action only loads the thumbnail.
 */
package app.ui;

import net.obvalia.mobile.VideoActivity;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.UserProfile;
import net.dortevo.xctool.XCXID;

public final class SessionXidRunnable implements Runnable {

    public final int action;
    public final NotifyReceiver session;
    public final UserProfile sessionInfo;

    public SessionXidRunnable(NotifyReceiver session, UserProfile sessionInfo, int action) {
        this.action = action;
        this.session = session;
        this.sessionInfo = sessionInfo;
    }

    @Override
    public final void run() {
        UserProfile sessionInfo;
        NotifyReceiver session;
        XCXID userId;
        Object target;

        // The profile and receiver are fixed at construction, but the target activity is read from
        // the receiver each time run() executes.
        sessionInfo = this.sessionInfo;
        session = this.session;
        switch (action) {
            case 0:
                target = session.target;
                userId = sessionInfo.userId;
                VideoActivity.updateTitle(((VideoActivity) target), userId);

                ((VideoActivity) session.target).loadThumbnail(sessionInfo.userId);
                return;

            default:
                target = session.target;
                userId = sessionInfo.userId;
                int i_3 = VideoActivity.ASPECT_DEFAULT;
                ((VideoActivity) target).loadThumbnail(userId);
                return;
        }
    }
}
