/*
 * Pushes a user profile into the views of the VideoTVActivity held as host.target, casting it to
 * that type on each run. Mode 0 refreshes the session header text, and any other mode replaces the
 * channel image.
 */
package app.tv.ui;

import android.graphics.Bitmap;

import app.media.AppUtils;
import app.ui.items.BitmapUtils;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.UserProfile;

// Update the session information text or avatar
public final class InfoUpdater implements Runnable {
    // Enclosing instance
    public final NotifyReceiver host;

    // Update mode
    public final int mode;

    // User profile
    public final UserProfile item;


    // Constructor
    public InfoUpdater(NotifyReceiver host, UserProfile item, int mode)
    {
        this.mode = mode;

        this.host = host;
        this.item = item;
    }



    // Run the task
    @Override
    public final void run()
    {
        switch (mode)
        {
            // Update session header
            case 0:
                // An empty title leaves the header unchanged; otherwise the text is the contact
                // name, " / ", then the title.
                if (((VideoTVActivity)host.target).title.compareTo("") != 0)
                {
                    final String str = AppUtils.buildContactName(item) + " / " + ((VideoTVActivity)host.target).title;
                    ((VideoTVActivity)host.target).sessionInfoText.setText(str);
                }
                break;

            // Update user avatar
            default:
                // Stored avatar bytes are decoded when present, otherwise one is generated from
                // the profile; either way the corners are rounded before display.
                final Bitmap avatar = item.settings.hasAvatar() ? BitmapUtils.decodeBytes(item.settings.avatar) : BitmapUtils.createAvatar(item);
                ((VideoTVActivity)host.target).channelImageView.setImageBitmap(BitmapUtils.roundCorners(avatar));
        }
    }
}
