package net.dortevo.xctool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import static app.media.AppUtils.buildFullName;
import static app.media.AppUtils.logDebug;
import static app.media.AppUtils.logVerbose;

/**
 * Process-wide singleton holding the session list and node state. It is fed by a local broadcast
 * receiver and a bound XCNetstreamService.
 */
@Keep
public class XCCenterNotify {
    public static final String TAG = XCCenterNotify.class.getSimpleName();

    private static volatile XCCenterNotify mInstance;

    public int              mNodeState;
    public boolean          mNodeStateNotified;
    public ArrayList<SessionInfo> mSessions;

    private BroadcastReceiver   mDeamListener = new NotifyReceiver(0, this);
    private ServiceConnection   mConnection = new ServiceConnectionImpl(1, this);
    public XCNetstreamService mService;
    private boolean             mBound;

    /**
     * Fields are matched by their XCXID string. Known ids become typed fields, the session id is
     * skipped, and any other id is stored as text, replacing an earlier value under the same key.
     */
    public final void updateField (SessionInfo session, XCXID xcxid, byte[] data) {
        logVerbose(TAG, "session " + session.id.getHexString() + " field " + xcxid.getString());

        if (xcxid.compareToString("node.userid.field") == 0) {
            session.contactId = new XCXID(data);
        } else if (xcxid.compareToString("node.birthday.field") == 0) {
            // new String(data) decodes with the platform default charset.
            session.birthday = new Birthday(new String(data));
        } else if (xcxid.compareToString("node.avatar.field") == 0) {
            session.image = new XCBuffer(data);
        } else if (xcxid.compareToString("node.gender.field") == 0) {
            session.gender = new Gender(new String(data));
        } else if (xcxid.compareToString("node.status.field") == 0) {
            session.status = new StatusField(new String(data));
        } else if (xcxid.compareToString("node.binder.direction.field") == 0) {
            session.binderDirection = new XCDirection(new String(data));
        } else if (xcxid.compareToString("node.sessionid.field") == 0) {
            // do not process
            logDebug(TAG, "not processing field");
        } else {
            String key = xcxid.getString();

            RawStringValue field = new RawStringValue();
            field.value = "";

            field.value = new String(data);
            session.extras.put(key, field);
        }
    }

    /**
     * Returns the first counter whose " (n)" suffix, appended to this session's name, matches no
     * other session where both sides have bit 2 of their direction. Counter 0 means no suffix.
     * Example: if other such sessions are named "Ann" and "Ann (1)", the result is " (2)". Each
     * clash restarts the scan from the first session.
     */
    public final String buildPostfix(SessionInfo session) {
        String postfix = "";
        int counter = 0;
        int size = mSessions.size();

        int idx = 0;
        while (idx < size) {
            SessionInfo current = mSessions.get(idx);
            String full = buildFullName(current);

            String current_postfix = "";
            if (counter != 0) {
                current_postfix = " (" + counter + ")";
            }

            String new_full = buildFullName(session);
            new_full += current_postfix;

            if (new_full.equals(full)) {
                // recalc
                if(
                        !session.id.equals(current.id) &&
                        ((session.binderDirection.getDirection() & 2) != 0) &&
                        ((current.binderDirection.getDirection() & 2) != 0)
                ) {
                    idx = 0;
                    ++counter;
                    continue;
                }
            }

            ++idx;
        }

        if (counter != 0) {
            postfix = " (" + counter + ")";
        }

        return postfix;
    }

    public static XCCenterNotify getInstance() {
        // Double-checked locking relies on mInstance being volatile, so other threads see a fully
        // built object.
        if (mInstance == null) {
            synchronized (XCCenterNotify.class) {
                if (mInstance == null) {
                    mInstance = new XCCenterNotify();
                }
            }
        }

        return mInstance;
    }

    private XCCenterNotify () {
        mSessions = new ArrayList<>();

        mNodeState = 0;
        mNodeStateNotified = false;
        mService = null;
    }

    public final SessionInfo getSessionInternal (XCXID id) {
        for(SessionInfo session : mSessions) {
            if(session.id.equals(id)) {
                return session;
            }
        }

        return null;
    }

    /**
     * Returns a new SessionInfo built from the stored one, not the stored object itself.
     */
    public SessionInfo           getSession (XCXID id) {
        SessionInfo session = getSessionInternal(id);
        if(session != null) {
            return new SessionInfo(session);
        }

        return null;
    }

    public SessionInfo          getSession(Comparator<SessionInfo> comparator, int index, int direction) {
        ArrayList<SessionInfo> sessions = getSessions(comparator, direction);

        // index counts into the filtered, sorted list. Out of range gives null.
        if(index >= 0 && index < sessions.size()) {
            return new SessionInfo(sessions.get(index));
        }

        return null;
    }

    public void                 release() {
        mSessions.clear();
    }

    public final void           resendNotify(Context context, Bundle extras, SessionInfo session) {
        Intent intent = new Intent("net.local.notify.center");

        intent.putExtras(extras);
        if(session != null) {
            intent.putExtra("SESSION", session);
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void                 bindService(Context context) {
        logDebug(TAG, "bindService");

        logDebug(TAG,"register listener");

        // register local listener
        {
            // Any earlier registration is removed first, so the receiver is registered once.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mDeamListener);
            LocalBroadcastManager.getInstance(context).registerReceiver(
                    mDeamListener,
                    new IntentFilter("net.local.notify.deam")
            );
        }

        if(mService == null) {
            // Flags 0 means the bind does not create the service. The connection is made only once
            // the service is started elsewhere.
            boolean result = context.bindService(new Intent(context, XCNetstreamService.class), mConnection, 0);
            mBound |= result;
            logDebug(TAG, "bind result " + result);
        } else {
            logDebug(TAG, "already binded");
        }
    }

    public void                 unbindService(Context context) {
        logDebug(TAG, "unbindService");

        if(mBound) {
            logDebug(TAG,"unregister listener");

            // unregister local listener
            {
                // Unregistering is tied to a binding being held, connected or not.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(mDeamListener);
            }

            logDebug(TAG,"unbind service");
            context.unbindService(mConnection);
            mService = null;
            mBound = false;
        } else {
            logDebug(TAG, "already unbinded");
        }
    }

    public int                  getNodeState() {
        logDebug(TAG, "getNodeState");
        // Reports 0 while no service is bound, whatever mNodeState holds.
        if(mService != null) {
            return mNodeState;
        }

        return 0;
    }

    public void                 resetNodeStateNotified() {
        logDebug(TAG, "resetNodeStateNotified");
        mNodeStateNotified = false;
    }


    public ArrayList<SessionInfo>
                                getSessions(Comparator<SessionInfo> comparator, int direction) {
        // Works on a snapshot of the list. The session objects themselves are shared with
        // mSessions.
        ArrayList<SessionInfo> copy = new ArrayList<>(mSessions);
        ArrayList<SessionInfo> filtered = new ArrayList<>();

        // filter sessions
        if(direction != 0) {
            for (SessionInfo session : copy) {
                if ((session.binderDirection.getDirection() & direction) != 0) {
                    filtered.add(session);
                }
            }
        }

        // sort
        if(comparator != null)
            Collections.sort(filtered, comparator);

        return filtered;
    }

    public int getSessionsCount(int direction) {
        return getSessions(null, direction).size();
    }
}
