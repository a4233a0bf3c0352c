// family twin cases of DispatchTask that no code constructs; the other family's runnable serves these screens; kept out of the build (README)
            case 5:
                // The session is stopped before the application refreshes its sessions.
                SessionManager.getInstance().stopSession((XCXID) target, true);
                ObvaliaApplication.refreshSessions((ObvaliaApplication) ((NotifyReceiver) arg).target);
                break;
            case 8: {
                NotifyReceiver notifyReceiver = (NotifyReceiver) arg;
                VideoActivity activity = (VideoActivity) notifyReceiver.target;
                BroadcastSession session = (BroadcastSession) target;
                // The first update records the stream size and enables the controls. Later updates
                // leave them as they are.
                if (activity.originalSize == null) {
                    XCSize size = session.destStream.resolution.size;
                    activity.originalSize = new XCSize(size.width, size.height);
                    activity.captureButton.setEnabled(true);
                    activity.muteButton.setEnabled(true);
                    activity.aspectButton.setEnabled(true);
                    activity.pipButton.setEnabled(true);
                }
                // 0 is View.VISIBLE, so the labels are only rebuilt while the info panel shows.
                if (activity.infoPanel.getVisibility() == 0) {
                    String audioLabel = activity.getString(2131689569) + ": " + activity.getString(2131689642);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                    // Formatting in GMT keeps the result independent of the device time zone.
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    int encryptionFlags = session.destStream.encryptionFlags;
                    // Bit 2 is checked first, so with both bits set the label reads AES-256. With
                    // neither bit set, the default label stays.
                    if ((encryptionFlags & 2) != 0) {
                        audioLabel = activity.getString(2131689569) + ": AES-256";
                    } else if ((encryptionFlags & 1) != 0) {
                        audioLabel = activity.getString(2131689569) + ": AES-128";
                    }
                    XCVideoResolution xCVideoResolution = new XCVideoResolution(session.destStream.resolution);
                    xCVideoResolution.rotate2landscape();
                    String videoLabel = activity.getString(2131689724) + ": " + AppUtils.formatResolution(activity, xCVideoResolution);
                    // The value shown is the sum of both bitrates, e.g. 1500 and 128 format as
                    // 1628.
                    String bitrateLabel = activity.getString(2131689501) + ": " + AppUtils.formatBitrate(session.destState.bitrate + session.destStream.bitrate);
                    // This label holds the formatted creation time, and the next one holds the
                    // channel label.
                    String resolutionLabel = activity.getString(2131689524) + ": " + simpleDateFormat.format(session.createdAt);
                    String frameRateLabel = activity.getString(2131689742) + ": " + AppUtils.getChannelLabel(activity, session.sourceId);
                    activity.videoLabel.setText(videoLabel);
                    activity.audioLabel.setText(audioLabel);
                    activity.bitrateLabel.setText(bitrateLabel);
                    activity.resolutionLabel.setText(resolutionLabel);
                    activity.frameRateLabel.setText(frameRateLabel);
                }
                break;
            }
            case 9: {
                NodeIdentity nodeIdentity = (NodeIdentity) target;
                int length = nodeIdentity.displayName.length();
                NotifyReceiver notifyReceiver = (NotifyReceiver) arg;
                // An empty display name or a busy activity skips the title update, but the status
                // text below is still set.
                if (length != 0 && !((VideoActivity) notifyReceiver.target).isBusy) {
                    UserProfile session = XCCenterNotify.getInstance().getSession(((VideoActivity) notifyReceiver.target).sessionId);
                    VideoActivity activity = (VideoActivity) notifyReceiver.target;
                    activity.subtitle = nodeIdentity.displayName;
                    // isBusy is set only when a session was found, so a later notification can try
                    // again while it is missing.
                    if (session != null) {
                        VideoActivity.updateTitle(activity, session.userId);
                        ((VideoActivity) notifyReceiver.target).isBusy = true;
                    }
                }
                String statusLabel = ((VideoActivity) notifyReceiver.target).getString(2131689505) + "...";
                ((VideoActivity) notifyReceiver.target).statusText.setText(statusLabel);
                break;
            }
            default: {
                XCCenterNotify instance = XCCenterNotify.getInstance();
                NotifyReceiver notifyReceiver = (NotifyReceiver) arg;
                VideoTVActivity activity = (VideoTVActivity) notifyReceiver.target;
                UserProfile session = instance.getSession(activity.sessionId);
                String title = activity.title = ((NodeIdentity) target).displayName;
                // An empty display name is still stored in title but not shown, and the status
                // text is set in every case.
                if (session != null && title.compareTo("") != 0) {
                    String sessionLabel = AppUtils.buildContactName(session) + " / " + activity.title;
                    activity.sessionInfoText.setText(sessionLabel);
                }
                String statusLabel = activity.getString(2131689505) + "...";
                activity.statusText.setText(statusLabel);
                break;
            }
