package DebugLog;

import app.media.AppUtils;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.MediaChannelInfo;
import net.dortevo.xctool.MediaTotalInfo;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.XCVideoResolution;
import net.dortevo.xitool.XIAdapterItem;
import net.dortevo.xitool.XISpannableString;
import net.obvalia.mobile.InfoActivity;

/**
 * Posted by NotifyReceiver on InfoActivity's UI thread. Action 2 shows the total statistics
 * (MediaTotalInfo) while broadcasting with no channel chosen: resolution, encryption, bitrate,
 * duration, data, as the TV info screen does (DispatchTask 11). Action 3 shows the statistics of
 * the channel the screen shows (MediaChannelInfo): resolution, encryption, bitrate, time, channel
 * (UiUpdateTask 5). The values go into the detail rows 8 to 12.
 */
public final class InfoRunnable implements Runnable {
    public final Object owner;
    public final int action;
    public final Object arg;

    public InfoRunnable(Object owner, int action, Object arg) {
        this.owner = owner;
        this.action = action;
        this.arg = arg;
    }

    @Override
    public final void run() {
        InfoActivity activity = (InfoActivity) ((NotifyReceiver) owner).target;
        String[] values;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (action == 2) {
            if (!BroadcastManager.getInstance().isBroadcasting() || !activity.xcxid.isEmpty())
                return;
            MediaTotalInfo info = (MediaTotalInfo) arg;
            values = new String[] { AppUtils.formatResolution(activity, info.resolution), encryption(activity, info.encryptionFlags),
                    AppUtils.formatBitrate(info.videoBitrate + info.audioBitrate), format.format(info.date),
                    String.valueOf(info.byteCount) };
        } else {
            MediaChannelInfo info = (MediaChannelInfo) arg;
            if (activity.xcxid.isEmpty() || info.channelId.compareTo(activity.xcxid) != 0)
                return;
            XCVideoResolution resolution = new XCVideoResolution(info.destStream.resolution);
            resolution.rotate2landscape();
            values = new String[] { AppUtils.formatResolution(activity, resolution), encryption(activity, info.sourceStream.encryptionFlags),
                    AppUtils.formatBitrate(info.sourceState.bitrate + info.sourceStream.bitrate), format.format(info.createdAt),
                    AppUtils.getChannelLabel(activity, info.channelId) };
        }
        for (int i = 0; i < values.length; i++) {
            for (int pos = 0; pos < activity.adapter.items.size(); pos++) {
                XIAdapterItem item = activity.adapter.items.get(pos);
                if (item.id == 8 + i) {
                    item.value = new XISpannableString(values[i]);
                    activity.adapter.notifyItemChanged(pos);
                }
            }
        }
    }

    // Bit 1 is AES-256, bit 0 AES-128; neither gives the "off" text (2131689642).
    private static String encryption(InfoActivity activity, int flags) {
        return ((flags & 2) != 0) ? "AES-256" : ((flags & 1) != 0) ? "AES-128" : activity.getString(2131689642);
    }
}
