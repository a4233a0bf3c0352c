package app.media;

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
import android.content.pm.PackageManager;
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
import android.os.Trace;
import android.text.Spannable;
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

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import app.dispatch.ScaleFactors;
import app.ui.items.ApiCompat;
import app.ui.items.AudioBuffer;
import app.ui.items.DialogCancelListener;
import app.ui.items.DialogDismissListener;
import app.ui.items.NotificationHelper;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;


import net.dortevo.xctool.AudioCodecInfo;
import net.dortevo.xctool.BitrateMode;
import net.dortevo.xctool.BroadcastManager;
import net.dortevo.xctool.CodecProfile;
import net.dortevo.xctool.PlaybackDelay;
import net.dortevo.xctool.ResolutionProfile;
import net.dortevo.xctool.RawStringValue;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.SettingsNode;
import net.dortevo.xctool.TreeItem;
import net.dortevo.xctool.VideoCodecInfo;
import net.dortevo.xctool.VideoSizeFps;
import net.dortevo.xctool.XCAddress;
import net.dortevo.xctool.XCApplication;
import net.dortevo.xctool.XCAudioDimension;
import net.dortevo.xctool.XCCenterAction;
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
     * Gate for the four log helpers. A message is written only when logLevel is at least the
     * helper's threshold: error 1, warning 2, debug 4, verbose 5. The starting value 4 lets
     * everything except verbose through, and 0 silences all of them. It is a public mutable static
     * read by every caller.
     */
    public static int logLevel = 4;
    /**
     * Reflection cache for isTraceEnabled. It stays null until Trace.isEnabled has failed once.
     * After it is set, every later call takes the reflective path.
     */
    public static Method isTagEnabledMethod;
    /**
     * Filled from Trace.TRACE_TAG_APP in the same step that fills isTagEnabledMethod, so it is
     * meaningful only while that field is non-null.
     */
    public static long traceTagApp;

    /**
     * All these named values are zero, so comparisons cannot tell them apart. MODE_NONE is the one
     * read in this class, by openRawResourceForUiMode and readRawResourceAsString, where it means
     * the uiMode is left unchanged.
     */
    public static final int FLAG_DEFAULT = 0;
    public static final int FLAG_NONE = 0;

    public static final int ROLE_DEFAULT = 0;
    public static final int ROLE_NONE = 0;

    public static final int STATE_IDLE = 0;

    public static final int MODE_NONE = 0;

    /**
     * AppUtils is abstract, so these constructors run only from a subclass. A subclass instance is
     * the only way to reach the instance methods createFromInputStream and
     * createFromResourcesFontFile.
     */
    public AppUtils() {
        new ConcurrentHashMap<>();
    }

    public AppUtils(int i) {}

    /**
     * Tests each character from currentIndex onward, including currentIndex itself, and returns
     * the index of the first ASCII letter other than e or E, or the length when none remains. (c -
     * 'Z') * (c - 'A') <= 0 holds exactly when c lies in 'A'..'Z', because the product is zero or
     * negative only inside that range; the same holds for lowercase. Example: in "M10 20L30 40",
     * starting at 1 returns 6, the L. In "1e-5L2", starting at 0 skips the e and returns 4.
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
     * Returns a new array of exactly newSize elements holding the first min(newSize, length)
     * values; any extra slots stay 0.0f as Java initializes them. Example: {1,2,3} with newSize 5
     * gives {1,2,3,0,0}, and with 2 gives {1,2}. A negative size throws IllegalArgumentException
     * before allocation, and a null source fails when its length is read.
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
     * Walks every codec MediaCodecList reports. It keeps those whose encoder flag equals encoder
     * and that list mimeType, compared case-insensitively, and returns the first one whose
     * hardware guess equals hardware. null means nothing matched. A name without "google" counts
     * as hardware, and names containing ".secure" or ".SEC" are passed over. codecName has its
     * dots removed and is lower-cased, so "OMX.foo.AAC.Encoder" becomes "omxfooaacencoder".
     * priority is a fixed constant here, not taken from the codec.
     */
    public static AudioCodecInfo findAudioCodec(String mimeType, boolean encoder, boolean hardware) {
        MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
        AudioCodecInfo codec = new AudioCodecInfo();
        codec.priority = 1835233388;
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
                // Both breaks below end only the loop over this codec's types. The outer loop then
                // moves on to the next codec, so a rejected name never ends the search.
                if (name.contains(".secure") || name.contains(".SEC")) {
                    logDebug("a", "findCodec skip secure codec");
                    break;
                }
                if (hardware != isHardware) {
                    break;
                }
                codec.codecName = name.replaceAll("\\.", "").toLowerCase();
                codec.mimeType = mimeType;
                codec.hwAccelerated = hardware;
                return codec;
            }
        }
        return null;
    }

    /**
     * Uses the same selection rules as findAudioCodec: encoder flag, case-insensitive MIME, the
     * "google" name test, and skipping secure names. For the first match it fills a VideoCodecInfo
     * from the codec's capabilities: the dimension alignment, a minimum and maximum resolution
     * with frame rate, a pixel format code in priority, and for "video/avc" the profile names and
     * level strings. It returns null if no codec qualifies. Each call queries MediaCodecList
     * again.
     */
    public static VideoCodecInfo findVideoCodec(String mimeType, boolean encoder, boolean hardware) {
        MediaCodecInfo[] codecInfos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
        VideoCodecInfo codec = new VideoCodecInfo();
        // profiles and levels start empty and are filled only for "video/avc", so other MIME types
        // return empty lists.
        codec.profiles = new ArrayList<>();
        codec.levels = new ArrayList<>();
        codec.minResolution = new XCVideoResolution();
        codec.maxResolution = new XCVideoResolution();
        codec.size = new XCSize();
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
                // As in findAudioCodec, these breaks end only this codec's type loop and the
                // search continues with the next codec.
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
                // The alignment object is stored as codec.size, and both names refer to that one
                // object. Raising width or height to 32 below therefore also changes codec.size,
                // so every later setStride call aligns to at least 32. Example: a codec reporting
                // 2x2 alignment ends with codec.size at 32x32.
                XCSize alignment = new XCSize(videoCapabilities.getWidthAlignment(),
                        videoCapabilities.getHeightAlignment());
                codec.size = alignment;
                if (alignment.width < 32) {
                    alignment.width = 32;
                }
                if (alignment.height < 32) {
                    alignment.height = 32;
                }
                // The minimum starts at 768x768@30. It takes the codec's lower bounds only when
                // either bound exceeds 768. A codec allowing 64x64 still gets 768x768, while lower
                // bounds of 1000x64 give 1000x64. setStride then aligns the chosen minimum to
                // codec.size.
                XCSize defaultMinSize = new XCSize(768, 768);
                XCSize defaultMaxSize = new XCSize(1280, 1280);
                codec.minResolution = new XCVideoResolution(defaultMinSize.width, defaultMinSize.height, 30, 1);
                if (supportedWidths.getLower().intValue() > defaultMinSize.width
                        || supportedHeights.getLower().intValue() > defaultMinSize.height) {
                    codec.minResolution = new XCVideoResolution(supportedWidths.getLower().intValue(),
                            supportedHeights.getLower().intValue(), 30, 1);
                }
                codec.minResolution.setStride(codec.size, false);
                // The maximum starts at 1280x1280@30 and takes the codec's upper width and height
                // when both are non-zero, before being aligned to codec.size.
                codec.maxResolution = new XCVideoResolution(defaultMaxSize.width, defaultMaxSize.height, 30, 1);
                if (supportedWidths.getUpper().intValue() != 0 && supportedHeights.getUpper().intValue() != 0) {
                    codec.maxResolution = new XCVideoResolution(supportedWidths.getUpper().intValue(),
                            supportedHeights.getUpper().intValue(), 30, 1);
                }
                codec.maxResolution.setStride(codec.size, false);
                XCSize maxSize = codec.maxResolution.size;
                // A maximum taller than it is wide has its height cut to the width, so 1920x4096
                // becomes 1920x1920. This edits the size object held by codec.maxResolution in
                // place.
                if (maxSize.height > maxSize.width) {
                    logDebug("a", "findCodec set height " + codec.maxResolution.size.height + " to width "
                            + codec.maxResolution.size.width);
                    XCSize squareSize = codec.maxResolution.size;
                    squareSize.height = squareSize.width;
                }
                maxSize = codec.maxResolution.size;
                // Frame rates are probed in order. If the maximum size is supported at 60 fps it
                // is kept at 60. Otherwise, if it is supported at 30 fps it is kept at 30.
                // Otherwise the fixed candidate sizes below are searched.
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
                        XCSize aligned4096x4096 = new XCSize(size4096x4096).setStride(codec.size, true);
                        XCSize aligned4096x2160 = new XCSize(size4096x2160).setStride(codec.size, true);
                        XCSize aligned3840x2160 = new XCSize(size3840x2160).setStride(codec.size, true);
                        XCSize aligned2048x2048 = new XCSize(size2048x2048).setStride(codec.size, true);
                        XCSize aligned2048x1080 = new XCSize(size2048x1080).setStride(codec.size, true);
                        XCSize aligned1920x1080 = new XCSize(size1920x1080).setStride(codec.size, true);
                        // Candidates run largest first: the six sizes aligned to codec.size, then
                        // the same six unaligned. The first pass uses each VideoSizeFps's own
                        // frameRate. The second pass sets every candidate to 30 fps and runs
                        // whatever the first pass found, so its first match, if any, becomes the
                        // final maximum. If neither pass matches, maxResolution keeps the value
                        // set above.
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
                        for (VideoSizeFps candidate : candidates) {
                            XCSize candidateSize = candidate.size;
                            if (videoCapabilities.areSizeAndRateSupported(candidateSize.width, candidateSize.height,
                                    candidate.frameRate)) {
                                candidateSize = candidate.size;
                                codec.maxResolution = new XCVideoResolution(candidateSize.width,
                                        candidateSize.height, candidate.frameRate, 1);
                                break;
                            }
                        }
                        for (VideoSizeFps candidate : candidates) {
                            candidate.frameRate = 30;
                        }
                        for (VideoSizeFps candidate : candidates) {
                            XCSize candidateSize = candidate.size;
                            if (videoCapabilities.areSizeAndRateSupported(candidateSize.width, candidateSize.height,
                                    candidate.frameRate)) {
                                candidateSize = candidate.size;
                                codec.maxResolution = new XCVideoResolution(candidateSize.width,
                                        candidateSize.height, candidate.frameRate, 1);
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
                // Color formats are searched in a fixed order of preference. Each later group runs
                // only while priority still holds 1162760014, the NONE value, and the first hit in
                // a group sets priority and ends that group. On SDK 29 and later, codes 21 and
                // 2135033992 come before 19. Below 29, 19 and 21 are checked together in the
                // codec's own order, with 2135033992 as the next fallback. The last step sets the
                // NV12 code if nothing matched, so priority is not NONE after it.
                if (Build.VERSION.SDK_INT >= 29) {
                    for (int colorFormat : colorFormats) {
                        if (colorFormat == 21 || colorFormat == 2135033992) {
                            codec.priority = 842094158;
                            break;
                        }
                    }
                    if (codec.priority == 1162760014) {
                        for (int colorFormat : colorFormats) {
                            if (colorFormat == 19) {
                                codec.priority = 808596553;
                                break;
                            }
                        }
                    }
                } else {
                    for (int colorFormat : colorFormats) {
                        if (colorFormat == 19) {
                            codec.priority = 808596553;
                            break;
                        }
                        if (colorFormat == 21) {
                            codec.priority = 842094158;
                            break;
                        }
                    }
                    if (codec.priority == 1162760014) {
                        for (int colorFormat : colorFormats) {
                            if (colorFormat == 2135033992) {
                                codec.priority = 842094158;
                                break;
                            }
                        }
                    }
                }
                if (codec.priority == 1162760014) {
                    for (int colorFormat : colorFormats) {
                        if (colorFormat == 20) {
                            codec.priority = 842094169;
                            break;
                        }
                        if (colorFormat == 39) {
                            codec.priority = 825382478;
                            break;
                        }
                    }
                }
                if (codec.priority == 1162760014) {
                    for (int colorFormat : colorFormats) {
                        if (colorFormat == 2141391872) {
                            codec.priority = 842094158;
                            break;
                        }
                    }
                }
                if (codec.priority == 1162760014) {
                    for (int colorFormat : colorFormats) {
                        if (colorFormat == 2130706688) {
                            codec.priority = 825382478;
                            break;
                        }
                    }
                }
                if (codec.priority == 1162760014) {
                    for (int colorFormat : colorFormats) {
                        if (colorFormat == 22) {
                            codec.priority = 842150985;
                            break;
                        }
                        if (colorFormat == 23) {
                            codec.priority = 909203033;
                            break;
                        }
                    }
                }
                if (codec.priority == 1162760014) {
                    for (int colorFormat : colorFormats) {
                        if (colorFormat == 40) {
                            codec.priority = 825644622;
                            break;
                        }
                        if (colorFormat == 24 || colorFormat == 2135042184) {
                            codec.priority = 909203022;
                            break;
                        }
                    }
                }
                if (codec.priority == 1162760014) {
                    for (int colorFormat : colorFormats) {
                        if (colorFormat == 2135181448) {
                            codec.priority = 875714126;
                            break;
                        }
                    }
                }
                if (codec.priority == 1162760014) {
                    logDebug("a", "findCodec switch to default NV12");
                    codec.priority = 842094158;
                }
                // For AVC only, each profile-level entry adds a name when its profile is one of
                // the five listed values, and adds a level string for every set bit tested in its
                // level mask. Duplicates are therefore normal: two entries both at level 4.1 add
                // "4.1" twice. Strings are added in the order of the checks, so "1.b", tested from
                // bit 2, comes after "1.3".
                if (mimeType.compareTo("video/avc") == 0) {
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
                        if ((level.level & 1) != 0) {
                            codec.levels.add("1");
                        }
                        if ((level.level & 4) != 0) {
                            codec.levels.add("1.1");
                        }
                        if ((level.level & 8) != 0) {
                            codec.levels.add("1.2");
                        }
                        if ((level.level & 0x10) != 0) {
                            codec.levels.add("1.3");
                        }
                        if ((level.level & 2) != 0) {
                            codec.levels.add("1.b");
                        }
                        if ((level.level & 0x20) != 0) {
                            codec.levels.add("2");
                        }
                        if ((level.level & 0x40) != 0) {
                            codec.levels.add("2.1");
                        }
                        if ((level.level & 0x80) != 0) {
                            codec.levels.add("2.2");
                        }
                        if ((level.level & 0x100) != 0) {
                            codec.levels.add("3");
                        }
                        if ((level.level & 0x200) != 0) {
                            codec.levels.add("3.1");
                        }
                        if ((level.level & 0x400) != 0) {
                            codec.levels.add("3.2");
                        }
                        if ((level.level & 0x800) != 0) {
                            codec.levels.add("4");
                        }
                        if ((level.level & 0x1000) != 0) {
                            codec.levels.add("4.1");
                        }
                        if ((level.level & 0x2000) != 0) {
                            codec.levels.add("4.2");
                        }
                        if ((level.level & 0x4000) != 0) {
                            codec.levels.add("5");
                        }
                        if ((level.level & 0x8000) != 0) {
                            codec.levels.add("5.1");
                        }
                        if ((level.level & 0x10000) != 0) {
                            codec.levels.add("5.2");
                        }
                        if ((level.level & 0x20000) != 0) {
                            codec.levels.add("6");
                        }
                        if ((level.level & 0x40000) != 0) {
                            codec.levels.add("6.1");
                        }
                        if ((level.level & 0x80000) != 0) {
                            codec.levels.add("6.2");
                        }
                    }
                }
                // Names are normalized as in findAudioCodec. hwAccelerated echoes the request,
                // which the earlier check has already made equal to the name-based guess.
                codec.codecName = name.replaceAll("\\.", "").toLowerCase();
                codec.mimeType = mimeType;
                codec.hwAccelerated = hardware;
                return codec;
            }
        }
        return null;
    }

    /**
     * An automatic codec gets a fixed string, and an empty name gets the fallback string.
     * Otherwise the result is "name / method / format": methods 2 and 1 each select their own
     * string, any other method gets the fallback, and the format comes from getCodecFormatName.
     * Example: name "enc", method 1, type 1 with an H.264 destination gives "enc / <method-1 text>
     * / H.264".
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
     * Keeps the model alone when it already starts with the brand, otherwise uses "brand model".
     * The test is case-sensitive: brand "acme" with model "acme X1" stays "acme X1", while model
     * "Acme X1" becomes "acme Acme X1". Results of two or more characters get an upper-case first
     * letter. The text is then stored with XCXID.setFromString and read back with getString, so
     * the result is whatever form XCXID keeps.
     */
    public static String getDeviceName() {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String brandAndModel = brand + " " + model;
        if (brand == null || brand.length() == 0 || model == null || model.length() == 0 || model.indexOf(brand) != 0) {
            model = brandAndModel;
        }
        String capitalized = model.length() >= 2 ? Character.toUpperCase(model.charAt(0)) + model.substring(1) : model;
        return new XCXID().setFromString(capitalized).getString();
    }

    /**
     * Reads the default display's metrics. scaledDensity is the density multiplied by the user's
     * font scale, and the dialog builders multiply it by 400 to cap dialog width.
     */
    public static float getScaledDensity(Context context) {
        Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        return metrics.scaledDensity;
    }

    /**
     * Gives the physical pixel size of the default display via getPhysicalDisplaySize, not the
     * size of the app window.
     */
    public static XCSize getDisplaySize(Context context) {
        return getPhysicalDisplaySize(((WindowManager) context.getSystemService("window")).getDefaultDisplay());
    }

    /**
     * If getMode returns null the result is 0x0, because a new Point starts at 0,0.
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

    /**
     * Maps the configured locale to one of fourteen codes, falling back to "en" when nothing
     * matches or any exception occurs. The first pass goes in list order: a code with an
     * underscore must equal the lower-cased "language_country", and a plain code must equal the
     * language. The second pass takes the first code that begins with the language. Examples:
     * es-US meets "es_us" before "es"; es-ES gets "es"; pt-PT has no exact match and falls to
     * "pt_br"; zh-CN falls to "zh_hans".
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
            for (String code : supported) {
                if (code.contains("_") && code.compareTo(lowerCode) == 0) {
                    return code;
                }
                if (code.compareTo(language) == 0) {
                    return code;
                }
            }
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
     * Creates an empty file in the cache directory named ".font<pid>-<tid>-<n>", using the first n
     * from 0 to 99 for which createNewFile succeeds. That call creates atomically, so two callers
     * never get the same file. Returns null when there is no cache directory or all 100 names
     * fail. The caller owns the file and must delete it, as the Typeface helpers do in their
     * finally blocks.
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
     * Accepts only 6 to 32 characters inclusive, each from the listed set of ASCII letters,
     * digits, space and the shown punctuation. Examples: "abc" fails on length, "my_name1" passes,
     * and "name~1" fails because ~ is not listed. A null argument throws on the length call.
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
     * Reads the whole avatar file under settings in the files directory into memory. Any
     * IOException, including a missing file, is logged as a warning and returns an empty array, so
     * callers should test the length rather than null. available() only sizes the output buffer;
     * the loop reads until -1.
     */
    public static byte[] readAvatar(Context context) {
        File file = new File(context.getFilesDir(), "/settings/streamer.avatar");
        byte[] data;
        try {
            FileInputStream input = new FileInputStream(file);
            byte[] buffer = new byte[1024];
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
     * Shares the automatic and unnamed cases with getVideoCodecTitle. Otherwise it drops the
     * method part and appends the maximum resolution: "name / format / <resolution> max.".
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
     * Opens the URI read-only through the ContentResolver and maps its whole current size
     * read-only. The descriptor and the stream are both closed by try-with-resources before
     * returning, and an NIO mapping stays valid after its channel closes. A null descriptor or any
     * IOException, including a missing file, returns null.
     */
    public static MappedByteBuffer mapFile(Context context, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "r", null)) {
            if (descriptor == null) {
                return null;
            }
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
     * Looks up a raw resource by name, optionally under a forced day or night uiMode.
     * updateConfiguration changes the app's shared Resources object, so the saved uiMode is
     * restored both on the not-found path and after opening. The stream is opened before the
     * restore so that it comes from the forced variant. An unknown name returns null.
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
            if (nightMode != 0) {
                configuration.uiMode = uiMode;
                resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            }
            return null;
        }
        InputStream stream = resources.openRawResource(identifier);
        if (nightMode != 0) {
            configuration.uiMode = uiMode;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return stream;
    }

    /**
     * Writes the television flag to key 1. On a television the status goes to showStatusToast,
     * which needs key 32 and its fields to be filled already. Elsewhere, key 100 receives the
     * title string and NotificationHelper shows the array.
     */
    public static void fillStatusArray(Context context, SparseArray targetArray) {
        targetArray.put(1, XCApplication.isTelevision(context));
        if (XCApplication.isTelevision(context)) {
            showStatusToast(context, targetArray);
            return;
        }
        targetArray.put(100, context.getString(2131689893));
        NotificationHelper.getInstance().show(context, targetArray, context.getString(2131689893));
    }

    /**
     * Reads a raw resource under the current uiMode into a String; ByteArrayOutputStream.toString
     * decodes with the platform default charset. A missing resource or a read failure gives ""
     * rather than null.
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
        return result != null ? result.toString() : "";
    }

    /**
     * Serializes a SettingsNode tree depth-first, iterating a copy of node.items so changes to
     * that list do not disturb the walk. A SettingsNode value becomes an element named after that
     * node, with its items inside. Any other value becomes an element named by the key text with
     * one "value" attribute from toString. Example: width=1280 and an "audio" node holding
     * rate=48000 give <width value="1280"/><audio><rate value="48000"/></audio>. Returns 0 on
     * success and -1 at the first exception, leaving the output partly written.
     */
    public static int recursiveBuild(XmlSerializer serializer, SettingsNode node) {
        for (TreeItem child : new ArrayList<>(node.items)) {
            Object value = child.value;
            if (value instanceof SettingsNode) {
                SettingsNode subNode = (SettingsNode) value;
                try {
                    serializer.startTag("", subNode.name);
                    if (recursiveBuild(serializer, subNode) != 0) {
                        logError("a", "failed on recursiveBuild");
                        return -1;
                    }
                    serializer.endTag("", subNode.name);
                } catch (Exception e) {
                    logError("a", "exception " + e.getMessage());
                    return -1;
                }
            } else {
                String tag = child.key.text;
                try {
                    // An empty key opens no element, so the attribute lands on the most recently
                    // started element. XmlSerializer accepts attributes only right after startTag,
                    // so an untagged item that follows a child element throws, and the method
                    // returns -1. A null value also throws inside this try and returns -1.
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
     * Rejects the whole request if any entry is null or empty. Below API 33, POST_NOTIFICATIONS is
     * dropped, because it is not a runtime permission there. If every entry is dropped the method
     * returns without calling ActivityCompat, so no permission result arrives for that request
     * code. Example on API 30: {CAMERA, POST_NOTIFICATIONS} becomes {CAMERA}. On API 33 both are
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
        // With nothing removed, filtered is the caller's own array; otherwise it is a shorter copy
        // that keeps the original order.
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
        ActivityCompat.requestPermissions(activity, filtered, requestCode);
    }

    /**
     * Delegates to DrawableCompat.setTint; setTintList and setTintMode below do the same for their
     * arguments.
     */
    public static void setTint(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable, color);
    }

    /**
     * Builds the one-button dialog but does not show it, and returns the holder: holder.dialog is
     * the Dialog and holder.callback starts null. Width is 90% of the physical display width,
     * capped at 400 times scaledDensity. For example, 1080 px at 2.75 gives min(972, 1100) = 972,
     * and 2560 px at 2.0 gives 800. The cancel button is hidden. The OK button and dismissal each
     * report through a listener built with code 0.
     */
    public static AudioBuffer createMessageDialog(Context context, String title, String message) {
        XCSize size = getDisplaySize(context);
        int maxWidth = (int) (getScaledDensity(context) * 400.0F);
        int width = size.width = (int) (size.width * 0.9F);
        size.height = -2;
        if (width > maxWidth) {
            size.width = maxWidth;
        }
        String buttonText = context.getString(2131689660);
        AudioBuffer holder = new AudioBuffer(0, (byte) 0);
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
        okButton.setOnClickListener(new DialogCancelListener(holder, 0));
        dialog.setOnDismissListener(new DialogDismissListener(holder, 0));
        okButton.requestFocus();
        return holder;
    }

    public static void setTintList(Drawable drawable, ColorStateList colorStateList) {
        DrawableCompat.setTintList(drawable, colorStateList);
    }

    /**
     * Uses the same layout and width rule as createMessageDialog, but shows both buttons with
     * caller texts. OK uses listener code 1, cancel code 2, and dismissal code 1. Nothing here
     * calls show.
     */
    public static AudioBuffer createConfirmDialog(Context context, String title, String message, String okText,
            String cancelText) {
        XCSize size = getDisplaySize(context);
        int maxWidth = (int) (getScaledDensity(context) * 400.0F);
        int width = size.width = (int) (size.width * 0.9F);
        size.height = -2;
        if (width > maxWidth) {
            size.width = maxWidth;
        }
        AudioBuffer holder = new AudioBuffer(0, (byte) 0);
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
        okButton.setOnClickListener(new DialogCancelListener(holder, 1));
        cancelButton.setOnClickListener(new DialogCancelListener(holder, 2));
        dialog.setOnDismissListener(new DialogDismissListener(holder, 1));
        okButton.requestFocus();
        return holder;
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
        DrawableCompat.setTintMode(drawable, mode);
    }

    /**
     * Computes the same capped width and height and passes them with the items to AudioBuffer's
     * three-argument constructor.
     */
    public static AudioBuffer createListDialog(Context context, ArrayList items) {
        XCSize size = getDisplaySize(context);
        int maxWidth = (int) (getScaledDensity(context) * 400.0F);
        int width = size.width = (int) (size.width * 0.9F);
        size.height = -2;
        if (width > maxWidth) {
            size.width = maxWidth;
        }
        return new AudioBuffer(context, size, items);
    }

    /**
     * Needs an Integer under key 32, because buildStatusSpannable unboxes it; it overwrites key 1
     * with the television flag first. It returns silently when there is no inflater, when the
     * television layout or its title view is missing, or when the status code yields no text. A
     * string under key 4 is appended with no separator. On a television the custom layout is used;
     * elsewhere a plain text toast is used.
     */
    public static void showStatusToast(Context context, SparseArray info) {
        info.put(1, XCApplication.isTelevision(context));
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (layoutInflater == null) {
            return;
        }
        TextView title = null;
        View toastRoot = null;
        Toast toast;
        if (XCApplication.isTelevision(context)) {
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
                // One line per 20 characters, at least one: 45 characters give 2 lines and 15 give
                // 1. Integer division drops the remainder, so 59 characters also give 2.
                int lines = spannableString.length() / 20;
                if (lines < 1) {
                    lines = 1;
                }
                title.setLines(lines);
                title.setMaxLines(lines);
                toast.setView(toastRoot);
                toast.setDuration(Toast.LENGTH_LONG);
            } else {
                toast = Toast.makeText(context, spannableString, Toast.LENGTH_LONG);
            }
            // Key 1 holds the television flag set at the top. A television puts the toast at the
            // bottom end with both dimension offsets; other devices centre it at the bottom using
            // only the vertical offset.
            if ((Boolean) info.get(1, Boolean.FALSE)) {
                toast.setGravity(Gravity.BOTTOM | Gravity.END, horizontalOffset, verticalOffset);
            } else {
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, verticalOffset);
            }
            toast.show();
        }
    }

    /**
     * Rounds value down to a multiple of alignment. When roundUp is set and value is not already a
     * multiple, it rounds up instead. A zero value or alignment returns value unchanged, which
     * also avoids dividing by zero. Example with alignment 16: 1000 gives 992 rounding down and
     * 1008 rounding up, and 1008 stays 1008 either way.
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
     * Type 1 reads the destination format, type 2 the source format, and any other type counts as
     * NONE. The code is then matched to one of five names. NONE and unknown codes give the
     * fallback string.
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
     * Values up to 1000 print as whole bits. Larger values are divided by the largest unit they
     * strictly exceed and shown with two decimals. Examples: 1000 gives "1000 bit(s)/sec", 1001
     * gives "1.00 kbit(s)/sec", 2,500,000 gives "2.50 Mbit(s)/sec", and exactly 1,000,000 gives
     * "1000.00 kbit(s)/sec". String.format uses the default locale, so the decimal separator may
     * be a comma.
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
     * "adaptive" and "constant" each pick their own string, and any other name gets the fallback;
     * the match is exact and case-sensitive. getBitrateModeText matches the same names to a
     * different set of strings.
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

    /**
     * Puts one StyleSpan over the whole text of a new SpannableString.
     */
    public static SpannableString makeBoldSpannable(String text) {
        int length = text.length();
        SpannableString spannabled = new SpannableString(text);
        spannabled.setSpan(new StyleSpan(1), 0, length, 33);
        return spannabled;
    }

    /**
     * The string is chosen by type (1 or 2), then room, then method. Room 0 returns one shared
     * string for both types, whatever the method. Rooms 1 and 2 pick separate strings for methods
     * 2 and 1, and type 1 and type 2 use different strings for the same room and method. Any other
     * method, room or type gives the fallback.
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
     * Builds an ongoing service notification that opens activityClass when tapped; it returns null
     * only when the notification service is missing. On API 26 and later, the channel is created
     * once, and its id is cached in the NotificationHelper singleton and reused by later calls.
     * The PendingIntent flags differ from API 31 on. As a side effect, activityClass is stored on
     * the helper.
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
                if (helper.captureChannelId.isEmpty()) {
                    helper.captureChannelId = NotificationHelper.createChannel(manager, title, "Capture Service",
                            "capture service notifications");
                }
                builder = ApiCompat.createNotificationBuilder(context, helper.captureChannelId);
            }
            // The current time is appended to the action so that this Intent differs from earlier
            // ones, and the PendingIntent is not matched to one created before.
            intent.setAction(title + System.currentTimeMillis());
            intent.setFlags(67108864);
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
     * The exact string "0" gets its own label. Any other value reads "<prefix> value <unit>", so
     * "250" shows as "<prefix> 250 <unit>". The test compares raw strings, so "00" takes the
     * second form.
     */
    public static String getLatencyLabel(Context context, PlaybackDelay option) {
        if (option.value.compareTo("0") == 0) {
            return context.getString(2131689957);
        }
        return context.getString(2131689895) + " " + option.value + " " + context.getString(2131689953);
    }

    /**
     * Reads the status code from key 32, which must be present because it is unboxed. Codes 0 to 2
     * build token lists for buildStyledText, where highlighted adds white text over the whole
     * result. The other codes return plain text with ". " endings. An unknown code returns null,
     * which showStatusToast treats as nothing to show.
     */
    public static SpannableString buildStatusSpannable(Context context, SparseArray info, boolean highlighted) {
        ArrayList<String> lines = new ArrayList<>();

        int code = (Integer) info.get(32);

        switch (code) {
            case 0:
                // Code 0 reads title (0), nickname (5), role (3), self (2) and video (1). role,
                // self and video are unboxed, so those keys must hold values. Key 1 is the slot
                // that showStatusToast and fillStatusArray fill with the television flag.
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

                // The nickname sentence is added only for a non-empty key 5. For title "Room" and
                // nickname "bob", the tokens are "<a>", " ", BOLD, "Room", " ", "<b>", ". ",
                // "<c>", ": ", BOLD, "bob", ". ".
                if (short_nick.compareTo("") != 0) {
                    lines.add(context.getString(2131689742));
                    lines.add(": ");
                    lines.add("BOLD");
                    lines.add(short_nick);
                    lines.add(". ");
                }
                // Roles 0 to 3 add a closing sentence only when self is false; roles 0 and 1
                // choose it by the video flag. Other roles add nothing.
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
            // Codes 1 and 2 repeat the title and nickname layout with their own strings and ignore
            // role, self and video.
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
            // Code 4 needs an XCAddress under key 7, or buildString fails on null. Code 7 reads a
            // string from key 6, code 21 from key 8 (appended right after the fallback string with
            // no space), and code 22 from key 9. A missing string among these is concatenated as
            // "null".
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
     * The frame rate is numerator divided by denominator, or the numerator alone when the
     * denominator is 0, and is then truncated. Example: 30000/1001 (29.97) gives "1920x1080@29 "
     * followed by the fps string, and 60/1 shows 60.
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
     * Gives the same string as buildFullName for the same input. An absent name field is replaced
     * by an empty RawStringValue, while a present one must be a RawStringValue or the cast throws.
     * Example: first "Ada", last "Lovelace", postfix "" gives "Ada Lovelace"; with neither name,
     * the result is the contactId string followed by the postfix.
     */
    public static String buildContactName(SessionInfo info) {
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
                fname = fname + lName;
            }
        }
        cells.append(fname);
        cells.append(info.postfix);
        return cells.toString();
    }

    /**
     * Compares quality.value exactly, case-sensitively, with seven names, each mapped to its own
     * string; any other value gets the fallback.
     */
    public static String getQualityLabel(Context context, ResolutionProfile quality) {
        int textId;
        if (quality.value.compareTo("low") == 0) {
            textId = 2131689629;
        } else {
            String name = quality.value;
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
     * Same steps as createCaptureNotification, but with networkChannelId, its own text and its own
     * icon. Both methods store activityClass on the same singleton helper, so whichever runs last
     * sets it.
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
                builder = ApiCompat.createNotificationBuilder(context, helper.networkChannelId);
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

    /**
     * Shares the name tests with getBitrateModeLabel but returns a different string for each case.
     */
    public static String getBitrateModeText(Context context, BitrateMode bitrateMode) {
        int modeTitle = 2131689822;
        if (bitrateMode.name.compareTo("adaptive") == 0) {
            modeTitle = 2131689477;
        } else if (bitrateMode.name.compareTo("constant") == 0) {
            modeTitle = 2131689821;
        }
        return context.getString(modeTitle);
    }

    /**
     * Joins the store details scheme with a fixed package id, not the running package's name.
     */
    public static String getStoreUrl() {
        String link = "market://details?id=".concat("com.example.streamer");
        return link;
    }

    /**
     * Only "automatic" and "maximum" have their own short strings; every other value shares one.
     */
    public static String getQualityShortLabel(Context context, ResolutionProfile quality) {
        String name = quality.value;
        return context.getString(name.compareTo("automatic") == 0 ? 2131689496
                : name.compareTo("maximum") == 0 ? 2131689667 : 2131689564);
    }

    /**
     * Written at logLevel 4 or above under the tag "debug", with the flag prefixed and a space:
     * flag "a" and "findCodec name x" log "a findCodec name x".
     */
    public static void logDebug(String flag, String remoteMsg) {
        if (AppUtils.logLevel >= 4) {
            Log.d("debug", flag + " " + remoteMsg);
        }
    }

    /**
     * Written at logLevel 1 or above under the tag "error", so it is dropped only when logLevel is
     * 0 or below.
     */
    public static void logError(String flag, String remoteMsg) {
        if (AppUtils.logLevel >= 1) {
            Log.e("error", flag + " " + remoteMsg);
        }
    }

    /**
     * Needs logLevel 5 or above, which the starting value of 4 does not reach.
     */
    public static void logVerbose(String flag, String remoteMsg) {
        if (AppUtils.logLevel >= 5) {
            Log.v("verbose", flag + " " + remoteMsg);
        }
    }

    /**
     * Written at logLevel 2 or above under the tag "warning".
     */
    public static void logWarning(String flag, String remoteMsg) {
        if (AppUtils.logLevel >= 2) {
            Log.w("warning", flag + " " + remoteMsg);
        }
    }

    /**
     * Only an id containing ".chnl" and "p2m.bnd." gets the numbered label, and "p2p.bnd." is
     * tested first, so an id with both gets the generic one. The number is parseChannelIndex plus
     * one: an index of 2 shows "<label> 3". Every other id gets the generic string.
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
            return context.getString(2131689509) + " " + (BroadcastManager.parseChannelIndex(xcxid) + 1);
        }
        return context.getString(2131689630);
    }

    /**
     * Returns 0 for granted and -1 for denied, the same values checkPermissionCompat gets from
     * PackageManager. Below API 33, POST_NOTIFICATIONS is answered from notification state:
     * areNotificationsEnabled on API 24 and later, otherwise a reflective
     * AppOpsManager.checkOpNoThrow, where a non-zero mode means denied and any reflection failure
     * counts as granted. Other permissions go to Context.checkPermission for this pid and uid.
     */
    public static int checkSelfPermission(Context context, String permission) {
        boolean granted = true;
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            if (sdk >= 24) {
                granted = notificationManager.areNotificationsEnabled();
            } else {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService("appops");
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                String packageName = context.getApplicationContext().getPackageName();
                int uid = applicationInfo.uid;
                try {
                    Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Class<?>[] parameterTypes = {int.class, int.class, String.class};
                    Method method = appOpsClass.getMethod("checkOpNoThrow", parameterTypes);
                    // OP_POST_NOTIFICATION is static, and Field.get ignores its argument for
                    // static fields, so any object may be passed.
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
     * Null-safe close that swallows only IOException; a RuntimeException from close still
     * propagates.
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

    /**
     * Colours the whole text with one span. The arguments are in the reverse order from
     * makeColoredText(text, color).
     */
    public static SpannableString makeColoredSpannable(int color, String processedString) {
        SpannableString spannableString = new SpannableString(processedString);
        spannableString.setSpan(new ForegroundColorSpan(color), 0, processedString.length(), 33);
        return spannableString;
    }

    /**
     * Works in two passes over the tokens. The first joins every token except the literal "BOLD"
     * into the text and, when brighten is set, adds white over all of it. The second tracks each
     * real token's start and bolds the token that follows a "BOLD" marker. Example: ["Hi", " ",
     * "BOLD", "Bob", "."] gives "Hi Bob." with bold on 3 to 6. A trailing marker has no effect,
     * and the literal text "BOLD" can never be shown.
     */
    public static SpannableString buildStyledText(ArrayList<String> messageIdSet, boolean brighten) {
        String baseString = "";
        for (String currentData : messageIdSet) {
            if (currentData.compareTo("BOLD") != 0) {
                baseString = baseString + currentData;
            }
        }
        SpannableString spannableString = new SpannableString(baseString);
        if (brighten) {
            spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannableString.length(), 33);
        }
        int offSet = 0;
        boolean bold = false;
        for (String currentData : messageIdSet) {
            // The span uses offSet before it advances, so it starts at the current token's first
            // character.
            if (bold) {
                spannableString.setSpan(new StyleSpan(1), offSet, offSet + currentData.length(), 33);
                bold = false;
            }
            if (currentData.compareTo("BOLD") == 0) {
                bold = true;
            } else {
                offSet += currentData.length();
            }
        }
        return spannableString;
    }

    /**
     * openRawResource throws Resources.NotFoundException for a bad id, and it is not caught here.
     * The stream is closed in finally whatever copyToFile returns.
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
     * Overwrites file from stream in 1 KB chunks. It returns true on success and false, with a log
     * line, on IOException. For the length of the copy it relaxes StrictMode's disk-write check on
     * this thread only, and restores the previous policy in finally. The output is closed here;
     * the input stays the caller's to close.
     */
    public static boolean copyToFile(File file, InputStream stream) {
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
     * Copies the stream to a fresh temp file and loads a Typeface from its path. Once the file
     * exists, finally deletes it on every path. Returns null when no temp file is available, the
     * copy fails, or Typeface creation throws a RuntimeException. The input stream is not closed
     * here.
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
     * Same steps from a raw resource id. A bad id throws NotFoundException, a RuntimeException,
     * which is caught here and returned as null.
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

    /**
     * Applies the same rules as isValidInput: 6 to 32 characters, each from the same allowed set.
     */
    public static boolean isValidName(String val) {
        if (val.length() >= 6 && val.length() <= 32) {
            for (int i = 0; i < val.length(); i++) {
                String valid = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 _+-(){}[]<>!@#$^&*=.,:;|";
                if (valid.contains(String.valueOf(val.charAt(i))) == false) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same walk and output as recursiveBuild, logging under flag "v"; the failure log text still
     * says recursiveBuild.
     */
    public static int writeTree(XmlSerializer serializer, SettingsNode node) {
        for (TreeItem t : new ArrayList<>(node.items)) {
            if (t.value instanceof SettingsNode) {
                SettingsNode ts = (SettingsNode) t.value;
                try {
                    serializer.startTag("", ts.name);
                    if (writeTree(serializer, ts) != 0) {
                        logError("v", "failed on recursiveBuild");
                        return -1;
                    }
                    serializer.endTag("", ts.name);
                } catch (Exception e) {
                    logError("v", "exception " + e.getMessage());
                    return -1;
                }
            } else {
                String tag = t.key.text;
                try {
                    if (tag.compareTo("") != 0) {
                        serializer.startTag("", tag);
                    }
                    serializer.attribute("", "value", t.value.toString());
                    if (tag.compareTo("") != 0) {
                        serializer.endTag("", tag);
                    }
                } catch (Exception e) {
                    logError("v", "exception " + e.getMessage());
                    return -1;
                }
            }
        }
        return 0;
    }

    /**
     * Same sequence as openRawResource with the mode first. Mode 1 forces UI_MODE_NIGHT_NO, any
     * other non-zero mode forces UI_MODE_NIGHT_YES, and MODE_NONE leaves the configuration
     * untouched. The original uiMode is restored on both exits.
     */
    public static InputStream openRawResourceForUiMode(int mode, Context context, String path) {
        Resources res = context.getResources();
        String pkgName = context.getPackageName();
        Configuration configuration = new Configuration(res.getConfiguration());
        int currentMode = configuration.uiMode;
        InputStream input;

        if (mode != MODE_NONE) {
            configuration.uiMode = (mode == 1 ? Configuration.UI_MODE_NIGHT_NO : Configuration.UI_MODE_NIGHT_YES);
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }

        String pathFull = path;

        int resId = res.getIdentifier(pathFull, "raw", pkgName);
        if (resId == 0) {
            if (mode != MODE_NONE) {
                configuration.uiMode = currentMode;
                res.updateConfiguration(configuration, res.getDisplayMetrics());
            }
            return null;
        }

        input = res.openRawResource(resId);

        if (mode != MODE_NONE) {
            configuration.uiMode = currentMode;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }

        return input;
    }

    /**
     * Same result as readRawText: "" for a missing resource or read error, otherwise the bytes
     * decoded with the default charset.
     */
    public static String readRawResourceAsString(Context context, String path) {
        InputStream input = openRawResourceForUiMode(MODE_NONE, context, path);
        ByteArrayOutputStream content = null;
        if (input != null) {
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[4096];
            int read;
            try {
                while ((read = input.read(buffer)) != -1) {
                    arrayOutputStream.write(buffer, 0, read);
                }
                arrayOutputStream.close();
                input.close();
                content = arrayOutputStream;
            } catch (IOException ex) {
                logError("v", "failed on read package file " + path + " message " + ex.getMessage());
            }
        }
        return content != null ? content.toString() : "";
    }

    /**
     * Gives first and last name joined by one space, or whichever one is set, or the user id string
     * when neither is. The postfix is always appended. Fields that are present must be
     * RawStringValue or the cast throws.
     */
    public static String buildFullName(SessionInfo meta) {
        String fname = "";
        String lname = "";
        RawStringValue node = null;

        XCXID nxid = new XCXID(meta.contactId);
        String name = nxid.getString();

        if ((node = (RawStringValue) meta.extras.get("node.firstname.field")) != null) {
            fname = node.value;
        }

        if ((node = (RawStringValue) meta.extras.get("node.lastname.field")) != null) {
            lname = node.value;
        }

        if (fname.isEmpty() == false || lname.isEmpty() == false) {
            name = "";
            String miname = "";
            if (fname.isEmpty() == false) {
                miname = fname;
            }
            if (lname.isEmpty() == false) {
                // The space is added only when a first name is already there: "Ada" and "Lovelace"
                // give "Ada Lovelace", and a last name alone gives "Lovelace" with no leading
                // space.
                miname += (miname.isEmpty() ? "" : " ") + lname;
            }
            name = miname;
        }

        return name + meta.postfix;
    }

    /**
     * Same validation and filtering as requestPermissions; excludedCount always equals the size of
     * excludedIds.
     */
    public static void requestPermissionsFiltered(Activity activity, String[] permissions, int code) {
        String[] filteredPermissions = null;
        HashSet<Integer> excludedIds = new HashSet<>();
        int excludedCount = 0;
        for (int i = 0; i < permissions.length; i++) {
            if (TextUtils.isEmpty(permissions[i])) {
                throw new java.lang.IllegalArgumentException("Permission request for permissions "
                        + Arrays.toString(permissions) + " must not contain null or empty values");
            }
            if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(permissions[i], "android.permission.POST_NOTIFICATIONS")) {
                excludedIds.add(i);
                excludedCount++;
            }
        }
        if (excludedCount > 0) {
            if (excludedCount == permissions.length) {
                return;
            }
            filteredPermissions = new String[permissions.length - excludedCount];
        } else {
            filteredPermissions = permissions;
        }
        if (excludedCount > 0) {
            int useId = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (excludedIds.contains(i)) {
                    continue;
                }
                filteredPermissions[useId] = permissions[i];
                useId++;
            }
        }

        ActivityCompat.requestPermissions(activity, filteredPermissions, code);
    }

    /**
     * Accepts an id string that starts with the prefix for mediaSource (0 "stream.", 1
     * "split.stream.") and is exactly as long as the matching template, both as XCXID renders
     * them. extractNumber then reads 8 characters right after the prefix. The result is 2 at or
     * above 2147483648, 1 at or above 1073741824, and 0 below that: 3221225472 gives 2, 1073741824
     * gives 1, 5 gives 0. It returns -1 for null, an unknown source, a mismatch or an unparsable
     * value.
     */
    public static int classifyStreamId(int mediaSource, XCXID stream) {
        if (stream == null) {
            return -1;
        }

        XCXID strMatchTag;
        XCXID strTemplateTag;
        if (mediaSource == 0) {
            strMatchTag = new XCXID().setFromString("stream.");
            strTemplateTag = new XCXID().setFromString("stream.00000000");
        } else if (mediaSource == 1) {
            strMatchTag = new XCXID().setFromString("split.stream.");
            strTemplateTag = new XCXID().setFromString("split.stream.00000000");
        } else {
            logError("v", "invalid method " + mediaSource);
            return -1;
        }

        int stubpos = strMatchTag.getString().length();
        int stublen = strTemplateTag.getString().length();

        if (stream.getString().startsWith(strMatchTag.getString()) == false
                || stream.getString().length() != stublen) {
            logError("v", "stream " + stream.getString() + " is not match with template" + mediaSource);
            return -1;
        }

        Long value = stream.extractNumber(stubpos, 8);
        if (value == null) {
            logError("v", "failed on extractNumber stream " + stream.getString());
            return -1;
        }

        if (value >= 2147483648L) {
            return 2;
        } else if (value >= 1073741824L) {
            return 1;
        }

        return 0;
    }

    /**
     * Tries the plain form, then the split form, and returns the first result that is not -1. A
     * split id fails the plain check first, so it also writes one error log.
     */
    public static int classifyStream(XCXID stream) {
        if (stream == null) {
            return -1;
        }

        int res = classifyStreamId(0, stream);
        if (res != -1) {
            return res;
        }
        res = classifyStreamId(1, stream);
        if (res != -1) {
            return res;
        }

        return -1;
    }

    /**
     * Mode 0 gives 0, meaning no scaling. Modes 1 to 3 give -1, -2 and -3, which calcScaleAspect
     * reads as cover the window, match the width and match the height. Modes 5 to 13 are
     * multipliers: 1.25, 1.5, 2, 2.5, 3, 4, 0.25, 0.5, 0.75. Mode 4 and unknown modes give 1.0.
     */
    public static double getAspectRatioFactor(int mode) {
        double scale = 1.0;
        switch (mode) {
            case 0:
                scale = 0.0;
                break;
            case 1:
                scale = -1.0;
                break;
            case 2:
                scale = -2.0;
                break;
            case 3:
                scale = -3.0;
                break;
            case 5:
                scale = 1.25;
                break;
            case 6:
                scale = 1.5;
                break;
            case 7:
                scale = 2.0;
                break;
            case 8:
                scale = 2.5;
                break;
            case 9:
                scale = 3.0;
                break;
            case 10:
                scale = 4.0;
                break;
            case 11:
                scale = 0.25;
                break;
            case 12:
                scale = 0.5;
                break;
            case 13:
                scale = 0.75;
                break;
            default:
                break;
        }

        return scale;
    }

    /**
     * Same arithmetic as alignTo, with isVideo deciding whether to round up. With alignment 16,
     * 1000 gives 1008 when isVideo is true and 992 when it is false.
     */
    public static int alignDimension(boolean isVideo, int src, int alignment) {
        int dst = src;

        if (src == 0 || alignment == 0) {
            return dst;
        }

        if (isVideo) {
            if (dst % alignment != 0) {
                dst += alignment;
            }
        }

        dst /= alignment;

        return dst * alignment;
    }

    /**
     * Mode 0 takes the source size and mode 1 the window size. Modes 2 to 9 are fixed ratios:
     * 16:9, 16:10, 21:9, 1:1, 2:1, 4:3, 5:4 and 3:2. Any other mode gives 1:1.
     */
    public static XCFraction getAspectFraction(XCSize window, XCSize source, int mode) {
        XCFraction currentAspectRatio = new XCFraction(1, 1);
        switch (mode) {
            case 0:
                currentAspectRatio = new XCFraction(source.width, source.height);
                break;
            case 1:
                currentAspectRatio = new XCFraction(window.width, window.height);
                break;
            case 2:
                currentAspectRatio = new XCFraction(16, 9);
                break;
            case 3:
                currentAspectRatio = new XCFraction(16, 10);
                break;
            case 4:
                currentAspectRatio = new XCFraction(21, 9);
                break;
            case 5:
                currentAspectRatio = new XCFraction(1, 1);
                break;
            case 6:
                currentAspectRatio = new XCFraction(2, 1);
                break;
            case 7:
                currentAspectRatio = new XCFraction(4, 3);
                break;
            case 8:
                currentAspectRatio = new XCFraction(5, 4);
                break;
            case 9:
                currentAspectRatio = new XCFraction(3, 2);
                break;
            default:
                break;
        }

        return currentAspectRatio;
    }

    /**
     * Calls rotate2landscape for ORIENTATION_LANDSCAPE and rotate2portrait otherwise, changing the
     * caller's window object. Modes 0 and 1 return the window size times the factor, or -1x-1 when
     * the factor is not positive (aspect 0 to 3). Modes 2 to 9 fit the largest box of the mode's
     * ratio into the window and scale it only by a positive factor. Other modes return a new,
     * unset XCSize. Example: window 1920x1080, mode 5 (1:1), aspect 6 (1.5) fits 1080x1080 and
     * returns 1620x1620.
     */
    public static XCSize calcReformSize(XCSize window, XCSize source, int mode, int aspect, int orientation) {
        XCSize calcSize = new XCSize();

        double externalScale = AppUtils.getAspectRatioFactor(aspect);
        logDebug("v", "calcReformAspectRatio ar mode " + mode + " window size " + window.width + "x" + window.height);

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.rotate2landscape();
        } else {
            window.rotate2portrait();
        }

        switch (mode) {
            case 0:
            case 1:
                if (externalScale > 0) {
                    calcSize.width = (int) ((double) window.width * externalScale);
                    calcSize.height = (int) ((double) window.height * externalScale);
                } else {
                    calcSize.width = -1;
                    calcSize.height = -1;
                    return calcSize;
                }
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                XCFraction toWindow = getAspectFraction(new XCSize(window.width, window.height),
                        new XCSize(source.width, source.height), mode);
                calcSize = fitToAspect(window, toWindow);

                if (externalScale > 0) {
                    calcSize.width = (int) ((double) calcSize.width * externalScale);
                    calcSize.height = (int) ((double) calcSize.height * externalScale);
                }
                break;
            default:
                break;
        }
        return calcSize;
    }

    /**
     * Returns scale factors relative to the window. It rotates the window per orientation, rotates
     * source in place for rotation 2 or 4, and clears XCCenterAction's force-aspect flag. The
     * target ratio comes from getAspectFraction(scaleFit). A zero factor fits the window to that
     * ratio. A positive factor scales the source and then refits it. A negative factor fits first
     * and then stretches as the -1, -2 or -3 rule says.
     */
    public static ScaleFactors calcScaleAspect(XCSize window, XCSize source, int scaleFit, int aspect, int orientation,
            int rotation) {
        XCFraction currentAspectRatio = new XCFraction(1, 1);

        double scale = AppUtils.getAspectRatioFactor(aspect);
        XCSize alignedSrc = new XCSize();

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.rotate2landscape();
        } else {
            window.rotate2portrait();
        }

        logDebug("v", "calcScaleAspectRatio ar mode " + scaleFit + " window size " + window.width + "x" + window.height);

        XCCenterAction.getInstance().mediaSetForceAspectRatio(false);

        boolean isRotation = rotation == 2 || rotation == 4;
        if (isRotation) {
            source.rotate();
            logDebug("v", "calcScaleAspectRatio rotate video resolution to " + source.width + "x" + source.height);
        }

        XCSize scaledSize = null;
        XCFraction windowAspectRatio = getAspectFraction(window, source, scaleFit);

        // Example: window 1920x1080, source 1280x720, scaleFit 0, aspect 5 (1.25) gives 1600x900.
        // The refit keeps 1600x900, so both factors are 1600/1920 = 900/1080 = 0.833. With aspect
        // 0 the fit is 1920x1080 and both factors are 1.0.
        if (scale != 0) {
            double scaledWidth = (double) (source.width) * scale;
            double scaledHeight = (double) (source.height) * scale;
            if (scale < 0) {
                scaledSize = fitToAspect(window, windowAspectRatio);
                switch ((int) scale) {
                    case -1:
                        // When the fitted box is at least as wide in ratio as the window, the
                        // window height is matched and the width follows, so the box overflows the
                        // window horizontally; otherwise the width is matched. Example: a
                        // 1080x1920 window and a fitted 1080x607 box give height 1920 and width
                        // about 3416.
                        if ((new XCFraction(scaledSize.width, scaledSize.height).getFloat()
                                < new XCFraction(window.width, window.height).getFloat()) == false) {
                            scaledHeight = window.height;
                            scaledWidth = scaledHeight * scaledSize.width / scaledSize.height;
                        } else {
                            scaledWidth = window.width;
                            scaledHeight = scaledWidth * scaledSize.height / scaledSize.width;
                        }
                        break;
                    case -2:
                        scaledWidth = window.width;
                        scaledHeight = scaledWidth * scaledSize.height / scaledSize.width;
                        break;
                    case -3:
                        scaledHeight = window.height;
                        scaledWidth = scaledHeight * scaledSize.width / scaledSize.height;
                        break;
                }
            }
            scaledSize = fitToAspect(new XCSize((int) scaledWidth, (int) scaledHeight), windowAspectRatio);

        } else {
            scaledSize = fitToAspect(window, windowAspectRatio);
        }

        Double scaleX = ((double) (scaledSize.width) / window.width);
        Double scaleY = ((double) (scaledSize.height) / window.height);

        // first and second hold the Double factors as Objects; callers must unbox them.
        ScaleFactors info = new ScaleFactors('\0', 27);
        info.first = scaleX;
        info.second = scaleY;
        logDebug("v", "calcScaleAspectRatio ar mode " + scaleFit + " scale " + scale + " scale x " + info.first
                + " scale y " + info.second);
        // For rotation 2 or 4 the factors are swapped, so first holds the vertical ratio and
        // second the horizontal one.
        if (isRotation) {
            Object temp = info.first;
            info.first = info.second;
            info.second = temp;
        }
        return info;
    }

    /**
     * Returns the largest size with the given ratio that fits inside window, compared through
     * getFloat. A window narrower than the ratio matches the width and derives the height;
     * otherwise the height is matched, including when the ratios are equal. The products are
     * computed as long so they cannot overflow int before the division truncates. Examples:
     * 1920x1080 at 4:3 gives 1440x1080, and at 21:9 gives 1920x822, since 17280/21 = 822.86.
     */
    public static XCSize fitToAspect(XCSize window, XCFraction sourceAspectRatio) {
        XCFraction windowAspectRatio = new XCFraction(window.width, window.height);
        XCSize result = null;

        long horWidth = 0;
        long horHeight = 0;
        long verWidth = 0;
        long verHeight = 0;

        logDebug("v", "window size " + window.width + "x" + window.height
                + " new aspect ratio " + sourceAspectRatio.numerator + ":" + sourceAspectRatio.denominator);

        if (windowAspectRatio.getFloat() < sourceAspectRatio.getFloat()) {
            logDebug("v", "align to window width " + window.width);
            horWidth = window.width;
            horHeight = horWidth * sourceAspectRatio.denominator / sourceAspectRatio.numerator;
            result = new XCSize((int) horWidth, (int) horHeight);
        } else {
            logDebug("v", "align to window height " + window.height);
            verHeight = window.height;
            verWidth = verHeight * sourceAspectRatio.numerator / sourceAspectRatio.denominator;
            result = new XCSize((int) verWidth, (int) verHeight);
        }
        return result;
    }

    /**
     * Colours the whole text with one exclusive span; it gives the same result as
     * makeColoredSpannable with the arguments swapped.
     */
    public static SpannableString makeColoredText(String text, int color) {
        SpannableString recorderText = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        recorderText.setSpan(colorSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return recorderText;
    }

    /**
     * Bolds the whole text with one exclusive span.
     */
    public static SpannableString makeBold(String text) {
        SpannableString boldText = new SpannableString(text);
        boldText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return boldText;
    }

    /**
     * Same decision path as checkSelfPermission, but with named constants: the AppOps mode must
     * equal MODE_ALLOWED, and a reflection failure counts as granted. A null permission throws
     * before any lookup.
     */
    public static int checkPermissionCompat(Context context, String permission) {
        if (permission == null) {
            throw new NullPointerException("permission must be non-null");
        }

        if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
            NotificationManagerCompat permissionContext = NotificationManagerCompat.from(context);
            boolean granted = true;
            if (Build.VERSION.SDK_INT >= 24) {
                granted = permissionContext.areNotificationsEnabled();
            } else {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String packageName = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                try {
                    Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                    Method checkOp = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                    Integer op = (Integer) appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class);
                    if ((int) checkOp.invoke(appOps, op, uid, packageName) != AppOpsManager.MODE_ALLOWED) {
                        granted = false;
                    }
                } catch (ClassNotFoundException e) {
                } catch (NoSuchMethodException e) {
                } catch (NoSuchFieldException e) {
                } catch (InvocationTargetException e) {
                } catch (IllegalAccessException e) {
                } catch (RuntimeException e) {
                }
            }

            return granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }

        int myPpid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        return context.checkPermission(permission, myPpid, myUid);
    }

    /**
     * Same matching as getLanguageCode: exact codes first in list order, then prefix matches, with
     * "en" as the fallback. It logs failures under flag "v".
     */
    @SuppressWarnings("deprecation")
    public static String getSupportedLanguage(Context context) {
        String defaultLang = "en";
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage();

            String language_country = language + "_" + locale.getCountry();

            ArrayList<String> supportedLang = new ArrayList<>();

            supportedLang.add("en"); // English
            supportedLang.add("de"); // German
            supportedLang.add("fr"); // French
            supportedLang.add("it"); // Italian
            supportedLang.add("tr"); // Turkish
            supportedLang.add("pl"); // Polish
            supportedLang.add("ko"); // Korean
            supportedLang.add("ja"); // Japanese
            supportedLang.add("ru"); // Russian
            supportedLang.add("hy"); // Armenian
            supportedLang.add("zh_hans"); // Chinese
            supportedLang.add("es_us"); // Spanish US
            supportedLang.add("pt_br"); // Portuguese Brazil
            supportedLang.add("es"); // Spanish

            language_country = language_country.toLowerCase();

            for (String elem : supportedLang) {
                if (elem.contains("_") && elem.compareTo(language_country) == 0) {
                    return elem;
                }
                if (elem.compareTo(language) == 0) {
                    return elem;
                }
            }

            for (String elem : supportedLang) {
                if (elem.contains(language) && elem.indexOf(language) == 0) {
                    return elem;
                }
            }

            return defaultLang;

        } catch (Exception e) {
            logError("v", "failed on get lang " + e.getLocalizedMessage());
        }

        return defaultLang;
    }

    /**
     * Same as getDisplaySize: physical pixels of the default display mode, or 0x0 when there is no
     * mode.
     */
    public static XCSize getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        android.view.Display display = wm.getDefaultDisplay();
        return getPhysicalDisplaySize(display);
    }

    /**
     * Tries Trace.isEnabled first, which platforms before API 29 lack; the resulting
     * NoSuchMethodError or NoClassDefFoundError is swallowed. It then resolves the hidden
     * Trace.isTagEnabled and TRACE_TAG_APP once by reflection, caches both, and calls the method
     * on every later call. A RuntimeException thrown inside isTagEnabled is rethrown as is, and
     * other causes are wrapped. A lookup failure is logged and gives false.
     */
    public static boolean isTraceEnabled() {
        boolean result = false;
        try {
            if (isTagEnabledMethod == null) {
                return Trace.isEnabled();
            }
        } catch (NoSuchMethodError ignored) {
        } catch (NoClassDefFoundError ignored) {
        }

        try {
            if (isTagEnabledMethod == null) {
                Field traceTagAppField = Trace.class.getField("TRACE_TAG_APP");
                traceTagApp = traceTagAppField.getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", Long.TYPE);
            }
            Object resultValue = isTagEnabledMethod.invoke(null, traceTagApp);
            result = (Boolean) resultValue;
        } catch (Exception e) {
            if (e instanceof InvocationTargetException) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
        }

        return result;
    }

    /**
     * Same read loop as readAvatar, for a different file name under settings, logging under flag
     * "v". Any IOException, including a missing file, leaves the initial empty array as the
     * result.
     */
    public static byte[] readAvatarFile(Context context) {
        byte[] data = new byte[0];
        File avatarFile = new File(context.getFilesDir(), "/settings/obvalia.avatar");
        try {
            FileInputStream avatarStream = new FileInputStream(avatarFile);
            byte[] inputData = new byte[1024];
            ByteArrayOutputStream output = new ByteArrayOutputStream(avatarStream.available());

            int count = 0;
            while ((count = avatarStream.read(inputData)) != -1) {
                output.write(inputData, 0, count);
            }
            data = output.toByteArray();
            output.close();
            avatarStream.close();
        } catch (IOException e) {
            logWarning("v", "failed on read file " + avatarFile.getName() + " message " + e.getMessage());
        }

        return data;
    }

}
