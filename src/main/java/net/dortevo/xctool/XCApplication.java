/*
 * Base Application that registers lifecycleCallbacks so the foreground flag stays current. On
 * creation it fills the shared VirtualDeviceIds with fixed streamer and viewer display and audio
 * ids, plus names chosen by device type. It also carries the streamStarted flag that
 * AudioPositionListener checks before pushing audio. AudioPositionListener casts its listener to
 * this class.
 */
package net.dortevo.xctool;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import app.media.AppUtils;

public abstract class XCApplication
    extends Application
    implements
    PushTarget, AppMarker
{
    public ActivityLifecycleListener lifecycleCallbacks;
    public boolean foreground;

    public boolean tvMode;
    public boolean streamStarted;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The field is registered as it stands when onCreate runs, so a subclass has to assign it
        // before calling super.onCreate().
        registerActivityLifecycleCallbacks(lifecycleCallbacks);

        VirtualDeviceIds ids = VirtualDeviceIds.getInstance();
        Context ctx = getApplicationContext();

        AppUtils.logDebug("E", "setup");
        ids.streamerDisplayId = "android.virtual.streamer.display";
        ids.streamerAudioId = "android.virtual.streamer.audio";
        ids.viewerDisplayId = "android.virtual.viewer.display";
        ids.viewerAudioId = "android.virtual.viewer.audio";

        String displayName;
        String audioName;

        // A TV gets TV names and every other device gets Built-In names; streamer and viewer share
        // the same names.
        if( isTelevision(ctx) )
        {
            displayName = "TV Display";
            audioName = "TV Audio";
        }
        else
        {
            displayName = "Built-In Display";
            audioName = "Built-In Audio";
        }
        ids.streamerDisplayName = displayName;
        ids.streamerAudioName = audioName;
        ids.viewerDisplayName = displayName;
        ids.viewerAudioName = audioName;
    }

    /**
     * Returns true only when a UiModeManager is available and reports the television mode type; a
     * null manager counts as not a TV.
     */
    public static boolean isTelevision(Context context)
    {
    	UiModeManager uiModeManager = (UiModeManager)context.getSystemService(UI_MODE_SERVICE);
    	
    	if( uiModeManager != null ) 
    	{
    		final int currentModeType = uiModeManager.getCurrentModeType();

    		if( currentModeType == Configuration.UI_MODE_TYPE_TELEVISION )
    		{
    			return true;
    		}
    	}
        return false;
    }
    
	/**
	 * Masks the size bits out of screenLayout, so large and xlarge count while small, normal and
	 * undefined do not.
	 */
	public static boolean isLargeScreen(Context context)
	{
	    int sl = context.getResources().getConfiguration().screenLayout;
	    sl = (sl & Configuration.SCREENLAYOUT_SIZE_MASK);

	    return sl >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
