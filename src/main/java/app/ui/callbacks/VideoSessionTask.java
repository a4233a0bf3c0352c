package app.ui.callbacks;

import net.dortevo.xctool.NotifyReceiver;
import net.obvalia.mobile.VideoActivity;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCXID;

/**
 * A runnable that passes session information on to the {@link VideoActivity}.
 */
public final class VideoSessionTask implements Runnable {
    public final SessionInfo session;           
    public final NotifyReceiver holder; 
    public final int selector;          

    /**
     * Binds the session and the target activity holder to the flow chosen by {@code id}.
     */
    public VideoSessionTask(NotifyReceiver targetWrapper, SessionInfo targetSession, int id) {
        this.selector = id;
        this.holder = targetWrapper;
        this.session = targetSession;
    }

    /**
     * Both branches show the channel logo for session.id, and selector 0 updates the title first.
     * session must be non-null, and the holder must wrap a VideoActivity.
     */
    @Override 
    public final void run() {
        SessionInfo session = this.session;
        NotifyReceiver refWrapper = holder;

        switch (selector) {
            case 0: {
                // Update the session title and show the channel logo
                VideoActivity.updateSessionTitle((VideoActivity) refWrapper.target, session.id); 
                ((VideoActivity) refWrapper.target).showChannelLogo(session.id);
                return;
            }

            // Any selector other than 0 skips the title update.
            default: {
                VideoActivity mediaActivity = (VideoActivity) refWrapper.target;
                XCXID sessionObj = session.id;
                
                int sigCount = VideoActivity.DEFAULT_FLAGS;
                mediaActivity.showChannelLogo(sessionObj);
                return;
            }
        }
    }
}
