package app.media;

import C.l_2;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Range;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.items.ApiCompat;
import app.ui.items.DialogButtonListener;
import app.ui.items.DialogDismissListener;
import app.ui.items.DialogHolder;
import app.ui.items.NotificationHelper;
import app.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import app.media.d_2;
import app.media.g_2;
import app.media.h_2;

import net.dortevo.xctool.AudioCodecInfo;
import net.dortevo.xctool.BitrateMode;
import net.dortevo.xctool.ChannelHelper;
import net.dortevo.xctool.ChildLink;
import net.dortevo.xctool.CodecProfile;
import net.dortevo.xctool.LatencyOption;
import net.dortevo.xctool.RawStringValue;
import net.dortevo.xctool.TreeNode;
import net.dortevo.xctool.TvDetector;
import net.dortevo.xctool.UserProfile;
import net.dortevo.xctool.VideoCodecInfo;
import net.dortevo.xctool.VideoQuality;
import net.dortevo.xctool.VideoSizeFps;
import net.dortevo.xctool.XCAddress;
import net.dortevo.xctool.XCAudioDimension;
import net.dortevo.xctool.XCCodecVideo;
import net.dortevo.xctool.XCFraction;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCVideoResolution;
import net.dortevo.xctool.XCXID;

import org.xmlpull.v1.XmlSerializer;

/**
 * Shared helpers, constants, and low-level service contracts used across the application.
 */
public abstract class AppUtils {
    /**
     * Thresholds read by the log methods: 1 or more logs errors, 2 warnings, 4 debug and 5
     * verbose. The default 4 logs everything except verbose.
     */
    public static int logLevel = 4;

    public static final int FLAG_DEFAULT = 0;
    public static final int FLAG_NONE = 0;

    public static final int ROLE_DEFAULT = 0;
    public static final int ROLE_NONE = 0;

    public static final int STATE_IDLE = 0;

    public static final int MODE_NONE = 0;

    public AppUtils() {
        new ConcurrentHashMap<>();
    }

    public AppUtils(int i) {}

    /**
     * True only when both arrays are non-null, of equal length, and each pair of elements has an
     * equal field a and an array b of equal length; the numbers inside b are not compared. Two
     * null arrays give false.
     */
    public static boolean isSamePath(y.f_2[] oldPath, y.f_2[] newPath) {
        if (oldPath == null || newPath == null) {
            return false;
        }
        if (oldPath.length != newPath.length) {
            return false;
        }
        int i = 0;
        while (i < oldPath.length) {
            if (oldPath[i].a != newPath[i].a || oldPath[i].b.length != newPath[i].b.length) {
                return false;
            }
            i++;
        }
        return true;
    }

    /**
     * Splits path data into segments, one per command letter, each holding that letter and the
     * numbers after it. Example: "M10,20L30-5" gives M with [10, 20] and L with [30, -5]. A null
     * string throws NullPointerException, an empty one gives an empty array, and a bad number
     * throws RuntimeException naming its segment.
     */
    public static y.f_2[] parsePathData(String pathString) {
        ArrayList<y.f_2> resultList = new ArrayList<>();

        int start = 0;
        // end starts at 1 so the command letter at index 0 is never taken as the start of the next
        // segment.
        int end = 1;

        while (end < pathString.length()) {
            end = nextStart(pathString, end);
            String segmentString = pathString.substring(start, end).trim();
            if (!segmentString.isEmpty()) {
                float[] values;
                // 'z' and 'Z' segments take no numbers.
                if (segmentString.charAt(0) != 'z' && segmentString.charAt(0) != 'Z') {
                    try {
                        // Sized by the segment length because every number takes at least one
                        // character, so the count can never exceed it; copyFloatArray trims the
                        // unused tail.
                        float[] buffer = new float[segmentString.length()];
                        // Index 0 holds the command letter, so number scanning begins at 1.
                        int initPoint = 1;
                        int count = 0;
                        int elementIndex = 0;

                        while (initPoint < segmentString.length()) {
                            boolean prevWasExponent = false;
                            boolean seenDot = false;
                            boolean endOfNumber = false;
                            boolean endWithNegOrDot = false;
                            int numberEnd;
                            for (numberEnd = initPoint; numberEnd < segmentString.length(); numberEnd++) {
                                char c = segmentString.charAt(numberEnd);
                                boolean isExponent = false;
                                switch (c) {
                                    case ' ':
                                    case ',':
                                        endOfNumber = true;
                                        break;
                                    case '-':
                                        // a minus that does not follow an exponent starts the next number
                                        if (numberEnd != initPoint && !prevWasExponent) {
                                            endOfNumber = true;
                                            endWithNegOrDot = true;
                                        }
                                        break;
                                    case '.':
                                        // a second dot starts the next number
                                        if (!seenDot) {
                                            seenDot = true;
                                        } else {
                                            endOfNumber = true;
                                            endWithNegOrDot = true;
                                        }
                                        break;
                                    case 'E':
                                    case 'e':
                                        isExponent = true;
                                        break;
                                    default:
                                        break;
                                }
                                prevWasExponent = isExponent;
                                if (endOfNumber) {
                                    break;
                                }
                            }

                            // An empty run, such as two separators in a row, produces no value.
                            if (initPoint < numberEnd) {
                                buffer[elementIndex++] = Float.parseFloat(segmentString.substring(initPoint, numberEnd));
                                count++;
                            }
                            // When a '-' or a second '.' ended the number, that character begins
                            // the next number, so scanning resumes on it rather than skipping it
                            // like a separator.
                            if (endWithNegOrDot) {
                                initPoint = numberEnd;
                            } else {
                                initPoint = numberEnd + 1;
                            }
                        }
                        values = copyFloatArray(buffer, count);
                    } catch (NumberFormatException e) {
                        throw new RuntimeException("error in parsing \"" + segmentString + "\"", e);
                    }
                } else {
                    values = new float[0];
                }
                char type = segmentString.charAt(0);
                y.f_2 newSegment = new y.f_2(type, values);
                resultList.add(newSegment);
            }
            // The next segment begins at the letter nextStart found; end moves one past it so that
            // same letter is not found again.
            start = end;
            end++;
        }
        // A single command letter left at the very end, such as the final 'z' in "M1 2z", is never
        // reached by the loop because end already equals the length, so it is added here with no
        // values.
        if ((end - start) == 1 && start < pathString.length()) {
            char type = pathString.charAt(start);
            float[] values2 = new float[0];
            y.f_2 newSegment2 = new y.f_2(type, values2);
            resultList.add(newSegment2);
        }
        y.f_2[] typedArray = new y.f_2[0];
        return (y.f_2[]) resultList.toArray(typedArray);
    }

    /**
     * Returns the index of the first ASCII letter at or after currentIndex other than 'e' or 'E',
     * or the string length when there is none.
     */
    private static int nextStart(String currentSegment, int currentIndex) {
        int toReturn = currentIndex;

        for (int i = toReturn; i < currentSegment.length(); ++i) {
            char c = currentSegment.charAt(i);
            // a command letter starts a new segment; 'e' and 'E' belong to exponents
            if ((((c - 'Z') * (c - 'A')) <= 0 || ((c - 'z') * (c - 'a')) <= 0) && c != 'e' && c != 'E') {
                return i;
            }
        }
        return currentSegment.length();
    }

    /**
     * Returns a new array of newSize holding the leading values; a shorter source is padded with
     * 0f and a longer one truncated. Example: [1, 2, 3] with newSize 2 gives [1, 2], with 5 gives
     * [1, 2, 3, 0, 0]. A negative size throws IllegalArgumentException.
     */
    public static float[] copyFloatArray(float[] originalData, int newSize) {
        if (newSize < 0) {
            throw new IllegalArgumentException();
        }
        int originalLength = originalData.length;
        if (originalLength < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int numberOfElementsToCopy = Math.min(newSize, originalLength);
        float[] resultArray = new float[newSize];
        System.arraycopy(originalData, 0, resultArray, 0, numberOfElementsToCopy);
        return resultArray;
    }

    /**
     * Every element is replaced by a new y.f_2 built from it, so the returned array shares no
     * element objects with data.
     */
    public static y.f_2[] copyPathData(y.f_2[] data) {
        y.f_2[] copy = new y.f_2[data.length];
        int i = 0;
        while (i < data.length) {
            copy[i] = new y.f_2(data[i]);
            i++;
        }
        return copy;
    }

    /**
     * Returns the first codec in MediaCodecList order that lists mimeType (case-insensitive) and
     * whose encoder and hardware flags match, or null. A codec counts as hardware when its name
     * lacks "google".
     */
    public static AudioCodecInfo findAudioCodec(String mimeType, boolean encoder, boolean hardware) {
        MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
        AudioCodecInfo codec = new AudioCodecInfo();
        codec.format = 1835233388;
        new XCAudioDimension(48000, 2, 16, 19525, 83);
        new XCAudioDimension(48000, 2, 16, 19525, 83);
        for (MediaCodecInfo info : codecInfos) {
            if (info.isEncoder() != encoder) {
                continue;
            }
            for (String supportedType : info.getSupportedTypes()) {
                if (!supportedType.equalsIgnoreCase(mimeType)) {
                    continue;
                }
                String name = info.getName();
                logDebug("a", "findCodec name " + name);
                boolean isHardware = !name.contains("google");
                if (name.contains(".secure") || name.contains(".SEC")) {
                    logDebug("a", "findCodec skip secure codec");
                    // A secure codec is skipped as a whole: break leaves this codec's type list
                    // and moves on to the next codec.
                    break;
                }
                if (hardware != isHardware) {
                    break;
                }
                // The stored name drops every dot and is lowercased, so "A.b.C" becomes "abc".
                codec.name = name.replaceAll("\\.", "").toLowerCase();
                codec.mimeType = mimeType;
                codec.hardware = hardware;
                return codec;
            }
        }
        return null;
    }

    /**
     * Same selection rules as findAudioCodec, then fills in the first matching codec's size
     * limits, pixel format and, for "video/avc" only, its profiles and levels. Returns null when
     * nothing matches.
     */
    public static VideoCodecInfo findVideoCodec(String mimeType, boolean encoder, boolean hardware) {
        MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
        VideoCodecInfo codec = new VideoCodecInfo();
        codec.profiles = new ArrayList<>();
        codec.levels = new ArrayList<>();
        codec.minResolution = new XCVideoResolution();
        codec.maxResolution = new XCVideoResolution();
        codec.alignment = new XCSize();
        for (MediaCodecInfo info : codecInfos) {
            if (info.isEncoder() != encoder) {
                continue;
            }
            for (String supportedType : info.getSupportedTypes()) {
                if (!supportedType.equalsIgnoreCase(mimeType)) {
                    continue;
                }
                String name = info.getName();
                logDebug("a", "findCodec name " + name);
                boolean isHardware = !name.contains("google");
                if (name.contains(".secure") || name.contains(".SEC")) {
                    logDebug("a", "findCodec skip secure codec");
                    break;
                }
                if (hardware != isHardware) {
                    break;
                }
                MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(mimeType);
                MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                Range<Integer> supportedWidths = videoCapabilities.getSupportedWidths();
                Range<Integer> supportedHeights = videoCapabilities.getSupportedHeights();
                XCSize alignment = new XCSize(videoCapabilities.getWidthAlignment(),
                        videoCapabilities.getHeightAlignment());
                codec.alignment = alignment;
                // alignment is the same object as codec.alignment, so raising it to at least 32
                // here also changes the stored alignment; a 2x2 alignment becomes 32x32 and every
                // later setStride uses that.
                if (alignment.width < 32) {
                    alignment.width = 32;
                }
                if (alignment.height < 32) {
                    alignment.height = 32;
                }
                // The minimum defaults to 768x768 at 30 fps; if the codec's lower bound exceeds
                // that in either direction, both lower bounds replace it.
                XCSize defaultMinSize = new XCSize(768, 768);
                XCSize defaultMaxSize = new XCSize(1280, 1280);
                codec.minResolution = new XCVideoResolution(defaultMinSize.width, defaultMinSize.height, 30, 1);
                if (supportedWidths.getLower().intValue() > defaultMinSize.width
                        || supportedHeights.getLower().intValue() > defaultMinSize.height) {
                    codec.minResolution = new XCVideoResolution(supportedWidths.getLower().intValue(),
                            supportedHeights.getLower().intValue(), 30, 1);
                }
                codec.minResolution.setStride(codec.alignment, false);
                codec.maxResolution = new XCVideoResolution(defaultMaxSize.width, defaultMaxSize.height, 30, 1);
                // The codec's upper bounds replace the 1280x1280 default unless either of them is
                // zero.
                if (supportedWidths.getUpper().intValue() != 0 && supportedHeights.getUpper().intValue() != 0) {
                    codec.maxResolution = new XCVideoResolution(supportedWidths.getUpper().intValue(),
                            supportedHeights.getUpper().intValue(), 30, 1);
                }
                codec.maxResolution.setStride(codec.alignment, false);
                XCSize maxSize = codec.maxResolution.size;
                // A portrait maximum is made square on its width, e.g. 1080x1920 becomes
                // 1080x1080; the size object is changed in place.
                if (maxSize.height > maxSize.width) {
                    logDebug("a", "findCodec set height " + codec.maxResolution.size.height + " to width "
                            + codec.maxResolution.size.width);
                    XCSize squareSize = codec.maxResolution.size;
                    squareSize.height = squareSize.width;
                }
                maxSize = codec.maxResolution.size;
                // The maximum gets 60 fps when the codec accepts that size at 60, otherwise 30; if
                // it accepts neither, the well-known sizes below are tried.
                if (videoCapabilities.areSizeAndRateSupported(maxSize.width, maxSize.height, 60.0)) {
                    maxSize = codec.maxResolution.size;
                    codec.maxResolution = new XCVideoResolution(maxSize.width, maxSize.height, 60, 1);
                } else {
                    maxSize = codec.maxResolution.size;
                    if (!videoCapabilities.areSizeAndRateSupported(maxSize.width, maxSize.height, 30.0)) {
                        // try well-known sizes, first aligned then as they are
                        XCSize size4096x4096 = new XCSize(4096, 4096);
                        XCSize size4096x2160 = new XCSize(4096, 2160);
                        XCSize size3840x2160 = new XCSize(3840, 2160);
                        XCSize size2048x2048 = new XCSize(2048, 2048);
                        XCSize size2048x1080 = new XCSize(2048, 1080);
                        XCSize size1920x1080 = new XCSize(1920, 1080);
                        XCSize aligned4096x4096 = new XCSize(size4096x4096).setStride(codec.alignment, true);
                        XCSize aligned4096x2160 = new XCSize(size4096x2160).setStride(codec.alignment, true);
                        XCSize aligned3840x2160 = new XCSize(size3840x2160).setStride(codec.alignment, true);
                        XCSize aligned2048x2048 = new XCSize(size2048x2048).setStride(codec.alignment, true);
                        XCSize aligned2048x1080 = new XCSize(size2048x1080).setStride(codec.alignment, true);
                        XCSize aligned1920x1080 = new XCSize(size1920x1080).setStride(codec.alignment, true);
                        // Aligned sizes come before unaligned ones, and within each group larger
                        // sizes come first, so the first supported candidate is the largest found.
                        ArrayList<VideoSizeFps> candidates = new ArrayList<>();
                        candidates.add(new VideoSizeFps(aligned4096x4096));
                        candidates.add(new VideoSizeFps(aligned4096x2160));
                        candidates.add(new VideoSizeFps(aligned3840x2160));
                        candidates.add(new VideoSizeFps(aligned2048x2048));
                        candidates.add(new VideoSizeFps(aligned2048x1080));
                        candidates.add(new VideoSizeFps(aligned1920x1080));
                        candidates.add(new VideoSizeFps(size4096x4096));
                        candidates.add(new VideoSizeFps(size4096x2160));
                        candidates.add(new VideoSizeFps(size3840x2160));
                        candidates.add(new VideoSizeFps(size2048x2048));
                        candidates.add(new VideoSizeFps(size2048x1080));
                        candidates.add(new VideoSizeFps(size1920x1080));
                        // The first pass uses the fps each VideoSizeFps was constructed with.
                        for (VideoSizeFps candidate : candidates) {
                            XCSize candidateSize = candidate.size;
                            if (videoCapabilities.areSizeAndRateSupported(candidateSize.width, candidateSize.height,
                                    candidate.fps)) {
                                candidateSize = candidate.size;
                                codec.maxResolution = new XCVideoResolution(candidateSize.width,
                                        candidateSize.height, candidate.fps, 1);
                                break;
                            }
                        }
                        // The second pass tries every candidate at 30 fps. If no candidate passes
                        // either pass, maxResolution keeps the size chosen above.
                        for (VideoSizeFps candidate : candidates) {
                            candidate.fps = 30;
                        }
                        for (VideoSizeFps candidate : candidates) {
                            XCSize candidateSize = candidate.size;
                            if (videoCapabilities.areSizeAndRateSupported(candidateSize.width, candidateSize.height,
                                    candidate.fps)) {
                                candidateSize = candidate.size;
                                codec.maxResolution = new XCVideoResolution(candidateSize.width,
                                        candidateSize.height, candidate.fps, 1);
                                break;
                            }
                        }
                    } else {
                        maxSize = codec.maxResolution.size;
                        codec.maxResolution = new XCVideoResolution(maxSize.width, maxSize.height, 30, 1);
                    }
                }
                // formats are FourCC codes; 1162760014 is "NONE" (nothing chosen yet)
                int[] colorFormats = capabilities.colorFormats;
                // From SDK 29, values 21 and 2135033992 are preferred over 19; on older releases
                // 19 and 21 compete by their position in the list and 2135033992 is only a
                // fallback.
                if (Build.VERSION.SDK_INT >= 29) {
                    for (int colorFormat : colorFormats) {
                        if (colorFormat == 21 || colorFormat == 2135033992) {
                            codec.format = 842094158;
                            break;
                        }
                    }
                    if (codec.format == 1162760014) {
                        for (int colorFormat : colorFormats) {
                            if (colorFormat == 19) {
                                codec.format = 808596553;
                                break;
                            }
                        }
                    }
                } else {
                    for (int colorFormat : colorFormats) {
                        if (colorFormat == 19) {
                            codec.format = 808596553;
                            break;
                        }
                        if (colorFormat == 21) {
                            codec.format = 842094158;
                            break;
                        }
                    }
                    if (codec.format == 1162760014) {
                        for (int colorFormat : colorFormats) {
                            if (colorFormat == 2135033992) {
                                codec.format = 842094158;
                                break;
                            }
                        }
                    }
                }
                if (codec.format == 1162760014) {
                    for (int colorFormat : colorFormats) {
                        if (colorFormat == 20) {
                            codec.format = 842094169;
                            break;
                        }
                        if (colorFormat == 39) {
                            codec.format = 825382478;
                            break;
                        }
                    }
                }
                if (codec.format == 1162760014) {
                    for (int colorFormat : colorFormats) {
                        if (colorFormat == 2141391872) {
                            codec.format = 842094158;
                            break;
                        }
                    }
                }
                if (codec.format == 1162760014) {
                    for (int colorFormat : colorFormats) {
                        if (colorFormat == 2130706688) {
                            codec.format = 825382478;
                            break;
                        }
                    }
                }
                if (codec.format == 1162760014) {
                    for (int colorFormat : colorFormats) {
                        if (colorFormat == 22) {
                            codec.format = 842150985;
                            break;
                        }
                        if (colorFormat == 23) {
                            codec.format = 909203033;
                            break;
                        }
                    }
                }
                if (codec.format == 1162760014) {
                    for (int colorFormat : colorFormats) {
                        if (colorFormat == 40) {
                            codec.format = 825644622;
                            break;
                        }
                        if (colorFormat == 24 || colorFormat == 2135042184) {
                            codec.format = 909203022;
                            break;
                        }
                    }
                }
                if (codec.format == 1162760014) {
                    for (int colorFormat : colorFormats) {
                        if (colorFormat == 2135181448) {
                            codec.format = 875714126;
                            break;
                        }
                    }
                }
                // If no tier matched, the default named in the log line is used, so a format is
                // always set before returning.
                if (codec.format == 1162760014) {
                    logDebug("a", "findCodec switch to default NV12");
                    codec.format = 842094158;
                }
                // For any other mime type the profile and level lists stay empty.
                if (mimeType.compareTo("video/avc") == 0) {
                    // Each profileLevels entry may add one profile name; profile values other than
                    // the five listed add nothing.
                    for (MediaCodecInfo.CodecProfileLevel level : capabilities.profileLevels) {
                        if (level.profile == 1) {
                            codec.profiles.add(new CodecProfile("baseline"));
                        }
                        if (level.profile == 2) {
                            codec.profiles.add(new CodecProfile("main"));
                        }
                        if (level.profile == 8) {
                            codec.profiles.add(new CodecProfile("high"));
                        }
                        if (level.profile == 65536) {
                            codec.profiles.add(new CodecProfile("constrained.baseline"));
                        }
                        if (level.profile == 524288) {
                            codec.profiles.add(new CodecProfile("constrained.high"));
                        }
                        // The level is tested bit by bit and each set bit adds its level name
                        // through StringUtils.addItem. "1.b" is tested after "1.3" although its
                        // bit lies between those of "1" and "1.1".
                        if ((level.level & 1) != 0) {
                            StringUtils.addItem("1", codec.levels);
                        }
                        if ((level.level & 4) != 0) {
                            StringUtils.addItem("1.1", codec.levels);
                        }
                        if ((level.level & 8) != 0) {
                            StringUtils.addItem("1.2", codec.levels);
                        }
                        if ((level.level & 0x10) != 0) {
                            StringUtils.addItem("1.3", codec.levels);
                        }
                        if ((level.level & 2) != 0) {
                            StringUtils.addItem("1.b", codec.levels);
                        }
                        if ((level.level & 0x20) != 0) {
                            StringUtils.addItem("2", codec.levels);
                        }
                        if ((level.level & 0x40) != 0) {
                            StringUtils.addItem("2.1", codec.levels);
                        }
                        if ((level.level & 0x80) != 0) {
                            StringUtils.addItem("2.2", codec.levels);
                        }
                        if ((level.level & 0x100) != 0) {
                            StringUtils.addItem("3", codec.levels);
                        }
                        if ((level.level & 0x200) != 0) {
                            StringUtils.addItem("3.1", codec.levels);
                        }
                        if ((level.level & 0x400) != 0) {
                            StringUtils.addItem("3.2", codec.levels);
                        }
                        if ((level.level & 0x800) != 0) {
                            StringUtils.addItem("4", codec.levels);
                        }
                        if ((level.level & 0x1000) != 0) {
                            StringUtils.addItem("4.1", codec.levels);
                        }
                        if ((level.level & 0x2000) != 0) {
                            StringUtils.addItem("4.2", codec.levels);
                        }
                        if ((level.level & 0x4000) != 0) {
                            StringUtils.addItem("5", codec.levels);
                        }
                        if ((level.level & 0x8000) != 0) {
                            StringUtils.addItem("5.1", codec.levels);
                        }
                        if ((level.level & 0x10000) != 0) {
                            StringUtils.addItem("5.2", codec.levels);
                        }
                        if ((level.level & 0x20000) != 0) {
                            StringUtils.addItem("6", codec.levels);
                        }
                        if ((level.level & 0x40000) != 0) {
                            StringUtils.addItem("6.1", codec.levels);
                        }
                        if ((level.level & 0x80000) != 0) {
                            StringUtils.addItem("6.2", codec.levels);
                        }
                    }
                }
                // Same naming rule as in findAudioCodec.
                codec.name = name.replaceAll("\\.", "").toLowerCase();
                codec.mimeType = mimeType;
                codec.hardware = hardware;
                return codec;
            }
        }
        return null;
    }

    /**
     * The result is "name / method / format"; automatic codecs and codecs with an empty name get a
     * single fixed string instead. Methods other than 1 and 2 show the same fallback text as the
     * empty-name case.
     */
    public static String getVideoCodecTitle(Context context, XCCodecVideo video) {
        if (video.isAutomatic()) {
            return context.getString(2131689496);
        }
        int methodText = 2131689617;
        if (video.getName().isEmpty()) {
            return context.getString(2131689617);
        }
        StringBuilder builder = new StringBuilder().append(video.getName()).append(" / ");
        if (video.getMethod() == 2) {
            methodText = 2131689602;
        } else if (video.getMethod() == 1) {
            methodText = 2131689729;
        }
        return builder.append(context.getString(methodText)).append(" / ").append(getCodecFormatName(context, video))
                .toString();
    }

    /**
     * When the model already starts with the brand it is used alone, otherwise "brand model" is
     * used; the first character is then uppercased. Example: brand "acme" with model "X1" gives
     * "Acme X1", and model "acme X1" also gives "Acme X1".
     */
    public static String getDeviceName() {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String brandAndModel = brand + " " + model;
        if (brand == null || brand.length() == 0 || model == null || model.length() == 0 || model.indexOf(brand) != 0) {
            model = brandAndModel;
        }
        // Strings shorter than two characters are left as they are.
        String capitalized = model.length() >= 2 ? Character.toUpperCase(model.charAt(0)) + model.substring(1) : model;
        return new XCXID().setFromString(capitalized).getString();
    }

    /**
     * scaledDensity includes the user's font scale, so the dialog width caps that use it grow with
     * larger text settings.
     */
    public static float getScaledDensity(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        return metrics.scaledDensity;
    }

    public static XCSize getDisplaySize(Context context) {
        return getPhysicalDisplaySize(((WindowManager) context.getSystemService("window")).getDefaultDisplay());
    }

    /**
     * Size in physical pixels of the display's current mode, or 0x0 when the mode is null.
     */
    public static XCSize getPhysicalDisplaySize(Display display) {
        Point point = new Point();
        Display.Mode mode = display.getMode();
        if (mode != null) {
            point.x = mode.getPhysicalWidth();
            point.y = mode.getPhysicalHeight();
        }
        return new XCSize(point.x, point.y);
    }

    public static final Class getJavaClass(v0.a_2 kotlinClass) {
        t0.c.e(kotlinClass, "<this>");
        ((t0.b_2) (t0.a_2) kotlinClass).getClass();
        throw null;
    }

    /**
     * Maps the configured locale to one of the supported codes, falling back to "en", also when
     * any exception occurs.
     */
    public static String getLanguageCode(Context context) {
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage();
            String languageAndCountry = language + "_" + locale.getCountry();
            ArrayList<String> supported = new ArrayList<>();
            supported.add("en");
            supported.add("de");
            supported.add("fr");
            supported.add("it");
            supported.add("tr");
            supported.add("pl");
            supported.add("ko");
            supported.add("ja");
            supported.add("ru");
            supported.add("hy");
            supported.add("zh_hans");
            supported.add("es_us");
            supported.add("pt_br");
            supported.add("es");
            String lowerCode = languageAndCountry.toLowerCase();
            // First pass, in list order: a code with "_" must equal the whole lowercased
            // language_country, and any code may equal the bare language. Example: es_US gives
            // "es_us", es_MX gives "es".
            for (String code : supported) {
                if (code.contains("_") && code.compareTo(lowerCode) == 0) {
                    return code;
                }
                if (code.compareTo(language) == 0) {
                    return code;
                }
            }
            // The second pass accepts a code that begins with the language, so zh_CN gives
            // "zh_hans".
            for (String code : supported) {
                if (code.contains(language) && code.indexOf(language) == 0) {
                    return code;
                }
            }
        } catch (Exception e) {
            logError("a", "failed on get lang " + e.getLocalizedMessage());
        }
        return "en";
    }

    /**
     * Creates an empty file named ".font<pid>-<tid>-<n>" in the cache directory, trying n from 0
     * to 99 and taking the first name createNewFile reports as new. Returns null without a cache
     * directory or when all 100 attempts fail.
     */
    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
                // try the next name
            }
        }
        return null;
    }

    /**
     * Accepts 6 to 32 characters inclusive, each from the listed set, which includes the space;
     * any other character, including letters outside ASCII, is rejected. A null text throws
     * NullPointerException.
     */
    public static boolean isValidInput(String text) {
        if (text.length() >= 6 && text.length() <= 32) {
            for (int i = 0; i < text.length(); i++) {
                if (!"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 _+-(){}[]<>!@#$^&*=.,:;|"
                        .contains(String.valueOf(text.charAt(i)))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Reads the whole avatar file from the app's files directory. A missing or unreadable file is
     * logged as a warning and yields an empty array, never null.
     */
    public static byte[] readAvatar(Context context) {
        File file = new File(context.getFilesDir(), "/settings/streamer.avatar");
        byte[] data;
        try {
            FileInputStream input = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            // available() only sizes the initial buffer; the loop reads until end of stream
            // regardless.
            ByteArrayOutputStream output = new ByteArrayOutputStream(input.available());
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            data = output.toByteArray();
            output.close();
            input.close();
            return data;
        } catch (IOException e) {
            logWarning("a", "failed on read file " + file.getName() + " message " + e.getMessage());
            data = new byte[0];
        }
        return data;
    }

    /**
     * Like getVideoCodecTitle, but shows "name / format / <max resolution> max." and leaves out
     * the method.
     */
    public static String getVideoCodecSummary(Context context, XCCodecVideo video) {
        int textId;
        if (video.isAutomatic()) {
            textId = 2131689496;
        } else {
            if (!video.getName().isEmpty()) {
                String summary = video.getName() + " / " + getCodecFormatName(context, video);
                return summary + " / " + video.getMaximumResolution().toString() + " max.";
            }
            textId = 2131689617;
        }
        return context.getString(textId);
    }

    /**
     * Maps the whole content behind uri read-only. Returns null when the resolver gives no
     * descriptor or on IOException, which includes a missing file.
     */
    public static MappedByteBuffer mapFile(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "r", null)) {
            if (descriptor == null) {
                return null;
            }
            // Closing the stream and descriptor at the end of these blocks does not invalidate the
            // returned buffer: a mapping stays valid after its channel is closed.
            try (FileInputStream stream = new FileInputStream(descriptor.getFileDescriptor())) {
                FileChannel channel = stream.getChannel();
                long size = channel.size();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * nightMode 0 leaves the configuration untouched. Returns null when no raw resource with this
     * name exists.
     */
    public static InputStream openRawResource(Context context, String name, int nightMode) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        Configuration configuration = new Configuration(resources.getConfiguration());
        int uiMode = configuration.uiMode;
        // temporarily switch to day (1) or night (other) resources
        if (nightMode != 0) {
            configuration.uiMode = nightMode == 1 ? 16 : 32;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        int identifier = resources.getIdentifier(name, "raw", packageName);
        if (identifier == 0) {
            return null;
        }
        InputStream stream = resources.openRawResource(identifier);
        // Restoring must come after openRawResource, since the resource variant is picked under
        // the configuration in force when it is opened.
        if (nightMode != 0) {
            configuration.uiMode = uiMode;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return stream;
    }

    /**
     * Stores the television flag under key 1. On a television the status is shown as a toast;
     * elsewhere a string is stored under key 100 and handed to NotificationHelper.
     */
    public static void fillStatusArray(Context context, SparseArray targetArray) {
        targetArray.put(1, TvDetector.isTelevision(context));
        if (TvDetector.isTelevision(context)) {
            showStatusToast(context, targetArray);
            return;
        }
        targetArray.put(100, context.getString(2131689893));
        NotificationHelper.getInstance().show(context, targetArray, context.getString(2131689893));
    }

    /**
     * Reads a raw resource under the current day/night configuration and decodes it with the
     * platform default charset through ByteArrayOutputStream.toString().
     */
    public static String readRawText(Context context, String name) {
        InputStream stream = openRawResource(context, name, 0);
        ByteArrayOutputStream result = null;
        if (stream != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            try {
                while (true) {
                    int read = stream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
                output.close();
                stream.close();
                result = output;
            } catch (IOException e) {
                logError("a", "failed on read package file " + name + " message " + e.getMessage());
            }
        }
        return result.toString();
    }

    /**
     * Writes node's children into serializer and returns 0, or logs and returns -1 at the first
     * failure; nothing already written is undone.
     */
    public static int recursiveBuild(XmlSerializer serializer, TreeNode node) {
        // Iterates over a copy, so changes to node.children during serialization do not disturb
        // the loop.
        for (ChildLink child : new ArrayList<>(node.children)) {
            Object value = child.value;
            // A TreeNode child becomes an element named by its tag, holding its own children
            // written recursively.
            if (value instanceof TreeNode) {
                TreeNode subNode = (TreeNode) value;
                try {
                    serializer.startTag("", subNode.tag);
                    if (recursiveBuild(serializer, subNode) != 0) {
                        logError("a", "failed on recursiveBuild");
                        return -1;
                    }
                    serializer.endTag("", subNode.tag);
                } catch (Exception e) {
                    logError("a", "exception " + e.getMessage());
                    return -1;
                }
            } else {
                // Any other child becomes a "value" attribute, wrapped in an element named by the
                // key, e.g. <width value="1280"/>, or, for an empty key name, placed on the
                // element currently open.
                String tag = child.key.name;
                try {
                    // XmlSerializer accepts attributes only right after startTag, so empty-key
                    // children must come before any child element in node.children; otherwise the
                    // serializer throws and -1 is returned.
                    if (tag.compareTo("") != 0) {
                        serializer.startTag("", tag);
                    }
                    serializer.attribute("", "value", child.value.toString());
                    if (tag.compareTo("") != 0) {
                        serializer.endTag("", tag);
                    }
                } catch (Exception e) {
                    logError("a", "exception " + e.getMessage());
                    return -1;
                }
            }
        }
        return 0;
    }

    /**
     * Throws IllegalArgumentException when any entry is null or empty. Below SDK 33 the positions
     * of POST_NOTIFICATIONS entries are collected, and when every entry is one, nothing is
     * requested.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        HashSet<Integer> indicesToRemove = new HashSet<>();
        for (int i = 0; i < permissions.length; i++) {
            if (TextUtils.isEmpty(permissions[i])) {
                throw new IllegalArgumentException("Permission request for permissions " + Arrays.toString(permissions)
                        + " must not contain null or empty values");
            }
            if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(permissions[i], "android.permission.POST_NOTIFICATIONS")) {
                indicesToRemove.add(i);
            }
        }
        int removeCount = indicesToRemove.size();
        String[] filtered = removeCount > 0 ? new String[permissions.length - removeCount] : permissions;
        if (removeCount > 0) {
            if (removeCount == permissions.length) {
                return;
            }
            int next = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (!indicesToRemove.contains(i)) {
                    filtered[next] = permissions[i];
                    next++;
                }
            }
        }
        v.a_2.b(activity, permissions, requestCode);
    }

    public static void setTint(Drawable drawable, int color) {
        z.a_2.g(drawable, color);
    }

    /**
     * The dialog is 90% of the physical display width, capped at 400 times the scaled density;
     * height -2 is WRAP_CONTENT. Example: 1080 px at density 3 gives 972, while 2560 px at density
     * 2 gives 800.
     */
    public static DialogHolder createMessageDialog(Context context, String title, String message) {
        XCSize size = getDisplaySize(context);
        int maxWidth = (int) (getScaledDensity(context) * 400.0F);
        int width = size.width = (int) (size.width * 0.9F);
        size.height = -2;
        if (width > maxWidth) {
            size.width = maxWidth;
        }
        String buttonText = context.getString(2131689660);
        DialogHolder holder = new DialogHolder(0, (byte) 0);
        holder.dialog = null;
        holder.callback = null;
        View view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(2131492984, null);
        Dialog dialog = new Dialog(context);
        holder.dialog = dialog;
        dialog.setContentView(view);
        dialog.getWindow().setLayout(size.width, size.height);
        TextView titleView = (TextView) view.findViewById(2131296678);
        TextView messageView = (TextView) view.findViewById(2131296676);
        Button okButton = (Button) view.findViewById(2131296677);
        View cancelButton = (Button) view.findViewById(2131296674);
        titleView.setText(title);
        messageView.setText(message);
        okButton.setText(buttonText);
        cancelButton.setVisibility(View.GONE);
        // Only the OK button is shown. The int given to the listeners is 0 here, and 1 or 2 in
        // createConfirmDialog.
        okButton.setOnClickListener(new DialogButtonListener(holder, 0));
        dialog.setOnDismissListener(new DialogDismissListener(holder, 0));
        okButton.requestFocus();
        return holder;
    }

    public static void setTintList(Drawable drawable, ColorStateList colorStateList) {
        z.a_2.h(drawable, colorStateList);
    }

    /**
     * Same sizing and layout as createMessageDialog, with both buttons shown and their texts
     * supplied by the caller.
     */
    public static DialogHolder createConfirmDialog(Context context, String title, String message, String okText,
            String cancelText) {
        XCSize size = getDisplaySize(context);
        int maxWidth = (int) (getScaledDensity(context) * 400.0F);
        int width = size.width = (int) (size.width * 0.9F);
        size.height = -2;
        if (width > maxWidth) {
            size.width = maxWidth;
        }
        DialogHolder holder = new DialogHolder(0, (byte) 0);
        holder.dialog = null;
        holder.callback = null;
        View view = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(2131492984, null);
        Dialog dialog = new Dialog(context);
        holder.dialog = dialog;
        dialog.setContentView(view);
        dialog.getWindow().setLayout(size.width, size.height);
        TextView titleView = (TextView) view.findViewById(2131296678);
        TextView messageView = (TextView) view.findViewById(2131296676);
        Button okButton = (Button) view.findViewById(2131296677);
        Button cancelButton = (Button) view.findViewById(2131296674);
        titleView.setText(title);
        messageView.setText(message);
        okButton.setText(okText);
        cancelButton.setText(cancelText);
        okButton.setOnClickListener(new DialogButtonListener(holder, 1));
        cancelButton.setOnClickListener(new DialogButtonListener(holder, 2));
        dialog.setOnDismissListener(new DialogDismissListener(holder, 1));
        okButton.requestFocus();
        return holder;
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
        z.a_2.i(drawable, mode);
    }

    /**
     * Same width rule as createMessageDialog; the dialog itself is built by DialogHolder.
     */
    public static DialogHolder createListDialog(Context context, ArrayList items) {
        XCSize size = getDisplaySize(context);
        int maxWidth = (int) (getScaledDensity(context) * 400.0F);
        int width = size.width = (int) (size.width * 0.9F);
        size.height = -2;
        if (width > maxWidth) {
            size.width = maxWidth;
        }
        return new DialogHolder(context, size, items);
    }

    /**
     * Shows the text from buildStatusSpannable, followed by the string under key 4 when present,
     * as a toast; nothing is shown when that text is null. On a television a custom layout is used
     * and the toast sits at the bottom end with both offsets, elsewhere at the bottom centre with
     * only the vertical offset.
     */
    public static void showStatusToast(Context context, SparseArray info) {
        // Key 1 is read further down to choose where the toast is placed.
        info.put(1, TvDetector.isTelevision(context));
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (layoutInflater == null) {
            return;
        }
        TextView title = null;
        View toastRoot = null;
        Toast toast;
        if (TvDetector.isTelevision(context)) {
            toastRoot = layoutInflater.inflate(2131493013, null);
            if (toastRoot == null) {
                return;
            }
            title = (TextView) toastRoot.findViewById(2131296837);
            if (title == null) {
                return;
            }
        }
        final int horizontalOffset = (int) context.getResources().getDimension(2131099786);
        final int verticalOffset = (int) context.getResources().getDimension(2131099787);
        CharSequence spannableString = buildStatusSpannable(context, info, true);
        if (spannableString != null) {
            String audioStatus = (String) info.get(4);
            if (audioStatus != null) {
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(spannableString);
                ssb.append(new SpannableString(audioStatus));
                spannableString = ssb;
            }
            if (toastRoot != null && title != null) {
                toast = new Toast(context);
                title.setText(spannableString);
                // One line per 20 characters, at least 1: 45 characters give 2 lines.
                int lines = spannableString.length() / 20;
                if (lines < 1) {
                    lines = 1;
                }
                title.setLines(lines);
                title.setMaxLines(lines);
                toast.setView(toastRoot);
                toast.setDuration(2);
            } else {
                toast = Toast.makeText(context, spannableString, 2);
            }
            if ((Boolean) info.get(1, Boolean.FALSE)) {
                toast.setGravity(Gravity.BOTTOM | Gravity.END, horizontalOffset, verticalOffset);
            } else {
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, verticalOffset);
            }
            toast.show();
        }
    }

    /**
     * Rounds value to a multiple of alignment, downward unless roundUp is set and value is not
     * already aligned. Example: 1080 to 32 gives 1056 down and 1088 up. A zero value or alignment
     * returns value unchanged, and for negative values integer division rounds toward zero.
     */
    public static int alignTo(boolean roundUp, int value, int alignment) {
        if (value != 0 && alignment != 0) {
            if (roundUp && value % alignment != 0) {
                value += alignment;
            }
            value = value / alignment * alignment;
        }
        return value;
    }

    /**
     * Type 1 reads the destination format and type 2 the source format; any other type, and any
     * format not listed, gives the fallback string.
     */
    public static String getCodecFormatName(Context context, XCCodecVideo video) {
        int type = video.getType();
        int format;
        if (type != 1) {
            if (type != 2) {
                format = 1162760014;
            } else {
                format = video.getSourceFormat();
            }
        } else {
            format = video.getDestinationFormat();
        }
        if (format == 1162760014) {
            return context.getString(2131689617);
        }
        switch (format) {
            case 825259617:
                return "AV1";
            case 875967048:
                return "H.264";
            case 892744264:
                return "H.265";
            case 1480085590:
                return "VP8";
            case 1480151126:
                return "VP9";
            default:
                return context.getString(2131689617);
        }
    }

    /**
     * Up to and including 1000 the raw number is shown; above that the value is scaled by powers
     * of 1000 and shown with two decimals. Example: 1500000 gives "1.50 Mbit(s)/sec", while
     * exactly 1000000 gives "1000.00 kbit(s)/sec" because the tests are strict. The decimal
     * separator follows the default locale.
     */
    public static String formatBitrate(long bitrate) {
        String unit;
        double bitrateRate = (double) bitrate;
        if (bitrateRate <= 1000.0) {
            return String.valueOf(bitrate) + " bit(s)/sec";
        }
        if (bitrateRate > 1000000000.0) {
            bitrateRate /= 1000000000.0;
            unit = "Gbit(s)/sec";
        } else if (bitrateRate > 1000000.0) {
            bitrateRate /= 1000000.0;
            unit = "Mbit(s)/sec";
        } else if (bitrateRate > 1000.0) {
            bitrateRate /= 1000.0;
            unit = "kbit(s)/sec";
        } else {
            unit = "bit(s)/sec";
        }
        return String.format("%.2f ", bitrateRate) + unit;
    }

    /**
     * Names other than "adaptive" and "constant" get the fallback string; getBitrateModeText maps
     * the same names to different strings.
     */
    public static String getBitrateModeLabel(Context context, BitrateMode bitrateMode) {
        int modeString = 2131689822;
        if (bitrateMode.name.compareTo("adaptive") == 0) {
            modeString = 2131689476;
        } else if (bitrateMode.name.compareTo("constant") == 0) {
            modeString = 2131689527;
        }

        return context.getString(modeString);
    }

    public static SpannableString makeBoldSpannable(String text) {
        int length = text.length();
        SpannableString spannabled = new SpannableString(text);
        spannabled.setSpan(new StyleSpan(1), 0, length, 33);
        return spannabled;
    }

    /**
     * The text depends on type (1 or 2), room (0, 1 or 2) and method (2 or 1). Room 0 gives one
     * string whatever the method, and any other value at any level gives the fallback string.
     */
    public static String getCodecModeLabel(Context context, XCCodecVideo video) {
        int textId;
        if (video.getType() == 1) {
            int room = video.getRoom();
            if (room == 0) {
                return context.getString(2131689495);
            }
            if (room == 1) {
                if (video.getMethod() == 2) {
                    textId = 2131689675;
                } else if (video.getMethod() == 1) {
                    textId = 2131689677;
                } else {
                    textId = 2131689617;
                }
            } else if (room == 2) {
                if (video.getMethod() == 2) {
                    textId = 2131689791;
                } else if (video.getMethod() == 1) {
                    textId = 2131689793;
                } else {
                    textId = 2131689617;
                }
            } else {
                textId = 2131689617;
            }
        } else if (video.getType() == 2) {
            int room = video.getRoom();
            if (room == 0) {
                return context.getString(2131689495);
            }
            if (room == 1) {
                if (video.getMethod() == 2) {
                    textId = 2131689674;
                } else if (video.getMethod() == 1) {
                    textId = 2131689676;
                } else {
                    textId = 2131689617;
                }
            } else if (room == 2) {
                if (video.getMethod() == 2) {
                    textId = 2131689790;
                } else if (video.getMethod() == 1) {
                    textId = 2131689792;
                } else {
                    textId = 2131689617;
                }
            } else {
                textId = 2131689617;
            }
        } else {
            textId = 2131689617;
        }
        return context.getString(textId);
    }

    /**
     * Returns null when the notification service is unavailable. Also records activityClass on the
     * shared NotificationHelper as a side effect.
     */
    public static Notification createCaptureNotification(Context context, Class activityClass) {
        NotificationHelper helper = NotificationHelper.getInstance();
        String title = context.getString(2131689893);
        String text = context.getString(2131689731) + "...";
        NotificationManager manager = (NotificationManager) context.getSystemService("notification");
        Intent intent = new Intent(context, activityClass);
        Notification notification;
        if (manager == null) {
            logError("i", "no manager");
            notification = null;
        } else {
            Notification.Builder builder = new Notification.Builder(context);
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 26) {
                // From SDK 26 notifications need a channel; it is created only while the stored id
                // is empty, and the id is then kept in the helper.
                if (helper.captureChannelId.isEmpty()) {
                    helper.captureChannelId = NotificationHelper.createChannel(manager, title, "Capture Service",
                            "capture service notifications");
                }
                builder = ApiCompat.newNotificationBuilder(context, helper.captureChannelId);
            }
            // A time-stamped action makes this intent differ from earlier ones, so
            // PendingIntent.getActivity creates a fresh PendingIntent instead of matching an
            // existing one with request code 0.
            intent.setAction(title + System.currentTimeMillis());
            intent.setFlags(67108864);
            // From SDK 31 a PendingIntent must declare its mutability, hence the different flag
            // value there.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    sdk >= 31 ? 301989888 : 268435456);
            builder.setOngoing(true);
            builder.setCategory("service");
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(2131165368);
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setAutoCancel(true);
            builder.setShowWhen(true);
            helper.activityClass = activityClass;
            notification = builder.build();
        }
        return notification;
    }

    /**
     * "0" gets its own string; any other value is shown as "<prefix> <value> <suffix>".
     */
    public static String getLatencyLabel(Context context, LatencyOption option) {
        if (option.value.compareTo("0") == 0) {
            return context.getString(2131689957);
        }
        return context.getString(2131689895) + " " + option.value + " " + context.getString(2131689953);
    }

    /**
     * Turns the status in info into text. Key 32 must hold the Integer status code; a missing
     * entry throws NullPointerException on unboxing. Codes outside 0 to 22 return null.
     */
    public static SpannableString buildStatusSpannable(Context context, SparseArray info, boolean highlighted) {
        ArrayList<String> lines = new ArrayList<>();

        int code = (Integer) info.get(32);

        // Codes 0 to 2 build styled text with the title and nickname in bold and honour
        // highlighted; all other codes return plain text and ignore it.
        switch (code) {
            case 0:
                // Code 0 reads title (key 0), nickname (key 5), role (key 3), self flag (key 2)
                // and video flag (key 1); all must be present.
                String title = (String) info.get(0);
                String short_nick = (String) info.get(5);
                int role = (Integer) info.get(3);
                boolean self = (Boolean) info.get(2);
                boolean video = (Boolean) info.get(1);

                lines.add(context.getString(2131689828));
                lines.add(" ");
                lines.add("BOLD");
                lines.add(title);
                lines.add(" ");
                lines.add(context.getString(2131689827));
                lines.add(". ");

                // The nickname part is added only for a non-empty nickname.
                if (short_nick.compareTo("") != 0) {
                    lines.add(context.getString(2131689742));
                    lines.add(": ");
                    lines.add("BOLD");
                    lines.add(short_nick);
                    lines.add(". ");
                }
                // Only roles 0 to 3 add text, and only when self is false.
                switch (role) {
                    case 0:
                        if (!self) {
                            final int message = video ? 2131689823 : 2131689824;
                            lines.add(context.getString(message));
                            lines.add(". ");
                        }
                        break;
                    case 1:
                        if (!self) {
                            final int message = video ? 2131689663 : 2131689764;
                            lines.add(context.getString(message));
                            lines.add(". ");
                        }
                        break;
                    case 2:
                        if (!self) {
                            lines.add(context.getString(2131689514));
                            lines.add("... ");
                        }
                        break;
                    case 3:
                        if (!self) {
                            lines.add(context.getString(2131689734));
                            lines.add(". ");
                        }
                        break;
                }
                return buildStyledText(lines, highlighted);
            case 1:
                title = (String) info.get(0);
                short_nick = (String) info.get(5);
                lines.add(context.getString(2131689830));
                lines.add(" ");
                lines.add("BOLD");
                lines.add(title);
                lines.add(" ");
                lines.add(context.getString(2131689829));
                lines.add(". ");
                if (short_nick.compareTo("") != 0) {
                    lines.add(context.getString(2131689742));
                    lines.add(": ");
                    lines.add("BOLD");
                    lines.add(short_nick);
                    lines.add(". ");
                }
                return buildStyledText(lines, highlighted);
            case 2:
                title = (String) info.get(0);
                short_nick = (String) info.get(5);
                lines.add(context.getString(2131689832));
                lines.add(" ");
                lines.add("BOLD");
                lines.add(title);
                lines.add(" ");
                lines.add(context.getString(2131689831));
                lines.add(". ");
                if (short_nick.compareTo("") != 0) {
                    lines.add(context.getString(2131689742));
                    lines.add(": ");
                    lines.add("BOLD");
                    lines.add(short_nick);
                    lines.add(". ");
                }
                return buildStyledText(lines, highlighted);
            case 3:
                final String str = context.getString(2131689853);
                final String failedToListen = context.getString(2131689687);
                return new SpannableString(str + ". " + failedToListen + ". ");
            case 4:
                final String failedToConnect = context.getString(2131689530);
                XCAddress addr = (XCAddress) info.get(7);
                return new SpannableString(failedToConnect + " " + addr.buildString() + ". ");
            case 5:
                final String failedToRead = context.getString(2131689652);
                final String permission = context.getString(2131689694);
                return new SpannableString(failedToRead + ". " + permission + ". ");
            case 6:
                final String stringBuilder = context.getString(2131689854) + ". ";
                return new SpannableString(stringBuilder);
            case 7:
                String msg2 = (String) info.get(6);
                return new SpannableString(msg2 + ". " + context.getString(2131689626) + ". ");
            case 8:
                return new SpannableString(context.getString(2131689627) + ". ");
            case 9:
                final String info2 = context.getString(2131689863) + ". ";
                return new SpannableString(info2);
            case 10:
                final String stringBuffer = context.getString(2131689784) + ". ";
                return new SpannableString(stringBuffer);
            case 11:
                final String temp3 = context.getString(2131689785) + ". ";
                return new SpannableString(temp3);
            case 12:
                final String mutedAudio = context.getString(2131689577) + ". ";
                return new SpannableString(mutedAudio);
            case 13:
                final String unmutedAudio = context.getString(2131689578) + ". ";
                return new SpannableString(unmutedAudio);
            // Codes 14, 15 and 16 share one message.
            case 14:
            case 15:
            case 16:
                final String localCameraMuted = context.getString(2131689580) + ". ";
                return new SpannableString(localCameraMuted);
            case 17:
                final String localCameraUnmuted = context.getString(2131689592) + ". ";
                return new SpannableString(localCameraUnmuted);
            case 18:
                final String cameraMuted = context.getString(2131689584) + ". ";
                return new SpannableString(cameraMuted);
            case 19:
                final String blurredCamera = context.getString(2131689714) + ". ";
                return new SpannableString(blurredCamera);
            case 20:
                final String cameraUnmuted = context.getString(2131689585) + ". ";
                return new SpannableString(cameraUnmuted);
            case 21:
                title = (String) info.get(8);
                return new SpannableString(context.getString(2131689617) + title + ". " + context.getString(2131689693) + ". ");
            case 22:
                final String customStatusMessage = (String) info.get(9);
                final String formattedCustomMessage = customStatusMessage + ". ";
                return new SpannableString(formattedCustomMessage);
        }

        return null;
    }

    /**
     * Formats as "WxH@F <fps text>" with the rate truncated to an integer, so 30000/1001 gives 29.
     * A zero denominator uses the numerator as the rate.
     */
    public static String formatResolution(Context context, XCVideoResolution resolution) {
        XCFraction rate = resolution.rate;
        double frame_rate;
        if (rate.denominator != 0) {
            frame_rate = (double) rate.numerator / (double) rate.denominator;
        } else {
            frame_rate = (double) rate.numerator;
        }

        String fps = context.getString(2131689606);

        return String.valueOf(resolution.size.width) + "x" + String.valueOf(resolution.size.height) + "@" + String.valueOf((int) frame_rate) + " " + fps;
    }

    /**
     * First and last name from extras, joined by a space, and either may be missing; first "A" and
     * last "B" give "A B". With neither, the XCXID text of contactId is used. The note is appended
     * with no separator.
     */
    public static String buildContactName(UserProfile info) {
        StringBuilder cells = new StringBuilder();
        String fName = "";
        String lName = "";
        XCXID sid = null;
        RawStringValue firstStringName = (RawStringValue) info.extras.get("node.firstname.field");
        if (firstStringName == null) {
            firstStringName = new RawStringValue();
            firstStringName.value = "";
        }
        fName = firstStringName.value;
        RawStringValue lastStringName = (RawStringValue) info.extras.get("node.lastname.field");
        if (lastStringName == null) {
            lastStringName = new RawStringValue();
            lastStringName.value = "";
        }
        lName = lastStringName.value;
        sid = new XCXID(info.contactId);
        String fname = sid.getString();
        if (!fName.isEmpty() || !lName.isEmpty()) {
            fname = "";
            if (!fName.isEmpty()) {
                fname = fName;
            }
            if (!lName.isEmpty()) {
                if (!fname.isEmpty()) {
                    fname = fname.concat(" ");
                }
                fname = StringUtils.concat(fname, lName);
            }
        }
        cells.append(fname);
        cells.append(info.note);
        return cells.toString();
    }

    /**
     * Names not listed get the fallback string.
     */
    public static String getQualityLabel(Context context, VideoQuality quality) {
        int textId;
        if (quality.name.compareTo("low") == 0) {
            textId = 2131689629;
        } else {
            String name = quality.name;
            textId = name.compareTo("classic") == 0 ? 2131689517
                    : name.compareTo("medium") == 0 ? 2131689634
                    : name.compareTo("high") == 0 ? 2131689603
                    : name.compareTo("super") == 0 ? 2131689759
                    : name.compareTo("maximum") == 0 ? 2131689633
                    : name.compareTo("automatic") == 0 ? 2131689495 : 2131689822;
        }
        return context.getString(textId);
    }

    /**
     * Same as createCaptureNotification, but with its own channel, text and icon.
     */
    public static Notification createNetworkNotification(Context context, Class activityClass) {
        NotificationHelper helper = NotificationHelper.getInstance();
        String title = context.getString(2131689893);
        String text = context.getString(2131689766);
        NotificationManager manager = (NotificationManager) context.getSystemService("notification");
        Intent intent = new Intent(context, activityClass);
        Notification notification;
        if (manager == null) {
            logError("i", "no manager");
            notification = null;
        } else {
            Notification.Builder builder = new Notification.Builder(context);
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= 26) {
                if (helper.networkChannelId.isEmpty()) {
                    helper.networkChannelId = NotificationHelper.createChannel(manager, title, "Network Service",
                            "network service notifications");
                }
                builder = ApiCompat.newNotificationBuilder(context, helper.networkChannelId);
            }
            intent.setAction(title + System.currentTimeMillis());
            intent.setFlags(67108864);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    sdk >= 31 ? 301989888 : 268435456);
            builder.setOngoing(true);
            builder.setCategory("service");
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(2131165339);
            builder.setContentTitle(title);
            builder.setContentText(text);
            builder.setAutoCancel(true);
            builder.setShowWhen(true);
            helper.activityClass = activityClass;
            notification = builder.build();
        }
        return notification;
    }

    public static String getBitrateModeText(Context context, BitrateMode bitrateMode) {
        int modeTitle = 2131689822;
        if (bitrateMode.name.compareTo("adaptive") == 0) {
            modeTitle = 2131689477;
        } else if (bitrateMode.name.compareTo("constant") == 0) {
            modeTitle = 2131689821;
        }
        return context.getString(modeTitle);
    }

    public static String getStoreUrl() {
        String link = "market://details?id=".concat("com.example.streamer");
        return link;
    }

    public static String getQualityShortLabel(Context context, VideoQuality quality) {
        String name = quality.name;
        return context.getString(name.compareTo("automatic") == 0 ? 2131689496
                : name.compareTo("maximum") == 0 ? 2131689667 : 2131689564);
    }

    /**
     * Output is "flag message" under the fixed tag "debug"; callers build the message even when it
     * is then dropped.
     */
    public static void logDebug(String flag, String remoteMsg) {
        if (AppUtils.logLevel >= 4) {
            Log.d("debug", flag + " " + remoteMsg);
        }
    }

    public static void logError(String flag, String remoteMsg) {
        if (AppUtils.logLevel >= 1) {
            Log.e("error", flag + " " + remoteMsg);
        }
    }

    public static void logVerbose(String flag, String remoteMsg) {
        if (AppUtils.logLevel >= 5) {
            Log.v("verbose", flag + " " + remoteMsg);
        }
    }

    public static void logWarning(String flag, String remoteMsg) {
        if (AppUtils.logLevel >= 2) {
            Log.w("warning", flag + " " + remoteMsg);
        }
    }

    /**
     * Only ids containing ".chnl" and "p2m.bnd." but not "p2p.bnd." get a numbered label, counting
     * from 1, so index 0 shows 1; every other id gets one default string.
     */
    public static String getChannelLabel(Context context, XCXID xcxid) {
        String text = xcxid.getString();
        if (!text.contains(".chnl")) {
            return context.getString(2131689630);
        }
        if (text.contains("p2p.bnd.")) {
            return context.getString(2131689630);
        }
        if (text.contains("p2m.bnd.")) {
            return context.getString(2131689509) + " " + (ChannelHelper.getIndex(xcxid) + 1);
        }
        return context.getString(2131689630);
    }

    /**
     * Returns 0 when granted and -1 when denied, the same values PackageManager uses. A null
     * permission throws NullPointerException.
     */
    public static int checkSelfPermission(Context context, String permission) {
        boolean granted = true;
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        int sdk = Build.VERSION.SDK_INT;
        // POST_NOTIFICATIONS is a runtime permission only from SDK 33; below that it is answered
        // from whether the app may post notifications.
        if (sdk < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
            v.f_2 notificationManager = new v.f_2(context);
            // On SDK 24 and above the answer comes from v.e.a.
            if (sdk >= 24) {
                granted = v.e.a(notificationManager.a);
            } else {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService("appops");
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                String packageName = context.getApplicationContext().getPackageName();
                int uid = applicationInfo.uid;
                try {
                    // Below SDK 24 the hidden AppOpsManager.checkOpNoThrow is called through
                    // reflection, and any result other than 0 counts as denied.
                    Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Class<?>[] parameterTypes = {int.class, int.class, String.class};
                    Method method = appOpsClass.getMethod("checkOpNoThrow", parameterTypes);
                    Integer op = (Integer) appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class);
                    if (((Integer) method.invoke(appOps, op, Integer.valueOf(uid), packageName)).intValue() != 0) {
                        granted = false;
                    }
                } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                    // treat as granted
                }
            }
            return !granted ? -1 : 0;
        }
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    /**
     * Null is ignored and an IOException from close is swallowed; other exceptions still
     * propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // no-op
            }
        }
    }

    public static SpannableString makeColoredSpannable(int color, String processedString) {
        SpannableString spannableString = new SpannableString(processedString);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, processedString.length(), 33);
        return spannableString;
    }

    /**
     * Concatenates the entries, treating each "BOLD" entry as a marker that makes the following
     * entry bold rather than as text. Example: ["A ", "BOLD", "xyz", "."] gives "A xyz." with
     * "xyz" bold. A literal "BOLD" can therefore never be shown, and a trailing marker has no
     * effect.
     */
    public static SpannableString buildStyledText(ArrayList<String> messageIdSet, boolean brighten) {
        String baseString = "";
        for (String currentData : messageIdSet) {
            if (currentData.compareTo("BOLD") != 0) {
                baseString = StringUtils.concat(baseString, currentData);
            }
        }
        SpannableString spannableString = new SpannableString(baseString);
        // brighten paints the whole text white.
        if (brighten) {
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannableString.length(), 33);
        }
        int offSet = 0;
        boolean bold = false;
        for (String currentData : messageIdSet) {
            if (bold) {
                spannableString.setSpan(new StyleSpan(1), offSet, offSet + currentData.length(), 33);
                bold = false;
            }
            if (currentData.compareTo("BOLD") == 0) {
                bold = true;
            } else {
                // Offsets advance only for real text, since markers are absent from the built
                // string.
                offSet += currentData.length();
            }
        }
        return spannableString;
    }

    /**
     * The resource stream is closed whatever copyToFile returns or throws.
     */
    public static boolean copyResourceToFile(File file, Resources resources, int resourceId) {
        InputStream stream = null;
        try {
            stream = resources.openRawResource(resourceId);
            return copyToFile(file, stream);
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * Overwrites file with the rest of stream and returns false on IOException, possibly leaving
     * part of it written. stream is not closed here; the caller owns it.
     */
    public static boolean copyToFile(File file, InputStream stream) {
        // Disk writes are allowed on the calling thread even under a strict policy, and the
        // previous policy is restored in finally.
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskWrites();
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = stream.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(output);
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Picks the font with the lowest score: 2 * |extractor.d(font) - targetWeight|, plus 1 when
     * extractor.h(font) differs from italic. Style bit 1 selects 700, otherwise 400; bit 2 sets
     * italic. Example: for 700 italic, a font at 700 upright scores 1 and one at 600 italic scores
     * 200, so the first wins. Ties keep the earlier font, and an empty array gives null.
     */
    public l_2 findBestFont(int style, l_2[] fonts) {
        x0.e extractor = new x0.e(18);
        int targetWeight = (style & 1) == 0 ? 400 : 700;
        boolean italic = (style & 2) != 0;
        l_2 best = null;
        int bestScore = Integer.MAX_VALUE;
        for (l_2 font : fonts) {
            int score = Math.abs(extractor.d(font) - targetWeight) * 2 + (extractor.h(font) == italic ? 0 : 1);
            if (best == null || bestScore > score) {
                best = font;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * Copies stream into a temporary file and loads the typeface from it; returns null when no
     * file can be made, the copy fails or loading throws. The file is deleted on every path,
     * success included, and stream is not closed here.
     */
    public Typeface createFromInputStream(Context context, InputStream stream) {
        File file = createTempFontFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!copyToFile(file, stream)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    /**
     * Same as createFromInputStream, with the resource as the source.
     */
    public Typeface createFromResourcesFontFile(Context context, Resources resources, int resourceId, String path,
            int style) {
        File file = createTempFontFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!copyResourceToFile(file, resources, resourceId)) {
                return null;
            }
            return Typeface.createFromFile(file.getPath());
        } catch (RuntimeException e) {
            return null;
        } finally {
            file.delete();
        }
    }

    public abstract void setNextWaiter(g_2 waiter, g_2 next);

    public abstract void setWaiterThread(g_2 waiter, Thread thread);

    public abstract boolean swapListeners(h_2 future, d_2 listener);

    public abstract boolean compareAndSetValue(h_2 future, Object expect, Object update);

    public abstract boolean compareAndSetWaiters(h_2 future, g_2 expect, g_2 update);

    public abstract Typeface createFromFontFamilyFilesResourceEntry(Context context, x.f_2 entry, Resources resources,
            int style);

    public abstract Typeface createFromFontInfo(Context context, l_2[] fonts, int style);
}
