/*
 * Keeps the single broadcast state: a list of BindChannel entries, the cached audio and video
 * stream ids, and a state number. In that number, 0 is idle, 1 means channels are configured, 2
 * means a channel is bound, and isBroadcasting treats 3 as broadcasting. configureChannel adds
 * pending channels, bindChannel binds them through BindChannel.bind, and unbindChannel or
 * stopBroadcast unbind and drop them. While the state is 3, only stopBroadcast changes it. The
 * query methods take an empty XCXID to mean every channel, and AudioPositionListener reads the
 * state and getStreamID before pushing audio.
 */
package net.dortevo.xctool;

import app.media.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class BroadcastManager
{
    public int state;
    public static volatile BroadcastManager instance;
    public XCXID audioStreamId;
    public XCXID videoStreamId;
    public ArrayList channels;

    /**
     * Builds a prefix, then bindId as eight uppercase hex digits, then .chnl. Type 1 gives
     * p2m.bnd. and any other type gives p2p.bnd., e.g. type 1 with bindId 26 gives
     * p2m.bnd.0000001A.chnl. That is 21 characters, which fits the 32 slots of an XCXID.
     */
    public static XCXID buildChannelId(int channelType, int bindId)
    {
    	String prefix = "p2p.bnd.";
    	
    	if( channelType == 1 )
    	{
    		prefix = "p2m.bnd.";
    	}
    	return new XCXID().setFromString(prefix + String.format("%08X", bindId) + ".chnl");
    }
    
    /**
     * Only p2m ids are read: the text must start with p2m.bnd. and have .chnl at offset 16, and
     * the eight hex digits between are parsed. For example, p2m.bnd.0000001A.chnl gives 26, while
     * p2p ids and any other text give -1. Digits above 7FFFFFFF make Integer.parseInt throw
     * NumberFormatException.
     */
    public static int parseChannelIndex(XCXID channelId)
    {
    	int result = 0;
    	String channelIdStr = channelId.getString();
    	int bindPrefix = channelIdStr.indexOf("p2p.bnd.");
    	int m2mBindPrefix = channelIdStr.indexOf("p2m.bnd.");
    	int chnlPostfix = channelIdStr.indexOf(".chnl");
    	
    	if( m2mBindPrefix == 0 &&
    		chnlPostfix == 16 )
    	{
    		String bval = channelIdStr.substring(8, 16);
    		result = Integer.parseInt(bval, 16);
    	}
    	else
    	{
    		result = -1;
    	}
    	return result;
    }
    
    /**
     * Number of channels a media action offers: the number in a p2m channel id, 1 for any other id.
     */
    public static int channelCount(XCXID actionId)
    {
    	int count = parseChannelIndex(actionId);
    	// A p2m index of 0 returns 0, since only a negative result becomes 1.
    	return count < 0 ? 1 : count;
    }

    /**
     * The fields are filled before the volatile instance is written, so no thread sees a
     * half-built manager.
     */
    public static BroadcastManager getInstance()
    {
        if( instance == null )
        {
            synchronized(BroadcastManager.class)
            {
                if( instance == null )
                {
                    BroadcastManager manager = new BroadcastManager();
                    manager.audioStreamId = new XCXID();
                    manager.videoStreamId = new XCXID();
                    manager.state = 0;
                    manager.channels = new ArrayList();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    public final void stopBroadcast()
    {
        XCCenterAction xcenter = XCCenterAction.getInstance();
        XCXID sessionID = new XCXID();
        Iterator iterator;
        long oprid;

        sessionID =
        	XCCenterAction.getInstance().sequencerGenerateID(new XCXID(), 7);

        // Only a manager at state 3 stops. Any other state logs and returns, leaving the channels
        // untouched.
        if( state != 3 )
        {
            AppUtils.logError("h", "invalid state " + state);
            return;
        }

        iterator = channels.iterator();
        while( ((Iterator)iterator).hasNext() )
        {
            BindChannel channel = (BindChannel)((Iterator)iterator).next();
            // Each unbind is issued without waiting, and the list is cleared whatever each call
            // returned.
            channel.unbind(false);
        }
        channels.clear();
        oprid = xcenter.stopBroadcast(new XCXID(), sessionID);
        if( oprid == 0 )
        {
        	AppUtils.logError("h", "invalid stop operation");
        }
        // The state goes to 0 and the stream ids are cleared even when the stop was refused. The
        // next getStreamID therefore builds fresh ids.
        state = 0;
        AppUtils.logDebug("h", "stopped broadcast");
        audioStreamId = new XCXID();
        videoStreamId = new XCXID();
    }

    public final void configureChannel(XCXID channelId,
            XCXID sourceId, XCXID destId,
            XCDirection dir)
    {
        // An id already in the list is refused, so configureChannel never adds the same id twice.
        // A new BindChannel starts at state 0, so the branch below always runs and marks the
        // channel pending with the given ids and direction.
        BindChannel channel = findChannel(channelId);

        AppUtils.logDebug("h", "configure channel " + channelId.getString());
        if( channel != null )
        {
            AppUtils.logError("h", "invalid channel");
            return;
        }

        channel = new BindChannel(channelId);
        channels.add(channel);

        if( channel.state == 0 )
        {
            channel.sourceId = sourceId;
            channel.destId = destId;
            channel.direction = dir;
            channel.state = 1;
            // The manager moves to 1 unless it is broadcasting, which keeps 3 in place.
            if( state != 3 )
            {
                state = 1;
            }
        }
    }

    public final void bindChannel(XCXID channelId)
    {
        AppUtils.logDebug("h", "bind channel " + channelId.getString());
        // An empty id binds every pending channel in list order. It stops at the first refusal,
        // which leaves later channels pending and the manager state unchanged. Channels that are
        // already bound are skipped.
        if( channelId.isEmpty() )
        {
            Iterator iterator = channels.iterator();
            while( ((Iterator)iterator).hasNext() )
            {
                BindChannel channel = (BindChannel)((Iterator)iterator).next();
                if( channel.isPending() )
                {
                    if( channel.bind() != 0 )
                    {
                        return;
                    }
                }
            }
            if( state != 3 )
            {
                state = 2;
            }
        }
        else
        {
            BindChannel channel = findChannel(channelId);
            if( channel == null )
            {
                AppUtils.logError("h", "bind no channel");
                return;
            }
            // If the named channel is not pending, bind returns -1 and the state stays as it was.
            if( channel.bind() == 0 )
            {
                if( state != 3 )
                {
                    state = 2;
                }
            }
        }
    }

	/**
	 * Type 0 caches the audio id and type 1 the video id. Each is built once by buildStreamID,
	 * with first argument 1 when audioNVideo is true. It is kept until stopBroadcast, or a full
	 * unbind while not broadcasting, clears it, so audioNVideo only counts on the first call after
	 * a reset. Any other type gets a new empty id.
	 */
	public final XCXID getStreamID(int streamType, boolean audioNVideo)
	{
		if( streamType == 0 )
		{
			if( audioStreamId.isEmpty() )
			{
				audioStreamId =
					(audioNVideo ? XCCenterAction.getInstance().buildStreamID(1, streamType, 0) :
										XCCenterAction.getInstance().buildStreamID(0, streamType, 0));
			}
			return audioStreamId;
		}

		if( streamType == 1 )
		{
			if( videoStreamId.isEmpty() )
			{
				videoStreamId =
					(audioNVideo ? XCCenterAction.getInstance().buildStreamID(1, streamType, 0):
									XCCenterAction.getInstance().buildStreamID(0, streamType, 0));
			}
			return videoStreamId;
		}

		return new XCXID();
	}

    public final BindChannel findChannel(XCXID channelId)
    {
        Iterator iterator = channels.iterator();

        while( ((Iterator)iterator).hasNext() )
        {
            BindChannel channel = (BindChannel)((Iterator)iterator).next();
            // Matching uses XCXID.equals, which compares all 32 slots, and the first match in list
            // order wins.
            if( channel.channelId.equals(channelId) )
            {
                return channel;
            }
        }
        return null;
    }
    public final void unbindChannel(XCXID channelId, boolean waitForOperation)
    {
        // An empty id unbinds and drops every channel. The manager only returns to 0 with cleared
        // stream ids when it is not broadcasting.
        if( channelId.isEmpty() )
        {

            for(Iterator iterator = channels.iterator(); iterator.hasNext(); )
            {
            	BindChannel channel = (BindChannel)iterator.next();
            	channel.unbind(waitForOperation);
            }
            channels.clear();
            if( state != 3 )
            {
                state = 0;
                audioStreamId = new XCXID();
                videoStreamId = new XCXID();
            }
        }
        else
        {
            BindChannel channel = findChannel(channelId);

            if( channel != null )
            {
                // The entry leaves the list only when unbind issued an operation. Either way,
                // BindChannel.unbind has already reset its ids and state to 0.
                if( channel.unbind(waitForOperation) )
                {
                    channels.remove(channel);
                }
                // The manager goes idle once no remaining channel is bound, unless it is
                // broadcasting. A channel that is only pending does not keep the state up.
                if( state != 3 && !isBindedChannel(new XCXID()) )
                {
                    state = 0;
                    audioStreamId = new XCXID();
                    videoStreamId = new XCXID();
                }
            }
            else
            {
                AppUtils.logError("h", "unbind no channel");
            }
        }
    }
    
    /**
     * Returns the channel's own sourceId object rather than a copy, or a new empty id when the
     * channel is unknown.
     */
    public final XCXID getChannelSourceID(XCXID id)
    {
    	BindChannel channel = findChannel(id);
        if( channel == null )
        {
            return new XCXID();
        }
        return channel.sourceId;
    }

    public final boolean isIncomingConnection(XCXID channelId)
    {
        if(channelId.isEmpty() )
        {

            for(Iterator iterator = channels.iterator(); iterator.hasNext(); )
            {
            	BindChannel channel = (BindChannel)iterator.next();
                if( channel.direction.isIncoming() )
                {
                    return true;
                }
            }
        }
        else
        {
            BindChannel channel = findChannel(channelId);
            if( channel != null )
            {
                return channel.direction.isIncoming();
            }
            else
            {
                AppUtils.logDebug("h", "isIncomingConnection no channel");
            }
        }
        return false;
    }

    public final boolean isActiveChannel(XCXID channelId)
    {
    	if( channelId.isEmpty() )
        {
            for(Iterator iterator = channels.iterator(); iterator.hasNext(); )
            {
            	BindChannel channel = (BindChannel)iterator.next();

            	// Pending and bound both count as active, so a channel that is configured but not
            	// yet bound is active here while isBindedChannel says false.
            	if( channel.isPending() )
                {
                    return true;
                }
            	if( channel.isBound() )
                {
                    return true;
                }
            }
        }
        else
        {
            BindChannel channel = findChannel(channelId);

            if( channel != null )
            {
                if( channel.isPending() )
                {
                    return true;
                }
                if( channel.isBound() )
                {
                    return true;
                }
            }
            else
            {
                AppUtils.logDebug("h", "isActiveChannelID no channel");
            }
        }
        return false;
    }
    public final boolean isBindedChannel(XCXID channelId)
    {
    	if( channelId.isEmpty() )
        {
            for(Iterator iterator = channels.iterator(); iterator.hasNext(); )
            {
            	BindChannel channel = (BindChannel)iterator.next();
            	if( channel.isBound() )
                {
            		return true;
                }
            }
        }
        else
        {
            BindChannel channel = findChannel(channelId);

            if( channel != null )
            {
            	return channel.isBound();
            }
            AppUtils.logDebug("h", "isBindedChannelID no channel");
        }
        return false;
    }
    
    public final boolean isBroadcasting()
    {
        if( state == 3 )
        {
        	return true;
        }
        return false;
    }

    public final XCXID getFirstActiveSourceID()
    {
        for(Iterator iterator = channels.iterator(); iterator.hasNext(); )
        {
        	BindChannel channel = (BindChannel)iterator.next();
        	if( !channel.isPending() &&
        		!channel.isBound() )
            {
                continue;
            }

        	// The first pending or bound channel in list order wins. The id is copied, so changing
        	// the result leaves the stored id untouched.
        	XCXID i = new XCXID(channel.sourceId);
        	return i;
        }
        return new XCXID();
    }

    public final XCXID getFirstActiveBindID()
    {
        for(Iterator iterator = channels.iterator(); iterator.hasNext(); )
        {
        	BindChannel channel = (BindChannel)iterator.next();
        	if( !channel.isPending() &&
                !channel.isBound() )
            {
                continue;
            }

        	XCXID i = new XCXID(channel.channelId);
        	return i;
        }
        return new XCXID();
    }
}
