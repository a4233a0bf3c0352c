/*
 * Lazily created singleton that posts message notifications and remembers their ids so they can be
 * cancelled together. show reads the title and sender from a SparseArray keyed by integers and
 * builds the body text through AppUtils. On Android 8 and later it creates a high-importance
 * channel on first use. It then posts a notification whose tap reopens activityClass. cancelAll
 * cancels every recorded non-zero id and empties the list. createChannel is a separate static
 * helper that builds a silent, low-importance channel named from the app name and a suffix.
 */
package app.ui.items;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;

import java.util.ArrayList;

import app.media.AppUtils;

public final class NotificationHelper {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * initialised helper.
     */
    public static volatile NotificationHelper instance = null;
    public String channelId, title, summary;
    public String captureChannelId = "", networkChannelId = "";
    /**
     * show builds its tap intent for this class, so it needs to be set first.
     */
    public Class activityClass;
    public ArrayList<NotificationId> notificationIds;

    public NotificationHelper() {}

    public static String createChannel(NotificationManager notificationmManager, String appName, String description, String name) {
        // The channel id doubles as its visible name. Example: app name "Demo" and name "capture"
        // give "Demo capture".
        String channelId = appName + " " + name;
        NotificationChannel channel = ApiCompat.createNotificationChannel(channelId, channelId);
        ApiCompat.disableChannelSound(channel);
        channel.setDescription(description);
        ApiCompat.setLockscreenPublic(channel);
        notificationmManager.createNotificationChannel(channel);
        return channelId;
    }

    public static NotificationHelper getInstance() {
        // The second null check inside the lock stops two racing threads from both creating an
        // instance.
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    NotificationHelper notificationHelper;
                    notificationHelper = new NotificationHelper();
                    notificationHelper.title = "";
                    notificationHelper.summary = "";
                    notificationHelper.channelId = "";
                    notificationHelper.activityClass = null;
                    notificationHelper.notificationIds = new ArrayList<>();
                    instance = notificationHelper;
                }
            }
        }
        return instance;
    }

    public final void cancelAll(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a manager, the recorded ids are kept for a later call.
        if( notificationManager == null ) return;
        for( int i = 0; i < notificationIds.size(); i++ ) {
            NotificationId nid = notificationIds.get(i);
            // Entries whose id is 0 are skipped.
            if( nid.id != 0 ) {
                notificationManager.cancel(nid.id);
            }
        }
        notificationIds.clear();
    }

    public final void show(Context context, SparseArray<Object> details, String appName) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, activityClass);
        Integer type = (Integer) details.get(32);
        String from = (String) details.get(4);
        String msg_title = (String) details.get(100);
        // Both early returns happen before an id is recorded, so nothing is tracked for a
        // notification that is not posted.
        if (notificationManager == null) {
            AppUtils.logError("i", "no manager");
            return;
        }
        // areNotificationsEnabled exists from API 24, so older devices skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.areNotificationsEnabled()) {
            AppUtils.logDebug("i", "notifications are disabled");
            return;
        }

        // The id is the low 32 bits of the current time in milliseconds and also serves as the
        // PendingIntent request code. Two posts in the same millisecond share an id, and the
        // second replaces the first.
        int notificationId = (int) System.currentTimeMillis();
        NotificationId nid = new NotificationId();
        nid.id = notificationId;
        notificationIds.add(nid);
        CharSequence messageText = AppUtils.buildStatusSpannable(context, details, false);
        // The sender is appended directly after the status text, with no separator.
        if( from != null ) {
            SpannableStringBuilder str = new SpannableStringBuilder();
            str.append(messageText);
            str.append( new SpannableString(from) );
            messageText = str;
        }
        // The channel-less builder covers devices before Android 8; from Android 8 on, it is
        // replaced by one bound to channelId.
        Notification.Builder notification = new Notification.Builder(context);
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            // The high-importance channel is created once, and its id is cached in channelId for
            // later calls.
            if( channelId.isEmpty() ) {
                String newChannelId = appName + " user notifications";
                NotificationChannel notificationChannel = new NotificationChannel(newChannelId, newChannelId, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription("Connections");
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(notificationChannel);
                channelId = newChannelId;
            }
            notification = new Notification.Builder(context, channelId);
        }

        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Android 12 requires an explicit mutability flag. The notification id serves as the
        // request code, so CANCEL_CURRENT leaves earlier notifications' pending intents intact.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT :
                PendingIntent.FLAG_CANCEL_CURRENT;
        final PendingIntent pending = PendingIntent.getActivity(
                context, notificationId, notificationIntent, flags);
        notification.setCategory(Notification.CATEGORY_MESSAGE);
        notification.setContentIntent(pending);
        // small icon drawable resource
        notification.setSmallIcon(2131165339);
        notification.setContentText(messageText);
        notification.setContentTitle(msg_title);
        // Tapping removes the notification; setOnlyAlertOnce stops later posts under the same id
        // from alerting again.
        notification.setAutoCancel(true);
        notification.setOnlyAlertOnce(true);
        notification.setShowWhen(true);
        // DEFAULT_ALL requests the default sound, vibration and lights.
        notification.setDefaults(Notification.DEFAULT_ALL);
        // The big text style shows the whole body when the notification is expanded.
        if( messageText != null ) {
            notification.setStyle(new Notification.BigTextStyle().bigText(messageText));
        }
        notificationManager.notify(notificationId, notification.build());
    }
}
