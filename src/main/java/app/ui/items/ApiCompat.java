/*
 * Static helpers that wrap Android framework calls: building picture-in-picture parameters and
 * channel-bound notification builders, creating low-importance notification channels and making
 * them silent and visible on the lock screen, opting text fields out of autofill, and asking
 * either of two video activities to enter picture-in-picture mode.
 * NotificationHelper.createChannel chains the three channel helpers before it registers the
 * channel.
 */
package app.ui.items;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.obvalia.mobile.VideoActivity;
import net.obvalia.tv.VideoTVActivity;

public abstract class ApiCompat {

    public static PictureInPictureParams.Builder createPictureInPictureParams() {
        return new PictureInPictureParams.Builder();
    }

    public static Notification.Builder createNotificationBuilder(Context context, String str) {
        return new Notification.Builder(context, str);
    }

    public static NotificationChannel createNotificationChannel(String str, String str2) {
        // Low importance; the first argument is the channel id and the second its user-visible
        // name.
        return new NotificationChannel(str, str2, NotificationManager.IMPORTANCE_LOW);
    }

    public static void disableChannelSound(NotificationChannel notificationChannel) {
        // A null sound with null audio attributes leaves the channel silent.
        notificationChannel.setSound(null, null);
    }

    public static void setLockscreenPublic(NotificationChannel notificationChannel) {
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public static void disableAutofill(TextView phrase) {
        phrase.setAutofillHints(null);
    }

    public static void setNoAutofill(TextView phrase) {
        phrase.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
    }

    public static void enterPictureInPicture(VideoActivity main, PictureInPictureParams pictureInPictureParams) {
        main.enterPictureInPictureMode(pictureInPictureParams);
    }

    public static void enterPictureInPictureTv(VideoTVActivity main, PictureInPictureParams pictureInPictureParams) {
        main.enterPictureInPictureMode(pictureInPictureParams);
    }
}
