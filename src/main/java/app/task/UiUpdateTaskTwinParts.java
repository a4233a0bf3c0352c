// family twin cases of UiUpdateTask that no code constructs; the other family's runnable serves these screens; kept out of the build (README)

    /**
     * The byte array is not stored.
     */
    public UiUpdateTask(NotifyReceiver notifyReceiver, UserProfile userProfile, XCXID xcxid, byte[] bytes) {
        this.action = 4;
        this.target = notifyReceiver;
        this.source = userProfile;
        this.value = xcxid;
    }
            case 4:
                FrontTVGridFragment gridFragment = ((FrontTVActivity) ((NotifyReceiver) this.target).target).gridFragment;
                XCXID userId = ((UserProfile) this.source).userId;
                XCXID field = (XCXID) this.value;
                gridFragment.getClass();
                // Only these fields change what a grid item shows
                if (field.compareToString("node.status.field") == 0 || field.compareToString("node.userid.field") == 0 || field.compareToString("node.avatar.field") == 0) {
                    // Other field changes leave the grid alone. Only the first item matching the
                    // user is refreshed.
                    for (int i2 = 0; i2 < gridFragment.adapter.items.size(); i2++) {
                        if (((XCXID) gridFragment.adapter.items.get(i2)).compareTo(userId) == 0) {
                            gridFragment.adapter.notifyItemRangeChanged(i2, 1);
                            return;
                        }
                    }
                    return;
                }
                return;
            default:
                NotifyReceiver notifyReceiver = (NotifyReceiver) this.target;
                // Only the first session seen sets the video size, enables the buttons and creates
                // the media session. Later calls skip this block, so only one session is created.
                if (((VideoTVActivity) notifyReceiver.target).videoSize == null) {
                    UserProfile titleProfile = (UserProfile) this.value;
                    BroadcastSession firstSession = (BroadcastSession) this.source;
                    ((VideoTVActivity) notifyReceiver.target).videoSize = new XCSize(firstSession.destStream.videoResolution.size.width, firstSession.destStream.videoResolution.size.height);
                    ((VideoTVActivity) notifyReceiver.target).aspectButton.setEnabled(true);
                    ((VideoTVActivity) notifyReceiver.target).pipButton.setEnabled(true);
                    VideoTVActivity videoActivity = (VideoTVActivity) notifyReceiver.target;
                    String title = ((VideoTVActivity) notifyReceiver.target).getString(2131689526) + " " + AppUtils.buildContactName(titleProfile);
                    // Publish the stream title through a media session
                    videoActivity.mediaSession = new MediaSession(videoActivity, "VideoTVActivity");
                    videoActivity.mediaSession.setActive(true);
                    MediaMetadata metadata = new MediaMetadata.Builder()
                            .putString("android.media.metadata.DISPLAY_TITLE", title).build();
                    videoActivity.mediaSession.setMetadata(metadata);
                }
                // A visibility of 0 is View.VISIBLE. The info texts update only while the controls
                // are shown.
                if (((VideoTVActivity) notifyReceiver.target).controlsLayout.getVisibility() == 0) {
                    String encrypto1 = ((VideoTVActivity) notifyReceiver.target).getString(2131689569) + ": " + ((VideoTVActivity) notifyReceiver.target).getString(2131689642);
                    BroadcastSession streamSession = (BroadcastSession) this.source;
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                    timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    // This branch reads the destination stream, while action 5 reads the source
                    // stream.
                    if ((streamSession.destStream.encryption & 2) != 0) {
                        encrypto1 = ((VideoTVActivity) notifyReceiver.target).getString(2131689569) + ": AES-256";
                    } else if ((streamSession.destStream.encryption & 1) != 0) {
                        encrypto1 = ((VideoTVActivity) notifyReceiver.target).getString(2131689569) + ": AES-128";
                    }
                    XCVideoResolution tvResolution = new XCVideoResolution(streamSession.destStream.videoResolution);
                    tvResolution.rotate2landscape();
                    String hintText1 = ((VideoTVActivity) notifyReceiver.target).getString(2131689724) + ": " + AppUtils.formatResolution((VideoTVActivity) notifyReceiver.target, tvResolution);
                    String hintText2 = ((VideoTVActivity) notifyReceiver.target).getString(2131689501) + ": " + AppUtils.formatBitrate(streamSession.destState.bitrate + streamSession.destStream.bitrate);
                    String hintText3 = ((VideoTVActivity) notifyReceiver.target).getString(2131689524) + ": " + timeFormat.format(streamSession.createdAt);
                    // hintText1 to hintText5 receive resolution, encryption, bitrate, time and
                    // channel, in that order.
                    String hintText4 = ((VideoTVActivity) notifyReceiver.target).getString(2131689742) + ": " + AppUtils.getChannelLabel((VideoTVActivity) notifyReceiver.target, streamSession.sourceId);
                    ((VideoTVActivity) notifyReceiver.target).hintText1.setText(hintText1);
                    ((VideoTVActivity) notifyReceiver.target).hintText2.setText(encrypto1);
                    ((VideoTVActivity) notifyReceiver.target).hintText3.setText(hintText2);
                    ((VideoTVActivity) notifyReceiver.target).hintText4.setText(hintText3);
                    ((VideoTVActivity) notifyReceiver.target).hintText5.setText(hintText4);
                    return;
                }
                return;
