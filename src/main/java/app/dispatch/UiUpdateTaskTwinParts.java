// family twin cases of UiUpdateTask that no code constructs; the other family's runnable serves these screens; kept out of the build (README)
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
