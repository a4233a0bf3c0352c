// family twin cases of DispatchRunnable that no code constructs; the other family's runnable serves these screens; kept out of the build (README)
            case 5:
                // Only deleting the selected session matters. The screen is refreshed first, then
                // selectedSessionId is reset to a new XCXID.
                if (((SessionInfo) this.owner).sessionId.equals(((InfoActivity) ((NotifyReceiver) this.arg).target).selectedSessionId)) {
                    AppUtils.logDebug("InfoActivity", "session delete");
                    NotifyReceiver notifyReceiver2 = (NotifyReceiver) this.arg;
                    InfoActivity.refreshSession((InfoActivity) notifyReceiver2.target);
                    ((InfoActivity) notifyReceiver2.target).selectedSessionId = new XCXID();
                    return;
                }
                return;
            case 6:
                NotifyReceiver notifyReceiver3 = (NotifyReceiver) this.arg;
                XCXID xcxid2 = new XCXID(((InfoActivity) notifyReceiver3.target).boundSessionId);
                ItemStatusInfo itemStatusInfo = (ItemStatusInfo) this.owner;
                // Compares against a copy of boundSessionId. A match only refreshes the screen and
                // keeps the id.
                if (itemStatusInfo.sessionId.equals(xcxid2)) {
                    AppUtils.logDebug("InfoActivity", "unbind");
                    InfoActivity.refreshSession((InfoActivity) notifyReceiver3.target);
                    return;
                }
                return;
            case 10:
                // compareTo == 0 serves as equality. On a match the presenter unbinds and resets
                // currentSessionId to a new XCXID.
                if (((SessionInfo) this.owner).sessionId.compareTo(((InfoPresenter) ((NotifyReceiver) this.arg).target).currentSessionId) == 0) {
                    AppUtils.logDebug("j", "session delete");
                    NotifyReceiver notifyReceiver5 = (NotifyReceiver) this.arg;
                    ((InfoPresenter) notifyReceiver5.target).unbindSession();
                    ((InfoPresenter) notifyReceiver5.target).currentSessionId = new XCXID();
                    return;
                }
                return;
            case 11:
                NotifyReceiver notifyReceiver6 = (NotifyReceiver) this.arg;
                // Stats are shown only while boundSessionId is empty.
                if (((InfoPresenter) notifyReceiver6.target).boundSessionId.isEmpty()) {
                    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm:ss");
                    simpleDateFormat2.setTimeZone(TimeZone.getTimeZone("GMT"));
                    String str7 = ((InfoPresenter) notifyReceiver6.target).getLocalizedString(2131820643) + ": " + AppHelper.describeResolution(((InfoPresenter) notifyReceiver6.target).activity, ((TotalInfo) this.owner).resolution);
                    String str8 = ((InfoPresenter) notifyReceiver6.target).getLocalizedString(2131820895) + ": " + AppUtils.formatBitrate(((TotalInfo) this.owner).videoBitrate + ((TotalInfo) this.owner).audioBitrate);
                    int totalEncryption = ((TotalInfo) this.owner).encryption;
                    String encryptionText;
                    // Here bit 1 shows AES-128/AES-256, whereas the video panel in case 8 shows
                    // AES-256 for the same bit.
                    if ((2 & totalEncryption) != 0) {
                        encryptionText = ((InfoPresenter) notifyReceiver6.target).getLocalizedString(2131820645) + ": AES-128/AES-256";
                    } else if ((totalEncryption & 1) != 0) {
                        encryptionText = ((InfoPresenter) notifyReceiver6.target).getLocalizedString(2131820645) + ": AES-128";
                    } else {
                        encryptionText = ((InfoPresenter) notifyReceiver6.target).getLocalizedString(2131820645) + ": " + ((InfoPresenter) notifyReceiver6.target).getLocalizedString(2131820719);
                    }
                    String str9 = ((InfoPresenter) notifyReceiver6.target).getLocalizedString(2131820578) + ": " + simpleDateFormat2.format(((TotalInfo) this.owner).date);
                    String str10 = ((InfoPresenter) notifyReceiver6.target).getLocalizedString(2131820597) + ": " + ((TotalInfo) this.owner).frameCount;
                    TextView textView = (TextView) ((InfoPresenter) notifyReceiver6.target).activity.findViewById(2131296571);
                    // If the view is not in the activity's layout, nothing is shown.
                    if (textView != null) {
                        textView.setText(str7 + "\n" + encryptionText + "\n" + str8 + "\n" + str9 + "\n" + str10);
                        return;
                    }
                    return;
                }
                return;
            case 12:
                NotifyReceiver notifyReceiver7 = (NotifyReceiver) this.arg;
                XCXID xcxid3 = ((InfoPresenter) notifyReceiver7.target).boundSessionId;
                ItemStatusInfo itemStatusInfo3 = (ItemStatusInfo) this.owner;
                // Unlike case 10, currentSessionId is left unchanged after unbinding.
                if (itemStatusInfo3.sessionId.compareTo(xcxid3) == 0) {
                    AppUtils.logDebug("j", "unbind");
                    NotifyReceiver notifyReceiver8 = (NotifyReceiver) this.arg;
                    ((InfoPresenter) notifyReceiver8.target).unbindSession();
                    return;
                }
                return;
