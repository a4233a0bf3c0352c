/*
 * Hands the XCNetstreamService held by a LocalBinder to its owner when the service connects, and
 * sets the owner's mService back to null when it disconnects. The type fixed at construction picks
 * the owner class in both callbacks, so one connection always serves the same kind of owner.
 */
package net.dortevo.xctool;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.media.AppUtils;

/**
 * With type 0 the owner must be an XCCenterAction, with any other type an XCCenterNotify. The
 * binder must be a LocalBinder, or the casts throw.
 */
public final class ServiceConnectionImpl
    implements ServiceConnection
{
    public final Object owner;
    public final int type;

    public ServiceConnectionImpl(int type, Object owner)
    {
    	super();
        this.owner = owner;
        this.type = type;
    }

    @Override
    public final void onServiceConnected(ComponentName container, IBinder binder)
    {
    	// Every type other than 0 falls into the default branch, so types 1 and 5, for example,
    	// behave the same.
    	switch(type)
    	{
    	case 0:
    		{
    	        String TAG = XCCenterAction.TAG;
    	    	
    			AppUtils.logDebug(TAG, "onServiceConnected");
    	        LocalBinder mLocalBinder = (LocalBinder)binder;
    	        XCNetstreamService mService = mLocalBinder.service;

    	        XCCenterAction center = (XCCenterAction)owner;
    	        center.mService = mService;
    		}
    		break;
    	default:
    		{
    	        String TAG = XCCenterNotify.TAG;
    			
    	        AppUtils.logDebug(TAG, "onServiceConnected");
    	        LocalBinder mLocalBinder = (LocalBinder)binder;
    	        XCNetstreamService mService = mLocalBinder.service;

    	        XCCenterNotify center = (XCCenterNotify)owner;
    	        center.mService = mService;
    		}
    	}
    }

    @Override
    public final void onServiceDisconnected(ComponentName container)
    {
    	switch(type)
    	{
    	// A type 0 disconnect only clears mService and logs nothing, unlike the default branch.
    	case 0:
    		{
    	        XCCenterAction center = (XCCenterAction)owner;
    	        center.mService = null;
    		}
    		break;
    	default:
    		{
    	        String TAG = XCCenterNotify.TAG;
    	    	
    			AppUtils.logDebug(TAG, "onServiceDisconnected");
    	        XCCenterNotify center = (XCCenterNotify)owner;
    	        center.mService = null;
    		}
    	}
    }
}
