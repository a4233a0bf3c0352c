/*
 * Runs one of two UI updates on a notification target held in third. Kind 5 redraws the grid item
 * of a front TV activity matching the session when the changed field is status, user id or avatar.
 * Every other kind treats first as a media channel and second as a session for a video TV
 * activity. On the call that finds no valid video size it stores the size and opens a media
 * session titled with the session's full name. While the info bar is visible it writes five lines
 * of stream details.
 */
package app.dispatch;


import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;


import app.media.AppUtils;
import app.tv.ui.ConnectionGuidedFragment;
import app.tv.ui.HomeFragment;
import app.ui.helper.AppHelper;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import net.obvalia.mobile.InfoActivity;
import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.FrontTVGridFragment;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.MediaChannelInfo;
import net.dortevo.xctool.NodeIdentity;
import net.dortevo.xctool.NotifyReceiver;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCVideoResolution;
import net.dortevo.xctool.XCXID;

// kind selects which piece of work run() does with the three stored objects
public final class UiUpdateTask implements Runnable {
			public final int kind;
			public Object first;
			public Object second;
			public Object third;

		public UiUpdateTask() {
			this.kind = 0;
		}

		@Override
		public final void run() {
			switch (kind) {
				case 5: {
					NotifyReceiver wrapper = (NotifyReceiver) third;
					FrontTVGridFragment grid = ((FrontTVActivity) wrapper.target).gridFragment;
					SessionInfo sessionInfo = (SessionInfo) this.first;
					XCXID target = (XCXID) second;
					XCXID itemId = sessionInfo.id;
					// Throws NullPointerException here if the activity has no grid fragment,
					// before any field is checked.
					grid.getClass();
					// Only status, user id and avatar changes require a refresh of the matching grid item
					if (target.compareToString("node.status.field") != 0 && target.compareToString("node.userid.field") != 0 && target.compareToString("node.avatar.field") != 0) {
						return;
					}
					// Scans for the first item equal to the session id and redraws only that row;
					// no match means no redraw.
					for (int i = 0; i < grid.adapter.size(); ++i) {
						if (((XCXID) grid.adapter.get(i)).compareTo(itemId) == 0) {
							grid.adapter.notifyArrayItemRangeChanged(i, 1);
							return;
						}
					}
					return;
				}
				default: {
					NotifyReceiver wrapper = (NotifyReceiver) third;
					// Read before videoSize is replaced, so the media session is set up only while
					// the stored size is invalid.
					boolean needsInit = !((VideoTVActivity) wrapper.target).videoSize.isValid();
					VideoTVActivity activity2 = (VideoTVActivity) wrapper.target;
					MediaChannelInfo channel = (MediaChannelInfo) this.first;
					// First frame info: remember the video size and publish the title through a media session
					if (needsInit) {
						XCSize videoRes = channel.destStream.resolution.size;
						((VideoTVActivity) wrapper.target).videoSize = new XCSize(videoRes.width, videoRes.height);
						String title = ((VideoTVActivity) wrapper.target).getString(2131820600) + " " + AppUtils.buildFullName((SessionInfo) this.second);
						((VideoTVActivity) wrapper.target).mediaSession = new MediaSession(activity2, "VideoTVActivity");
						((VideoTVActivity) wrapper.target).mediaSession.setActive(true);
						MediaMetadata metadata = new MediaMetadata.Builder().putString("android.media.metadata.DISPLAY_TITLE", title).build();
						((VideoTVActivity) wrapper.target).mediaSession.setMetadata(metadata);
						((VideoTVActivity) wrapper.target).updateAspectRatioAndZoom(false, false, false);
					}
					// Size and session setup happen even while the info bar is hidden; only the
					// label text waits for it to be visible.
					if (activity2.infoBar.getVisibility() != View.VISIBLE) {
						return;
					}

					String encryptionText = activity2.getString(2131820644) + ": " + activity2.getString(2131820719);
					// GMT keeps the formatted clock free of the device's zone offset.
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
					formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
					// Bit 2 is tested first, so flags 3 show AES-256, flags 1 show AES-128 and
					// flags 0 keep the default text.
					if ((channel.destStream.encryptionFlags & 2) != 0) {
						encryptionText = activity2.getString(2131820644) + ": AES-256";
					} else if ((channel.destStream.encryptionFlags & 1) != 0) {
						encryptionText = activity2.getString(2131820644) + ": AES-128";
					}
					XCVideoResolution resolution = new XCVideoResolution(channel.destStream.resolution);
					resolution.rotate2landscape();
					String resolutionText = activity2.getString(2131820803) + ": " + AppHelper.describeResolution(activity2, resolution);
					// The shown bitrate is the state bitrate plus the stream bitrate.
					String bitrateText = activity2.getString(2131820575) + ": " + AppUtils.formatBitrate(channel.destState.bitrate + channel.destStream.bitrate);
					String clockText = activity2.getString(2131820598) + ": " + formatter.format(channel.createdAt);
					String channelText = activity2.getString(2131820821) + ": " + AppHelper.describeChannel(activity2, channel.channelId);
					// Texts go to labels in this order: resolution to sourceLabel, encryption to
					// resolutionLabel, bitrate to codecLabel, clock to bitrateLabel and channel to
					// frameRateLabel.
					activity2.sourceLabel.setText(resolutionText);
					activity2.resolutionLabel.setText(encryptionText);
					activity2.codecLabel.setText(bitrateText);
					activity2.bitrateLabel.setText(clockText);
					activity2.frameRateLabel.setText(channelText);

				}
			}
		}


	/**
	 * Sets kind 5 for the grid refresh, storing the session as first and the changed field id as
	 * second.
	 */
	public UiUpdateTask(NotifyReceiver wrapper, SessionInfo session, XCXID target, byte[] avatar) {
		this.kind = 5;
		this.third = wrapper;
		this.first = session;
		this.second = target;
	}

	/**
	 * Any kind other than 5 runs the video branch, which then needs value to be a media channel
	 * and secondary a session.
	 */
	public UiUpdateTask(Object payload, Serializable value, Object secondary, int provided) {
		this.kind = provided;
		this.third = payload;
		this.first = value;
		this.second = secondary;
	}
}
