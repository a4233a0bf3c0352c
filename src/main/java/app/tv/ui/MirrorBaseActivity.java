/*
 * Listens for local notifications while the activity is in the foreground, and hands mirroring
 * permission results to the application object. onResume registers the shared notifyReceiver for
 * "net.local.notify.center" broadcasts, resets the node-state notified flag and asks the center
 * for node state. onPause unregisters the receiver, so notifications arrive only between the two
 * calls. The screen-capture activity result and the audio runtime-permission result are each
 * matched by request code and forwarded to ObvaliaApplication.
 */
package app.tv.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import net.obvalia.ObvaliaApplication;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.media.AppUtils;

public abstract class MirrorBaseActivity extends BaseActivity {

    private static final int REQUEST_SCREEN_MIRROR_PERMISSION = 1000;
    private static final int REQUEST_AUDIO_MIRROR_PERMISSION = 1001;
    /**
     * One receiver instance per activity; registering and unregistering the same object in
     * onResume and onPause keeps the pair balanced.
     */
    public final NotifyReceiver notifyReceiver = new NotifyReceiver(
            13,
            this);
    public static final int baseFlag = 0;

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logDebug("r", "onResume");
        IntentFilter intentFilter = new IntentFilter("net.local.notify.center");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.notifyReceiver, intentFilter);
        // Reset happens before the state request, so each resume starts with the flag cleared.
        XCCenterNotify.getInstance().resetNodeStateNotified();
        XCCenterAction.getInstance().nodeRequestState();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.logDebug("r", "onPause");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.notifyReceiver);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_SCREEN_MIRROR_PERMISSION)
        {
            AppUtils.logDebug("r", "onActivityResult call screenMirrorPermissionResult resultCode " + resultCode);
            ((ObvaliaApplication) getApplicationContext()).onScreenMirrorPermissionResult(resultCode, data);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUEST_AUDIO_MIRROR_PERMISSION)
        {
            // Starts as canceled, so an empty grantResults array (an interrupted request) or a
            // denial both report RESULT_CANCELED.
            int resultCode = RESULT_CANCELED;
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                resultCode = RESULT_OK;
            }
            AppUtils.logDebug("r", "onRequestPermissionsResult call audioMirrorPermissionResult resultCode " + resultCode);
            ((ObvaliaApplication) getApplicationContext()).onAudioMirrorPermissionResult(resultCode);

            // The connection is accepted only after the application has already received
            // RESULT_OK.
            if(resultCode == RESULT_OK)
            {
                AppUtils.logDebug("r", "onRequestPermissionsResult call acceptIncomingConnection");
                ((ObvaliaApplication) getApplicationContext()).acceptIncomingConnection(this);
            }
        }
    }
}
