/*
 * Tracks one binding of a source to a destination, with a direction, under a channel id. Its state
 * is 0 when free, 1 when pending (BroadcastManager.configureChannel sets this) and 2 when bound.
 * bind asks XCCenterAction to bind, but only from pending. unbind asks it to unbind from pending
 * or bound, then resets everything.
 */
package net.dortevo.xctool;

import app.media.AppUtils;

public final class BindChannel
{
    public final String tag;
    public XCXID channelId;
    public XCXID sourceId;
    public XCXID destId;
    public XCDirection direction;
    public int state;

    public BindChannel(XCXID id)
    {
    	super();
        this.tag = BindChannel.class.getSimpleName();
        this.channelId = new XCXID();
        this.sourceId = new XCXID();
        this.destId = new XCXID();
        this.direction = new XCDirection();
        this.state = 0;
        this.channelId = id;
    }

    public final boolean isPending()
    {
        if( state == 1 )
        {
            return true;
        }
        return false;
    }
    public final boolean isBound()
    {
        if( state == 2 )
        {
            return true;
        }
        return false;

    }
    public final int bind()
    {
        XCCenterAction xcenter = XCCenterAction.getInstance();

        if( state == 1 )
        {
            // A zero operation id means the bind was refused, and the state stays 1 so a later
            // bind can try again. bind also returns -1 when the channel is not pending, e.g.
            // already bound.
            long oprid = xcenter.mediaBind(channelId, sourceId, destId, direction);

            if( oprid != 0 )
            {
            	state = 2;
            	return 0;
            }
            AppUtils.logError(tag, "invalid bind operation");
        }
        return -1;
    }
    // returns true when an unbind operation was issued
    public final boolean unbind(boolean wait)
    {
        XCCenterAction xcenter = XCCenterAction.getInstance();
        long oprId = 0L;

        // A free channel at state 0 issues nothing, so unbind returns false.
        if( state >= 1 )
        {
            oprId = xcenter.mediaUnbind(channelId, sourceId, destId);
            if( oprId == 0 )
            {
                AppUtils.logError(tag, "invalid unbind operation");
            }
        }
        if( wait )
        {
	        if( oprId != 0 )
	        {
	            AppUtils.logDebug(tag, "unbind wait operation " + oprId);
	            xcenter.waitOperation(oprId);
	        }
        }
        // The ids, including channelId, the direction and the state are reset even when the unbind
        // was refused or never issued.
        channelId = new XCXID();
        sourceId = new XCXID();
        destId = new XCXID();
        direction = new XCDirection();
        state = 0;
        if( oprId != 0 )
        {
        	return true;
        }
        return false;
    }
}
