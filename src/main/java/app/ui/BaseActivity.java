package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import app.media.AppUtils;
import net.obvalia.ObvaliaApplication;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

// --------------------------------------------------------------------------------------

    /**
     * Classe base per l'applicazione.
     * Gestisce operazioni comuni a tutte le Activity dell'applicazione.
     *
     * Genera periodicamente: Permessi e broadcast
     * Legge o scrive altre classi: ObvaliaApplication, XCCenterNotify, XCCenterAction.
     */

public abstract class BaseActivity extends Activity {
    private static final String TAG = "y";

    /** Receiver delle notifiche locali del centro */
    public final NotifyReceiver notifyReceiver = new NotifyReceiver(7, this);

    public static final int NO_FLAGS = 0;
    public static int defaultValue, defaultCode;


    // --------------------------------------------------


    @Override
    public void onResume() {
        super.onResume();

        AppUtils.logDebug(TAG, "onResume");

        // Registra il LocalBroadcastReceiver
        IntentFilter statusIntentFilter = new IntentFilter(
                "net.local.notify.center");

        // Registering before the reset and the state request means any notification broadcast
        // after that request finds the receiver in place.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                notifyReceiver, statusIntentFilter);


        // Azzera lo stato di notifica dei nodi
        XCCenterNotify.getInstance().resetNodeStateNotified();

        // Richiede l'invio dello stato dei nodi
        XCCenterAction.getInstance().nodeRequestState();
    }


    @Override
    public void onPause() {
        super.onPause();

        AppUtils.logDebug(TAG, "onPause");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifyReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Richiesta per mirroring audio
        if (requestCode == 1001) {
            // An empty grantResults, as on an interrupted request, counts as denied; only the
            // first result is checked.
            boolean granted = grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED;

            AppUtils.logDebug(TAG, "onRequestPermissionsResult call audioMirrorPermissionResult");
            ((ObvaliaApplication)getApplicationContext()).onAudioMirrorPermissionResult(
                    granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED);

            // Se il permesso è stato concesso, accetta la connessione in ingresso
            if (granted) {
                // The permission result is always passed on first; the incoming connection is
                // accepted only when granted.
                AppUtils.logDebug(TAG, "onRequestPermissionsResult call acceptIncomingConnection");
                ((ObvaliaApplication)getApplicationContext()).acceptIncomingConnection(this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Richiesta per mirroring dello schermo
        if (requestCode == 1000) {
            // Request code 1000 forwards resultCode and data unchanged; other request codes are
            // ignored here.
            AppUtils.logDebug(TAG, "onActivityResult call screenMirrorPermissionResult");
            ((ObvaliaApplication) getApplicationContext())
                    .onScreenMirrorPermissionResult(resultCode, data);
        }
    }

}
