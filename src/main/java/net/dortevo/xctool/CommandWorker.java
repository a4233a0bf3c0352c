/*
 * Drains a command queue owned by an XCDeam and moves the native daemon between foreground and
 * background. Until the owner reports itself initialised, the loop polls every 100 ms. After that
 * it holds the owner's lock, waits while the queue is empty, moves all queued maps into a local
 * batch and releases the lock. Each map's TYPE picks the action: 1 shapes the owner's video codec
 * descriptions, sends them to native code with profile fields and settings-derived parameters, and
 * fires it; 0 freezes it and sends it to the background. Each action reports state to the owner
 * before starting and after succeeding, and the loop ends when the owner's running flag clears.
 */
package net.dortevo.xctool;

import app.media.AppUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Runs until the owner's mRunning is false. It reads the owner's mInited, mCommands, mLock, mReady
 * and codec arrays, and writes mOperation. A producer must therefore add to mCommands while
 * holding mLock and signal mReady afterwards, or a worker waiting on an empty queue stays asleep.
 */
public final class CommandWorker implements Runnable {
    /**
     * The owner supplies the flags, lock, queue, codec tables and native entry points used here;
     * it is fixed for the worker's lifetime.
     */
    private final XCDeam owner;
    // Decoder objects already shrunk by codec profile 2; they are shared with the owner.
    private final Set<VideoCodecInfo> halvedDecoders = Collections.newSetFromMap(new IdentityHashMap<VideoCodecInfo, Boolean>());

    /**
     * Only stores the owner; nothing runs until some thread calls run.
     */
    public CommandWorker(final XCDeam deam) {
        this.owner = deam;
    }

    /**
     * commandsCopy is reused across passes and cleared after each batch. Commands are therefore
     * handled outside the lock, and the owner can keep enqueuing while the slow native calls run.
     */
    @Override
    public final void run() {
        final ArrayList<Map> commandsCopy = new ArrayList<>();

        // mRunning is checked once per pass, so a stop takes effect only after the current sleep,
        // wait or batch ends. A worker waiting on an empty queue returns only on a signal, an
        // interrupt or a spurious wakeup.
        while (this.owner.mRunning) {
            // Before initialisation the worker polls instead of waiting on mReady, so commands
            // queued early stay in mCommands until mInited becomes true.
            if (!this.owner.mInited) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ignored) {
                    // Catching InterruptedException clears the thread's interrupt flag; it is only
                    // logged and the loop keeps polling.
                    AppUtils.logDebug(XCDeam.TAG, "processing thread exception " + ignored.getMessage());
                }
            } else {
                // mLock guards mCommands; the emptiness check and the drain both happen while it
                // is held.
                this.owner.mLock.lock();

                try {
                    // The queue is checked before waiting, so a signal sent while the worker was
                    // busy with a batch is not lost: the commands it announced are already in the
                    // queue and are taken without waiting.
                    if (this.owner.mCommands.isEmpty()) {
                        this.owner.mReady.await();
                    }
                    AppUtils.logDebug(XCDeam.TAG, "wakeup");
                    // The whole queue is moved at once in insertion order, so commands run in the
                    // order they were enqueued. A wakeup that finds the queue empty yields an
                    // empty batch, and the outer loop goes round again.
                    commandsCopy.addAll(this.owner.mCommands);
                    this.owner.mCommands.clear();
                } catch (final InterruptedException ignored) {
                    // Condition.await reacquires the lock before throwing, so the unlock below
                    // still balances. The copy is skipped and the queued commands stay for the
                    // next pass.
                    AppUtils.logError(XCDeam.TAG, "processing thread exception " + ignored.getMessage());
                }

                // Released before the batch runs, so producers are not blocked behind the native
                // calls.
                this.owner.mLock.unlock();

                // Each command is a raw Map whose TYPE must be an Integer. Any other type makes
                // the cast below throw ClassCastException, which is not caught and ends run.
                for (final Map command : commandsCopy) {
                    if (null == command.get("TYPE")) {
                        break;
                    }

                    AppUtils.logDebug(XCDeam.TAG, "processing command " + command.get("TYPE"));

                    final int type = (Integer) command.get("TYPE");
                    // 1 runs the foreground sequence and 0 the background sequence; other values
                    // fall to default and are ignored.
                    switch (type) {
                        case 1:
                            final XCCodecAudioParams audioCodecs = new XCCodecAudioParams();
                            // Built fresh for each foreground command and filled below, so every
                            // such command sends a complete video codec list rather than additions
                            // to an earlier one.
                            final XCCodecVideoParams videoCodecs = new XCCodecVideoParams();

                            // Cloning an array copies only its references. The VideoCodecInfo
                            // objects changed below are the owner's own objects, and the changes
                            // persist into later foreground commands.
                            final AudioCodecInfo[] audioEncoders = this.owner.mAudioEncoders.clone();
                            final AudioCodecInfo[] audioDecoders = this.owner.mAudioDecoders.clone();
                            final VideoCodecInfo[] videoEncoders = this.owner.mVideoEncoders.clone();
                            final VideoCodecInfo[] videoDecoders = this.owner.mVideoDecoders.clone();

                            for (VideoCodecInfo ci : videoEncoders) {
                                // Codec profile 1 replaces an encoder's maximum resolution with a
                                // copy of its minimum, so the advertised range collapses to one
                                // size. Repeating this on later commands gives the same result.
                                if (XCSettings.getInstance().codecProfile == 1) {
                                    ci.maxResolution = new XCVideoResolution(ci.minResolution);
                                }
                            }

                            // Profile 1 collapses decoder ranges the same way. Profile 2 shrinks
                            // only software decoders, and hardware decoders keep their range.
                            for (VideoCodecInfo ci : videoDecoders) {
                                if (XCSettings.getInstance().codecProfile == 1) {
                                    ci.maxResolution = new XCVideoResolution(ci.minResolution);
                                } else if (XCSettings.getInstance().codecProfile == 2) {
                                    // Set.add returns false for an object already recorded, so
                                    // each decoder is shrunk only on the first foreground command
                                    // even though the change sticks to the shared object. The set
                                    // compares identity, so two decoders with equal fields are
                                    // tracked separately.
                                    if (!ci.hwAccelerated && this.halvedDecoders.add(ci)) {
                                        // Halves each dimension with integer division and caps the
                                        // results at 960 by 540, passing 30 and 1 as the remaining
                                        // arguments. A 3840x2160 maximum becomes min(1920, 960) =
                                        // 960 by min(1080, 540) = 540; 1279x719 becomes 639 by
                                        // 359.
                                        ci.maxResolution = new XCVideoResolution(Math.min(ci.maxResolution.size.width / 2, 960), Math.min(ci.maxResolution.size.height / 2, 540), 30, 1);
                                    }
                                }
                            }

                            // The debug dump only reads. For every video codec it needs
                            // minResolution, maxResolution, profiles and levels to be non-null, or
                            // the calls below throw NullPointerException.
                            AppUtils.logDebug(XCDeam.TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~ codec config");

                            for (final VideoCodecInfo videoEncoder : videoEncoders) {
                                AppUtils.logDebug(XCDeam.TAG, "initDeam hw " + videoEncoder.hwAccelerated + " mime '" + videoEncoder.mimeType + "' name '" + videoEncoder.codecName + "'");
                                AppUtils.logDebug(XCDeam.TAG, "initDeam encoder min resolution " + videoEncoder.minResolution.toString() + " max resolution " + videoEncoder.maxResolution.toString());

                                // Elements are cast one by one, so a list holding anything other
                                // than CodecProfile (or CodecLevel below) throws
                                // ClassCastException here.
                                for (final Object o : videoEncoder.profiles) {
                                    CodecProfile profile = (CodecProfile) o;
                                    AppUtils.logDebug(XCDeam.TAG, "initDeam encoder support profile " + profile.profile);
                                }

                                for (final Object o : videoEncoder.levels) {
                                    CodecLevel level = (CodecLevel) o;
                                    AppUtils.logDebug(XCDeam.TAG, "initDeam encoder support level " + level.level);
                                }
                            }

                            for (final VideoCodecInfo videoDecoder : videoDecoders) {
                                AppUtils.logDebug(XCDeam.TAG, "initDeam hw " + videoDecoder.hwAccelerated + " mime '" + videoDecoder.mimeType + "' name '" + videoDecoder.codecName + "'");
                                AppUtils.logDebug(XCDeam.TAG, "initDeam decoder min resolution " + videoDecoder.minResolution.toString() + " max resolution " + videoDecoder.maxResolution.toString());

                                for (final Object o : videoDecoder.profiles) {
                                    CodecProfile profile = (CodecProfile) o;
                                    AppUtils.logDebug(XCDeam.TAG, "initDeam decoder support profile " + profile.profile);
                                }

                                for (final Object o : videoDecoder.levels) {
                                    CodecLevel level = (CodecLevel) o;
                                    AppUtils.logDebug(XCDeam.TAG, "initDeam decoder support level " + level.level);
                                }
                            }

                            for (final AudioCodecInfo audioEncoder : audioEncoders) {
                                AppUtils.logDebug(XCDeam.TAG, "initDeam hw " + audioEncoder.hwAccelerated + " mime '" + audioEncoder.mimeType + "' name '" + audioEncoder.codecName + "'");
                            }

                            for (final AudioCodecInfo audioDecoder : audioDecoders) {
                                AppUtils.logDebug(XCDeam.TAG, "initDeam hw " + audioDecoder.hwAccelerated + " mime '" + audioDecoder.mimeType + "' name '" + audioDecoder.codecName + "'");
                            }

                            AppUtils.logDebug(XCDeam.TAG, "~~~~~~~~~~~~~~~~~~~~~~~~~~~ codec config");

                            // codec tags are little-endian FourCC values ("H264", "H265", "VP8X", "VP9X")
                            int id = 0;

                            // Encoders are emitted in MIME groups in a fixed order: AVC, then
                            // HEVC, then VP9. Each group keeps the array's order, and encoders of
                            // any other type are left out. id runs across the groups, so two AVC
                            // encoders and one VP9 encoder get ids 0, 1 and 2.
                            for (final VideoCodecInfo encoder : videoEncoders) {
                                // compareTo returning 0 means an exact, case-sensitive match. The
                                // empty MIME type that CodecInfo sets by default matches no group.
                                if (encoder.mimeType.compareTo("video/avc") == 0) {
                                    // stc carries the codec's resolution bounds with a per-format
                                    // first argument: 4 for AVC, 3 for HEVC, 15 for VP8 and VP9.
                                    // ctc is left at its defaults.
                                    final XCCodecVideoExtension stc = new XCCodecVideoExtension(4L, 0L, encoder.minResolution, encoder.maxResolution);
                                    final XCCodecVideoExtension ctc = new XCCodecVideoExtension();
                                    // Hardware-accelerated codecs get 2 and software ones 1; the
                                    // same rule applies in every group.
                                    final int priority = encoder.hwAccelerated ? 2 : 1;
                                    // First argument 1 marks an encoder entry, and decoder entries
                                    // pass 2. Encoder entries put the codec's own priority before
                                    // the format constant, while decoder entries reverse the two.
                                    // Keep this order when adding a format.
                                    final XCCodecVideo xcCodecVideo = new XCCodecVideo(1,
                                            priority, 1, encoder.priority, 875967048,
                                            id, encoder.codecName, "Android Media Codec", 15L, 0L, stc, ctc,
                                            new XCSize(encoder.size.width, encoder.size.height));

                                    videoCodecs.add(xcCodecVideo);

                                    // Incremented only when an entry is added, so ids stay
                                    // consecutive without gaps.
                                    ++id;
                                }
                            }

                            // HEVC encoders continue the id sequence after the AVC ones.
                            for (final VideoCodecInfo encoder : videoEncoders) {
                                if (encoder.mimeType.compareTo("video/hevc") == 0) {
                                    final XCCodecVideoExtension stc = new XCCodecVideoExtension(3L, 0L, encoder.minResolution, encoder.maxResolution);
                                    final XCCodecVideoExtension ctc = new XCCodecVideoExtension();
                                    final int priority = encoder.hwAccelerated ? 2 : 1;
                                    final XCCodecVideo xcCodecVideo = new XCCodecVideo(1,
                                            priority, 1, encoder.priority, 892744264,
                                            id, encoder.codecName, "Android Media Codec", 15L, 0L, stc, ctc,
                                            new XCSize(encoder.size.width, encoder.size.height));

                                    videoCodecs.add(xcCodecVideo);

                                    ++id;
                                }
                            }

                            // VP9 encoders close the encoder part of the list.
                            for (final VideoCodecInfo encoder : videoEncoders) {
                                if (encoder.mimeType.compareTo("video/x-vnd.on2.vp9") == 0) {
                                    final XCCodecVideoExtension stc = new XCCodecVideoExtension(15L, 0L, encoder.minResolution, encoder.maxResolution);
                                    final XCCodecVideoExtension ctc = new XCCodecVideoExtension();
                                    final int priority = encoder.hwAccelerated ? 2 : 1;
                                    final XCCodecVideo xcCodecVideo = new XCCodecVideo(1,
                                            priority, 1, encoder.priority, 1480151126,
                                            id, encoder.codecName, "Android Media Codec", 15L, 0L, stc, ctc,
                                            new XCSize(encoder.size.width, encoder.size.height));

                                    videoCodecs.add(xcCodecVideo);

                                    ++id;
                                }
                            }

                            // Decoder ids restart at 0, so an id is unique only within the encoder
                            // entries or within the decoder entries.
                            id = 0;

                            // Decoder groups run AVC, HEVC, VP8, then VP9. Unlike the encoder
                            // side, VP8 is included here.
                            for (final VideoCodecInfo decoder : videoDecoders) {
                                if (decoder.mimeType.compareTo("video/avc") == 0) {
                                    final XCCodecVideoExtension stc = new XCCodecVideoExtension(4L, 0L, decoder.minResolution, decoder.maxResolution);
                                    final XCCodecVideoExtension ctc = new XCCodecVideoExtension();
                                    final int priority = decoder.hwAccelerated ? 2 : 1;
                                    // The format constant comes before the decoder's own priority,
                                    // the reverse of the encoder entries above.
                                    final XCCodecVideo xcCodecVideo = new XCCodecVideo(2,
                                            priority, 1, 875967048, decoder.priority,
                                            id, decoder.codecName, "Android Media Codec", 15L, 0L, stc, ctc,
                                            new XCSize(decoder.size.width, decoder.size.height));

                                    videoCodecs.add(xcCodecVideo);

                                    ++id;
                                }
                            }

                            for (final VideoCodecInfo decoder : videoDecoders) {
                                if (decoder.mimeType.compareTo("video/hevc") == 0) {
                                    final XCCodecVideoExtension stc = new XCCodecVideoExtension(3L, 0L, decoder.minResolution, decoder.maxResolution);
                                    final XCCodecVideoExtension ctc = new XCCodecVideoExtension();
                                    final int priority = decoder.hwAccelerated ? 2 : 1;
                                    final XCCodecVideo xcCodecVideo = new XCCodecVideo(2,
                                            priority, 1, 892744264, decoder.priority,
                                            id, decoder.codecName, "Android Media Codec", 15L, 0L, stc, ctc,
                                            new XCSize(decoder.size.width, decoder.size.height));

                                    videoCodecs.add(xcCodecVideo);

                                    ++id;
                                }
                            }

                            // VP8 decoders use their own format constant but the same stc first
                            // argument, 15, as VP9.
                            for (final VideoCodecInfo decoder : videoDecoders) {
                                if (decoder.mimeType.compareTo("video/x-vnd.on2.vp8") == 0) {
                                    final XCCodecVideoExtension stc = new XCCodecVideoExtension(15L, 0L, decoder.minResolution, decoder.maxResolution);
                                    final XCCodecVideoExtension ctc = new XCCodecVideoExtension();
                                    final int priority = decoder.hwAccelerated ? 2 : 1;
                                    final XCCodecVideo xcCodecVideo = new XCCodecVideo(2,
                                            priority, 1, 1480085590, decoder.priority,
                                            id, decoder.codecName, "Android Media Codec", 15L, 0L, stc, ctc,
                                            new XCSize(decoder.size.width, decoder.size.height));

                                    videoCodecs.add(xcCodecVideo);

                                    ++id;
                                }
                            }

                            for (final VideoCodecInfo decoder : videoDecoders) {
                                if (decoder.mimeType.compareTo("video/x-vnd.on2.vp9") == 0) {
                                    final XCCodecVideoExtension stc = new XCCodecVideoExtension(15L, 0L, decoder.minResolution, decoder.maxResolution);
                                    final XCCodecVideoExtension ctc = new XCCodecVideoExtension();
                                    final int priority = decoder.hwAccelerated ? 2 : 1;
                                    final XCCodecVideo xcCodecVideo = new XCCodecVideo(2,
                                            priority, 1, 1480151126, decoder.priority,
                                            id, decoder.codecName, "Android Media Codec", 15L, 0L, stc, ctc,
                                            new XCSize(decoder.size.width, decoder.size.height));

                                    videoCodecs.add(xcCodecVideo);

                                    ++id;
                                }
                            }

                            // The list goes to native code in one call after every group is built,
                            // so its order is encoders by format followed by decoders by format.
                            this.owner.nativeDeamCodecVideoAdd(videoCodecs);

                            AppUtils.logDebug(XCDeam.TAG, "foreground begin configure");
                            // Profile fields are written between the begin and end calls. A
                            // nonzero result from a field write is only logged, and the remaining
                            // fields are still written.
                            this.owner.nativeDeamConfigureBegin();
                            // Field keys are XCXID values built from field-name strings; the user
                            // id field receives the bytes of the node id from settings.
                            if (this.owner.nativeDeamConfigureField(new XCXID().setFromString("node.userid.field"),
                                    new XCXID(XCSettings.getInstance().nodeId).getBytes()) != 0) {
                                AppUtils.logError(XCDeam.TAG, "foreground failed on nativeDeamConfigureField KEY_PROFILE_USERID");
                            }
                            if (this.owner.nativeDeamConfigureField(new XCXID().setFromString("node.binder.direction.field"),
                                    new XCDirection(XCSettings.getInstance().binderDirection).getBytes()) != 0) {
                                AppUtils.logError(XCDeam.TAG, "foreground failed on nativeDeamConfigureField KEY_PROFILE_BINDER");
                            }
                            // Status is always the online value, sent as the string's bytes in the
                            // platform default charset.
                            if (this.owner.nativeDeamConfigureField(new XCXID().setFromString("node.status.field"),
                                    "status.online.value".getBytes()) != 0) {
                                AppUtils.logError(XCDeam.TAG, "foreground failed on nativeDeamConfigureField KEY_PROFILE_STATUS");
                            }
                            // The native call gets a clone of the avatar byte array rather than
                            // the settings array itself.
                            if (this.owner.nativeDeamConfigureField(new XCXID().setFromString("node.avatar.field"),
                                    XCSettings.getInstance().avatar.data.clone()) != 0) {
                                AppUtils.logError(XCDeam.TAG, "foreground failed on nativeDeamConfigureField KEY_PROFILE_AVATAR");
                            }
                            AppUtils.logDebug(XCDeam.TAG, "foreground end configure");
                            this.owner.nativeDeamConfigureEnd();

                            AppUtils.logDebug(XCDeam.TAG, "foreground user " + XCSettings.getInstance().nodeId.getString() + " session " + XCSettings.getInstance().sessionId.getHexString());

                            AppUtils.logDebug(XCDeam.TAG, "notify will foreground");
                            // The 'will foreground' state is announced before the parameters are
                            // built. The matching 'did' state follows only if the fire step
                            // succeeds.
                            this.owner.notifyDeamState(0b100000000);

                            final XCForegroundParams params = new XCForegroundParams();
                            // The array is sized from the settings list, and each element is
                            // copied into a new XCNetwork; every list element must be an XCNetwork
                            // for the cast.
                            params.interfaces = new XCNetwork[XCSettings.getInstance().interfaces.size()];
                            for (int i = 0; i < XCSettings.getInstance().interfaces.size(); ++i) {
                                params.interfaces[i] = new XCNetwork((XCNetwork) XCSettings.getInstance().interfaces.get(i));
                            }
                            params.sessionid = new XCXID(XCSettings.getInstance().sessionId);
                            params.nodeid = new XCXID(XCSettings.getInstance().nodeId);
                            params.systemid = new XCXID(XCSettings.getInstance().systemId);
                            params.bitratePolicy = XCSettings.getInstance().bitratePolicy.getModeIndex();
                            params.bitrateMethod = XCSettings.getInstance().bitrateMethod;
                            params.networkMode = XCSettings.getInstance().networkMode;
                            params.features = XCSettings.getInstance().features;
                            params.codecProfile = XCSettings.getInstance().codecProfile;
                            params.streamerAudioMedium = XCSettings.getInstance().streamerAudioMedium;
                            params.streamerVideoMedium = XCSettings.getInstance().streamerVideoMedium;
                            params.viewerAudioMedium = XCSettings.getInstance().viewerAudioMedium;
                            params.viewerVideoMedium = XCSettings.getInstance().viewerVideoMedium;
                            // The streamer encoders, the viewer audio decoder and mainPort are
                            // sent as 0; only the viewer video decoder is taken from settings.
                            params.streamerAudioEncoder = 0;
                            params.streamerVideoEncoder = 0;
                            params.viewerAudioDecoder = 0;
                            params.viewerVideoDecoder = XCSettings.getInstance().viewerVideoDecoder;
                            params.mainPort = 0;
                            params.discoveryPort = XCSettings.getInstance().discoveryPort;
                            params.interfaceNumber = XCSettings.getInstance().interfaceNumber;
                            params.streamerDirection = new XCDirection(XCSettings.getInstance().streamerDirection);
                            params.viewerDirection = new XCDirection(XCSettings.getInstance().viewerDirection);
                            params.binderDirection = new XCDirection(XCSettings.getInstance().binderDirection);
                            params.enableAudioStreamer = XCSettings.getInstance().enableAudioStreamer;
                            params.enableVideoStreamer = XCSettings.getInstance().enableVideoStreamer;
                            params.enableAudioViewer = XCSettings.getInstance().enableAudioViewer;
                            params.enableVideoViewer = XCSettings.getInstance().enableVideoViewer;
                            // castMethods must hold at least two entries: index 0 goes to p2p and
                            // index 1 to p2m, each wrapped in a new XCCastMethod.
                            params.p2p = new XCCastMethod((XCCastMethod) XCSettings.getInstance().castMethods.get(0));
                            params.p2m = new XCCastMethod((XCCastMethod) XCSettings.getInstance().castMethods.get(1));
                            // playbackDelay.value is parsed as a decimal int, so "250" gives 250.
                            // A non-numeric value throws NumberFormatException, which is not
                            // caught and ends the worker.
                            params.delayPreview = Integer.parseInt(XCSettings.getInstance().playbackDelay.value);

                            // mOperation is overwritten by every native step, and a zero result is
                            // treated as a failure of that step.
                            this.owner.mOperation = this.owner.nativeDeamForeground(params, true);

                            if (this.owner.mOperation == 0L) {
                                AppUtils.logError(XCDeam.TAG, "foreground failed on nativeDeamForeground");
                            }

                            AppUtils.logDebug(XCDeam.TAG, "foreground fire");
                            this.owner.mOperation = this.owner.nativeDeamFire(true);

                            // A zero result from fire skips the completion notice and moves on to
                            // the next command in the batch.
                            if (this.owner.mOperation == 0L) {
                                AppUtils.logError(XCDeam.TAG, "foreground failed on nativeDeamFire");
                                // continue applies to the enclosing for loop, not the switch, so
                                // the rest of this case is skipped.
                                continue;
                            }

                            AppUtils.logDebug(XCDeam.TAG, "notify did foreground");
                            this.owner.notifyDeamState(0b100000001);
                            // break leaves only the switch, and the batch loop carries on with the
                            // next command.
                            break;
                        // Mirrors the foreground case: announce 'will background', freeze, then
                        // background, and announce 'did background' only when the background call
                        // returns nonzero.
                        case 0:
                            AppUtils.logDebug(XCDeam.TAG, "notify will background");
                            this.owner.notifyDeamState(0b1000000000);

                            AppUtils.logDebug(XCDeam.TAG, "background freeze");
                            // Freeze comes first; a zero result is logged, and the background call
                            // below still runs.
                            this.owner.mOperation = this.owner.nativeDeamFreeze(true);

                            if (this.owner.mOperation == 0L) {
                                AppUtils.logError(XCDeam.TAG, "foreground failed on nativeDeamFreeze");
                            }

                            AppUtils.logDebug(XCDeam.TAG, "background");
                            this.owner.mOperation = this.owner.nativeDeamBackground(true);

                            if (this.owner.mOperation == 0L) {
                                AppUtils.logError(XCDeam.TAG, "foreground failed on nativeDeamBackground");
                                // As in the foreground case, continue moves to the next command
                                // without the completion notice.
                                continue;
                            }

                            AppUtils.logDebug(XCDeam.TAG, "notify did background");
                            this.owner.notifyDeamState(0b1000000001);
                            break;
                        default:
                            // Unknown TYPE values are consumed from the queue and have no effect.
                            break;
                    }
                }

                // Cleared after every batch so the reused list never runs a command a second time
                // on the next pass.
                commandsCopy.clear();
            }
        }

    }
}
