package app.dispatch;

import callback.FontRequestCallback;
import viewutil.AnimationHelper;
import viewutil.ViewHolderBinder;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.b_2;
import androidx.fragment.app.W_2;
import androidx.fragment.app.a0_2;
import androidx.fragment.app.j_2;

import app.control.NotifyReceiver;
import app.tv.ui.InfoPresenter;
import app.tv.ui.VideoPresenter;
import app.ui.helper.AppHelper;
import app.util.AppUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import net.obvalia.mobile.InfoActivity;
import net.obvalia.tv.FrontTVActivity;
import net.obvalia.tv.FrontTVGridFragment;
import net.obvalia.tv.VideoTVActivity;
import net.dortevo.xctool.ChannelInfo;
import net.dortevo.xctool.ItemStatusInfo;
import net.dortevo.xctool.MediaHelper;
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

		/**
		 * Leaves first, second and third null. Kind 0 needs them assigned before run(): a
		 * Callable, a FontResultDispatcher and a Handler.
		 */
		public UiUpdateTask() {
			this.kind = 0;
		}

		@Override
		public final void run() {
			switch (kind) {
				case 0: {
					Object loaded = null;
					try {
						// The Callable runs on the calling thread. Any exception is swallowed and
						// null is dispatched instead.
						Callable task = (Callable) this.first;
						loaded = task.call();
					} catch (Exception ignored) {
					}
					DispatchRunnable runnable = new DispatchRunnable((FontResultDispatcher) (FontRequestCallback) second, 1, loaded);
					((Handler) third).post(runnable);
					return;
				}
				case 1: {
					AudioPositionListener listener = (AudioPositionListener) second;
					AnimationHelper.setAnimationCallback((View) this.first, listener);
					((ValueAnimator) third).start();
					return;
				}
				case 2: {
					List list = (List) first;
					a0_2 entry = (a0_2) second;
					// The contains check makes the removal one-time; an entry already gone is
					// skipped.
					if (list.contains(entry)) {
						list.remove(entry);
						j_2 fragment = (j_2) third;
						// getClass() only forces a NullPointerException when third is null.
						fragment.getClass();
						b_2.a(entry.c.E, entry.a);
					}
					return;
				}
				case 3: {
					W_2 parent = (W_2) first;
					View host = (View) second;
					Rect rect = (Rect) third;
					// Same null check, on first.
					parent.getClass();
					W_2.g(host, rect);
					return;
				}
				case 4: {
					NotifyReceiver wrapper = (NotifyReceiver) third;
					XCXID target = new XCXID(((InfoActivity) wrapper.target).nodeId);
					boolean connected = MediaHelper.getInstance().isConnected();
					ItemStatusInfo status = (ItemStatusInfo) this.first;
					SessionInfo session = (SessionInfo) second;
					// Connected: the title changes only for the target node. Disconnected: any
					// status updates the title. The peer id and button follow the target match
					// either way.
					if (connected) {
						if (status.id.equals(target)) {
							((InfoActivity) wrapper.target).toolbar.setTitle(AppUtils.buildFullName(session));
						}
					} else {
						((InfoActivity) wrapper.target).toolbar.setTitle(AppUtils.buildFullName(session));
					}
					if (status.id.equals(target)) {
						((InfoActivity) wrapper.target).peerId = new XCXID(session.id);
						((InfoActivity) wrapper.target).actionButton.setEnabled(true);
					}
					return;
				}
				case 5: {
					NotifyReceiver wrapper = (NotifyReceiver) third;
					FrontTVGridFragment grid = ((FrontTVActivity) wrapper.target).gridFragment;
					SessionInfo sessionInfo = (SessionInfo) this.first;
					XCXID target = (XCXID) second;
					XCXID itemId = sessionInfo.id;
					// Same null check, on the grid.
					grid.getClass();
					// Only status, user id and avatar changes require a refresh of the matching grid item
					if (target.compareToString("node.status.field") != 0 && target.compareToString("node.userid.field") != 0 && target.compareToString("node.avatar.field") != 0) {
						return;
					}
					// Only the first item with the same id is refreshed, as a one-item range.
					for (int i = 0; i < grid.adapter.items.size(); ++i) {
						if (((XCXID) grid.adapter.items.get(i)).compareTo(itemId) == 0) {
							grid.adapter.notifyItemRangeChanged(i, 1);
							return;
						}
					}
					return;
				}
				case 6: {
					NotifyReceiver wrapper = (NotifyReceiver) third;
					XCXID target = ((InfoPresenter) wrapper.target).channelId;
					SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
					// GMT keeps the duration, a millisecond count, from shifting by the local
					// offset: 3,723,000 ms prints 01:02:03. Spans of 24 h or more wrap around.
					format.setTimeZone(TimeZone.getTimeZone("GMT"));
					// An empty channel id updates nothing.
					if (!target.isEmpty()) {
						ChannelInfo channel = (ChannelInfo) this.first;
						ChannelInfo channelInfo = channel;
						if (channelInfo.id.compareTo(target) == 0) {
							String encryptionText;
							// Bit 2 is tested before bit 1, so flags 3 show AES-256. Neither bit
							// shows the plain label.
							if ((channelInfo.inVideo.encryptionFlags & 2) != 0) {
								encryptionText = ((InfoPresenter) wrapper.target).getLabel(2131820644) + ": AES-256";
							} else if ((channelInfo.inVideo.encryptionFlags & 1) != 0) {
								encryptionText = ((InfoPresenter) wrapper.target).getLabel(2131820644) + ": AES-128";
							} else {
								encryptionText = ((InfoPresenter) wrapper.target).getLabel(2131820644) + ": " + ((InfoPresenter) wrapper.target).getLabel(2131820719);
							}
							XCVideoResolution channelResolution = new XCVideoResolution(channelInfo.outVideo.sourceResolution);
							channelResolution.rotate2landscape();
							TextView textView = ((InfoPresenter) wrapper.target).host.findViewById(2131296571);
							if (textView != null) {
								String resolutionText = ((InfoPresenter) wrapper.target).getLabel(2131820624) + ": " + AppHelper.describeResolution(((InfoPresenter) wrapper.target).host, channelResolution);
								// The bitrate shown is input audio plus input video.
								String bitrateText = ((InfoPresenter) wrapper.target).getLabel(2131820575) + ": " + AppUtils.formatBitrate(channelInfo.inAudio.bitrate + channelInfo.inVideo.bitrate);
								String timeText = ((InfoPresenter) wrapper.target).getLabel(2131820598) + ": " + format.format(channelInfo.duration);
								String sourceText = ((InfoPresenter) wrapper.target).getLabel(2131820821) + ": " + AppHelper.describeChannel(((InfoPresenter) wrapper.target).host, channelInfo.id);
								textView.setText(resolutionText + "\n" + encryptionText + "\n" + bitrateText + "\n" + timeText + "\n" + sourceText);
							}
							TextView infoView = ((InfoPresenter) wrapper.target).host.findViewById(2131296569);
							if (infoView != null) {
								infoView.setText(AppUtils.buildFullName((SessionInfo) this.second));
							}
						}
					}
					return;
				}
				case 7: {
					ItemStatusInfo status = (ItemStatusInfo) this.first;
					NotifyReceiver wrapper = (NotifyReceiver) third;
					// sessionId changes only when the status belongs to this presenter's channel.
					if (status.id.compareTo(((InfoPresenter) wrapper.target).channelId) == 0) {
						((InfoPresenter) wrapper.target).sessionId = new XCXID(((SessionInfo) this.second).id);
						return;
					}
					return;
				}
				case 8: {
					NotifyReceiver wrapper = (NotifyReceiver) third;
					((VideoPresenter) wrapper.target).sessionId = new XCXID(((SessionInfo) this.first).id);
					((VideoPresenter) wrapper.target).channelId = new XCXID(((ItemStatusInfo) this.second).id);
					((VideoPresenter) wrapper.target).refresh();
					return;
				}
				default: {
					NotifyReceiver wrapper = (NotifyReceiver) third;
					// An invalid videoSize marks the first call. Once the stored size is valid,
					// later calls skip this block, so the media session is created once.
					boolean needsInit = !((VideoTVActivity) wrapper.target).videoSize.isValid();
					VideoTVActivity activity2 = (VideoTVActivity) wrapper.target;
					ChannelInfo channel = (ChannelInfo) this.first;
					// First frame info: remember the video size and publish the title through a media session
					if (needsInit) {
						XCSize videoRes = channel.outVideo.resolution.size;
						((VideoTVActivity) wrapper.target).videoSize = new XCSize(videoRes.width, videoRes.height);
						String title = ((VideoTVActivity) wrapper.target).getString(2131820600) + " " + AppUtils.buildFullName((SessionInfo) this.second);
						((VideoTVActivity) wrapper.target).mediaSession = new MediaSession(activity2, "VideoTVActivity");
						((VideoTVActivity) wrapper.target).mediaSession.setActive(true);
						MediaMetadata metadata = new MediaMetadata.Builder().putString("android.media.metadata.DISPLAY_TITLE", title).build();
						((VideoTVActivity) wrapper.target).mediaSession.setMetadata(metadata);
						((VideoTVActivity) wrapper.target).updateAspectRatioAndZoom(false, false, false);
					}
					// Labels are updated only while the info bar is VISIBLE (0).
					if (activity2.infoBar.getVisibility() != 0) {
						return;
					}

					// Default when neither encryption bit is set; bit 2 wins over bit 1.
					String encryptionText = activity2.getString(2131820644) + ": " + activity2.getString(2131820719);
					SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
					formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
					if ((channel.outVideo.encryptionFlags & 2) != 0) {
						encryptionText = activity2.getString(2131820644) + ": AES-256";
					} else if ((channel.outVideo.encryptionFlags & 1) != 0) {
						encryptionText = activity2.getString(2131820644) + ": AES-128";
					}
					XCVideoResolution resolution = new XCVideoResolution(channel.outVideo.resolution);
					resolution.rotate2landscape();
					String resolutionText = activity2.getString(2131820803) + ": " + AppHelper.describeResolution(activity2, resolution);
					String bitrateText = activity2.getString(2131820575) + ": " + AppUtils.formatBitrate(channel.outAudio.bitrate + channel.outVideo.bitrate);
					String clockText = activity2.getString(2131820598) + ": " + formatter.format(channel.duration);
					String channelText = activity2.getString(2131820821) + ": " + AppHelper.describeChannel(activity2, channel.id);
					activity2.sourceLabel.setText(resolutionText);
					activity2.resolutionLabel.setText(encryptionText);
					activity2.codecLabel.setText(bitrateText);
					activity2.bitrateLabel.setText(clockText);
					activity2.frameRateLabel.setText(channelText);

				}
			}
		}


	public UiUpdateTask(View view, ViewHolderBinder holder, AudioPositionListener listener, ValueAnimator animator) {
		this.kind = 1;
		this.first = view;
		this.second = listener;
		this.third = animator;
	}

	public UiUpdateTask(W_2 parent, View view, Rect rect) {
		this.kind = 3;
		this.first = parent;
		this.second = view;
		this.third = rect;
	}

	public UiUpdateTask(NotifyReceiver wrapper, SessionInfo session, XCXID target, byte[] avatar) {
		this.kind = 5;
		this.third = wrapper;
		this.first = session;
		this.second = target;
	}

	/**
	 * kind comes from the caller. third holds the wrapper whose target the cases above cast; first
	 * and second hold the two payload objects.
	 */
	public UiUpdateTask(Object payload, Serializable value, Object secondary, int provided) {
		this.kind = provided;
		this.third = payload;
		this.first = value;
		this.second = secondary;
	}
}
