/*
 * Holds the shared numeric and string constants the rest of the program passes around for casting
 * streams, codecs, pixel and audio formats, networking, file transfer and configuration. It has no
 * methods and no state beyond these values. Three kinds of value appear: plain enumerations
 * counted up from zero or from an invalid marker, bit flags that are powers of two meant to be
 * OR-ed together and tested with AND, and rational pairs split into a numerator and a denominator.
 * Every field is a static final primitive or String set by a constant expression, so Java copies
 * each value into the calling code at compile time. Changing a value here takes effect only where
 * callers are recompiled.
 */
package net.dortevo.xctool;

import androidx.annotation.Keep;

/**
 * The AndroidX Keep annotation stops code shrinking from removing or renaming the class, so its
 * name and fields stay reachable by anything that looks them up by name rather than through
 * compiled references.
 */
@Keep
public class XCNetstream {
    /**
     * The P2P name pieces join an empty prefix, the suffix and eight zero characters, giving
     * "stream.00000000".
     */
    public static final String CAST_P2P_STREAM_PREFIX = "";
    public static final String CAST_P2P_STREAM_SUFFIX = "stream.";
    public static final String CAST_P2P_STREAM_POSTFIX = "00000000";
    public static final String CAST_P2P_STREAM_FORMAT = CAST_P2P_STREAM_PREFIX + CAST_P2P_STREAM_SUFFIX + CAST_P2P_STREAM_POSTFIX;

    /**
     * P2M adds a "split." prefix to the same suffix and postfix, giving "split.stream.00000000";
     * the two formats differ only in that prefix.
     */
    public static final String CAST_P2M_STREAM_PREFIX = "split.";
    public static final String CAST_P2M_STREAM_SUFFIX = "stream.";
    public static final String CAST_P2M_STREAM_POSTFIX = "00000000";
    public static final String CAST_P2M_STREAM_FORMAT = CAST_P2M_STREAM_PREFIX + CAST_P2M_STREAM_SUFFIX + CAST_P2M_STREAM_POSTFIX;

    /**
     * Invalid is -1 rather than 0 because 0 is the valid P2P method, so an int field left at
     * Java's default of zero reads as P2P, not as invalid.
     */
    public static final int CAST_METHOD_INVALID = -1;

    public static final int CAST_METHOD_P2P     = 0;
    public static final int CAST_METHOD_P2M     = 1;

    /**
     * Equals the number of valid methods, 0 and 1, so a method value can index an array of this
     * length; adding a method means taking the next value and raising this count.
     */
    public static final int CAST_METHODS_COUNT  = 2;

    /**
     * Stream id ranges are audio [0, 0x40000000), video [0x40000000, 0x80000000) and multiplexed
     * [0x80000000, 0xC0000000), each holding 0x40000000 = 1073741824 ids; each start is the
     * previous start plus its count, so the ranges touch without overlapping.
     */
    public static final long CAST_AUDIO_STREAM_START    = 0x000000000;
    public static final long CAST_AUDIO_STREAM_COUNT    = 0x040000000;

    public static final long CAST_VIDEO_STREAM_START    = 0x040000000;
    public static final long CAST_VIDEO_STREAM_COUNT    = 0x040000000;

    /**
     * The L suffix matters here: as a plain int literal, 0x80000000 is Integer.MIN_VALUE and would
     * widen to a negative long, whereas the other starts and counts fit in a positive int.
     */
    public static final long CAST_AVMUX_STREAM_START    = 0x080000000L;
    public static final long CAST_AVMUX_STREAM_COUNT    = 0x040000000;

    public static final int CAST_MAIN_LINE_P2P      = 0;

    /**
     * Profile codes are not declared in value order: original is 0, downscale 1, negotiation 2,
     * and -1 marks an invalid profile.
     */
    public static final int CAST_PROFILE_DOWNSCALE  = 1;
    public static final int CAST_PROFILE_NEGOTIATION= 2;
    public static final int CAST_PROFILE_ORIGINAL   = 0;
    public static final int CAST_PROFILE_INVALID    = -1;

    /**
     * -1 marks a missing timestamp, so a test for it must compare with this value and not with
     * zero, which is an ordinary long.
     */
    public static final long TIMESTAMP_INVALID      = -1;

    /**
     * NAME_MIN_LEN and NAME_MAX_LEN bound a name to between 6 and 32, and AVATAR_MAX_SIZE is
     * 131072 = 128 × 1024.
     */
    public static final int FIELD_VALUE_MAX                         = 256;
    public static final int NAME_MAX_LEN                            =  32;
    public static final int NAME_MIN_LEN                            =   6;
    public static final int AVATAR_MAX_SIZE                         = 131072;

    //DEAM media types
    public static final int DEAM_MEDIUM_TYPE_NONE                   = 0x00000000;
    /**
     * Medium types are single bits (1, 2, 4, 8, 16) with NONE as 0, so several can be held at
     * once; for example SCREEN | TV = 0x0A, and membership is tested with a bitwise AND.
     */
    public static final int DEAM_MEDIUM_TYPE_GENERAL                = 0x00000001;
    public static final int DEAM_MEDIUM_TYPE_SCREEN                 = 0x00000002;
    public static final int DEAM_MEDIUM_TYPE_VIRTUAL                = 0x00000004;
    public static final int DEAM_MEDIUM_TYPE_TV                     = 0x00000008;
    public static final int DEAM_MEDIUM_TYPE_TEST                   = 0x00000010;

    //---Common constants for play/record codecs---
    public static final int CODEC_METHOD_INVALID                    = 0;
    public static final int CODEC_METHOD_SOFTWARE                   = 1;
    public static final int CODEC_METHOD_HARDWARE                   = 2;

    /** Codec profile invalid (unknown) */
    public static final int CODEC_PROFILE_INVALID                   = 0;
    /**
     * Profiles rise from RESTRICTED at 1 to FULL at 3, above the invalid 0.
     */
    public static final int CODEC_PROFILE_RESTRICTED                = 1;
    public static final int CODEC_PROFILE_MEDIUM                    = 2;
    public static final int CODEC_PROFILE_FULL                      = 3;

    /** Pull codec room is invalid */
    public static final int CODEC_ROOM_INVALID                      = 0x0000;
    /**
     * PLATFORM and CUSTOM are the distinct bits 1 and 2, and 0 marks an invalid room.
     */
    public static final int CODEC_ROOM_PLATFORM                     = 0x0001;
    public static final int CODEC_ROOM_CUSTOM                       = 0x0002;

    public static final int CODEC_TYPE_INVALID                      = 0;
    public static final int CODEC_TYPE_ENCODER                      = 1;
    public static final int CODEC_TYPE_DECODER                      = 2;

    public static final int CODEC_PARAM_INVALID                     = 0;
    /**
     * Unlike the other codec markers, an invalid sequence is -1, so a zeroed field does not read
     * as invalid here.
     */
    public static final int CODEC_SEQUENCE_INVALID                  = -1;

    /**
     * Frame rates are rationals giving frames per second as numerator / denominator; the codec
     * range runs from 30/1 = 30 fps to 60/1 = 60 fps.
     */
    public static final int CODEC_VIDEO_RATE_MIN_NUMERATOR          = 30;   //(fps)
    public static final int CODEC_VIDEO_RATE_MIN_DENOMINATOR        = 1;
    public static final int CODEC_VIDEO_RATE_MAX_NUMERATOR          = 60;   //(fps)
    public static final int CODEC_VIDEO_RATE_MAX_DENOMINATOR        = 1;

    /**
     * Capture allows up to 120/1 = 120 fps, twice the codec maximum, and shares the 30 fps floor.
     */
    public static final int CAPTURE_VIDEO_RATE_MIN_NUMERATOR        = 30;   //(fps)
    public static final int CAPTURE_VIDEO_RATE_MIN_DENOMINATOR      = 1;
    public static final int CAPTURE_VIDEO_RATE_MAX_NUMERATOR        = 120;  //(fps)
    public static final int CAPTURE_VIDEO_RATE_MAX_DENOMINATOR      = 1;

    /**
     * Option and profile sets are long bitmasks, and zero is the empty set, as with every
     * per-codec NONE value below.
     */
    public static final long   CODEC_OPTIONS_NONE                   = 0x00000000L;
    public static final long   CODEC_PROFILES_NONE                  = 0x00000000L;

    //---Interface and message flags---
    public static final int     IFACE_DESC_FLAGS_NONE               = 0x0000;
    /**
     * Interface descriptor flags take one bit each from 0x0001 to 0x0080, so all eight fit in the
     * low byte; for example UP | IP | IPV4 = 0x000D.
     */
    public static final int     IFACE_DESC_FLAG_UP                  = 0x0001;
    public static final int     IFACE_DESC_FLAG_MAC                 = 0x0002;
    public static final int     IFACE_DESC_FLAG_IP                  = 0x0004;
    public static final int     IFACE_DESC_FLAG_IPV4                = 0x0008;
    public static final int     IFACE_DESC_FLAG_IPV6                = 0x0010;
    public static final int     IFACE_DESC_FLAG_LOOPBACK            = 0x0020;
    public static final int     IFACE_DESC_FLAG_BROADCAST           = 0x0040;
    public static final int     IFACE_DESC_FLAG_POINT2POINT         = 0x0080;

    public static final int     MESSAGE_FLAGS_NONE                  = 0x0000;
    /**
     * Confirmation is the only message flag declared, and zero means no flags.
     */
    public static final int     MESSAGE_FLAG_CONFIRMATION           = 0x0001;
    //---

    //---Video formats constants---
    public static final int FOURCC_VIDEO_ABGR           = ('A' | ('B' << 8) | ('G' << 16) | ('R' << 24));
    public static final int FOURCC_VIDEO_RGBA           = ('R' | ('G' << 8) | ('B' << 16) | ('A' << 24));

    public static final int FOURCC_VIDEO_H264           = ('H' | ('2' << 8) | ('6' << 16) | ('4' << 24));
    public static final int FOURCC_VIDEO_H265           = ('H' | ('2' << 8) | ('6' << 16) | ('5' << 24));
    /**
     * VP8 and VP9 fill the fourth character with 'X' so both codes still use four bytes.
     */
    public static final int FOURCC_VIDEO_VP8            = ('V' | ('P' << 8) | ('8' << 16) | ('X' << 24));
    public static final int FOURCC_VIDEO_VP9            = ('V' | ('P' << 8) | ('9' << 16) | ('X' << 24));
    /**
     * AV1 is built from lower-case 'a' and 'v' followed by '0' and '1'; codes are matched by exact
     * int value, so letter case counts.
     */
    public static final int FOURCC_VIDEO_AV1            = ('a' | ('v' << 8) | ('0' << 16) | ('1' << 24));

    public static final int FOURCC_VIDEO_I420           = ('I' | ('4' << 8) | ('2' << 16) | ('0' << 24));
    public static final int FOURCC_VIDEO_YV12           = ('Y' | ('V' << 8) | ('1' << 16) | ('2' << 24));

    public static final int FOURCC_VIDEO_I422           = ('I' | ('4' << 8) | ('2' << 16) | ('2' << 24));
    public static final int FOURCC_VIDEO_YV16           = ('Y' | ('V' << 8) | ('1' << 16) | ('6' << 24));

    public static final int FOURCC_VIDEO_I444           = ('I' | ('4' << 8) | ('4' << 16) | ('4' << 24));
    public static final int FOURCC_VIDEO_YV24           = ('Y' | ('V' << 8) | ('2' << 16) | ('4' << 24));

    public static final int FOURCC_VIDEO_NV12           = ('N' | ('V' << 8) | ('1' << 16) | ('2' << 24));
    public static final int FOURCC_VIDEO_NV21           = ('N' | ('V' << 8) | ('2' << 16) | ('1' << 24));
    public static final int FOURCC_VIDEO_NV16           = ('N' | ('V' << 8) | ('1' << 16) | ('6' << 24));
    public static final int FOURCC_VIDEO_NV61           = ('N' | ('V' << 8) | ('6' << 16) | ('1' << 24));
    public static final int FOURCC_VIDEO_NV24           = ('N' | ('V' << 8) | ('2' << 16) | ('4' << 24));
    public static final int FOURCC_VIDEO_NV42           = ('N' | ('V' << 8) | ('4' << 16) | ('2' << 24));

    /**
     * FOURCC_NONE packs 'N','O','N','E' the same way, giving 0x454E4F4E, so the no-format marker
     * is non-zero and a zeroed field does not equal it.
     */
    public static final int FOURCC_NONE                 = ('N' |('O' <<  8) |('N' << 16) |('E' << 24));

    public static final int MIN_STRIDE_WIDTH            = 4;
    public static final int MIN_STRIDE_HEIGHT           = 1;
    public static final int MAX_STRIDE_WIDTH            = 32;
    public static final int MAX_STRIDE_HEIGHT           = 32;
    /**
     * RGBA_STRIDE is 4, one unit per R, G, B and A component, the same as MIN_STRIDE_WIDTH.
     */
    public static final int RGBA_STRIDE                 = 4;

    /**
     * Audio FOURCCs use the same low-byte-first packing with lower-case characters.
     */
    public static final int FOURCC_AUDIO_OPUS           = ('o' | ('p' << 8) | ('u' << 16) | ('s' << 24));
    public static final int FOURCC_AUDIO_LPCM           = ('l' | ('p' << 8) | ('c' << 16) | ('m' << 24));
    //---

    //---VP8-options & profiles---
    public static final long SPIN_CODEC_OPTION_VP8_NONE             = 0x0000000000000000L;
    public static final long SPIN_CODEC_PROFILE_VP8_NONE            = 0x0000000000000000L;

    public static final long SPIN_CODEC_PROFILE_VP8_PROFILE1        = 0x0000000000000001L;
    public static final long SPIN_CODEC_PROFILE_VP8_PROFILE2        = 0x0000000000000002L;
    public static final long SPIN_CODEC_PROFILE_VP8_PROFILE3        = 0x0000000000000004L;
    public static final long SPIN_CODEC_PROFILE_VP8_PROFILE4        = 0x0000000000000008L;
    //---

    //---VP9-options & profiles---
    public static final long SPIN_CODEC_OPTION_VP9_NONE             = 0x0000000000000000L;
    public static final long SPIN_CODEC_PROFILE_VP9_NONE            = 0x0000000000000000L;

    /**
     * VP9 reuses the VP8 bit values, so a mask has meaning only together with the codec it belongs
     * to.
     */
    public static final long SPIN_CODEC_PROFILE_VP9_PROFILE1        = 0x0000000000000001L;
    public static final long SPIN_CODEC_PROFILE_VP9_PROFILE2        = 0x0000000000000002L;
    public static final long SPIN_CODEC_PROFILE_VP9_PROFILE3        = 0x0000000000000004L;
    public static final long SPIN_CODEC_PROFILE_VP9_PROFILE4        = 0x0000000000000008L;
    //---

    //---AV1-options & profiles---
    public static final long SPIN_CODEC_PROFILE_AV1_NONE            = 0x0000000000000000L;
    public static final long SPIN_CODEC_OPTION_AV1_NONE             = 0x0000000000000000L;
    //---

    //---H264-options & profiles---
    public static final long SPIN_CODEC_OPTION_H264_NONE            = 0x0000000000000000L;
    /**
     * CABAC is option bit 0x1, the same value as CONSTRAINED_BASELINE in the profile mask, so
     * options and profiles have to be kept in separate fields.
     */
    public static final long SPIN_CODEC_OPTION_H264_CABAC           = 0x0000000000000001L;
    public static final long SPIN_CODEC_PROFILE_H264_NONE           = 0x0000000000000000L;
    /**
     * H264 profiles take twelve bits, 0x1 through 0x800; a set such as MAIN | HIGH is 0x4 | 0x10 =
     * 0x14, and one profile is tested with (mask & profile) != 0.
     */
    public static final long SPIN_CODEC_PROFILE_H264_CONSTRAINED_BASELINE   = 0x0000000000000001L;
    public static final long SPIN_CODEC_PROFILE_H264_BASELINE       = 0x0000000000000002L;
    public static final long SPIN_CODEC_PROFILE_H264_MAIN           = 0x0000000000000004L;
    public static final long SPIN_CODEC_PROFILE_H264_EXTENDED       = 0x0000000000000008L;
    public static final long SPIN_CODEC_PROFILE_H264_HIGH           = 0x0000000000000010L;
    public static final long SPIN_CODEC_PROFILE_H264_HIGH_10        = 0x0000000000000020L;
    public static final long SPIN_CODEC_PROFILE_H264_HIGH_422       = 0x0000000000000040L;
    public static final long SPIN_CODEC_PROFILE_H264_HIGH_444       = 0x0000000000000080L;
    public static final long SPIN_CODEC_PROFILE_H264_HIGH_10_INTRA  = 0x0000000000000100L;
    public static final long SPIN_CODEC_PROFILE_H264_HIGH_422_INTRA = 0x0000000000000200L;
    public static final long SPIN_CODEC_PROFILE_H264_HIGH_444_INTRA = 0x0000000000000400L;
    public static final long SPIN_CODEC_PROFILE_H264_CAVLC_444_INTRA= 0x0000000000000800L;
    //---

    //---H265-options & profiles---
    public static final long SPIN_CODEC_OPTION_H265_NONE            = 0x0000000000000000L;
    public static final long SPIN_CODEC_PROFILE_H265_NONE           = 0x0000000000000000L;

    /**
     * MAIN_10 holds the lower bit and MAIN the higher, so bit order does not follow the profile
     * names.
     */
    public static final long SPIN_CODEC_PROFILE_H265_MAIN_10        = 0x0000000000000001L;
    public static final long SPIN_CODEC_PROFILE_H265_MAIN           = 0x0000000000000002L;
    //---

    //---OPUS-options & profiles---
    public static final long SPIN_CODEC_OPTION_OPUS_NONE            = 0x0000000000000000L;
    public static final long SPIN_CODEC_PROFILE_OPUS_NONE           = 0x0000000000000000L;

    /**
     * Opus defines a single profile bit.
     */
    public static final long SPIN_CODEC_PROFILE_OPUS_DEFAULT        = 0x0000000000000001L;
    //---

    //---Audio constants---
    public static final int AUDIO_16_BITS               = 16;
    public static final int AUDIO_FORMAT_SIGNED         = 83; //'S'
    /**
     * The byte-order codes pack two characters with the first in the high byte ('L' = 0x4C, 'E' =
     * 0x45), the reverse of the FOURCC packing above.
     */
    public static final int AUDIO_ORDER_LE              = 19525; //"LE" as 0x4C45
    public static final int AUDIO_ORDER_BE              = 16965; //"BE" as 0x4245
    public static final int AUDIO_STEREO_CHANNELS       = 2;
    public static final int AUDIO_MONO_CHANNELS         = 1;
    public static final int AUDIO_SAMPLE_RATE           = 48000;
    //---

    //---Resolution constants---
    public static final int RESOLUTION_768_X_432_WIDTH      =  768;
    public static final int RESOLUTION_768_X_432_HEIGHT     =  432;

    public static final int RESOLUTION_768_X_768_WIDTH      =  768;
    public static final int RESOLUTION_768_X_768_HEIGHT     =  768;

    public static final int RESOLUTION_1280_X_720_WIDTH     = 1280;
    public static final int RESOLUTION_1280_X_720_HEIGHT    =  720;

    public static final int RESOLUTION_1280_X_1280_WIDTH    = 1280;
    public static final int RESOLUTION_1280_X_1280_HEIGHT   = 1280;

    public static final int RESOLUTION_1920_X_1080_WIDTH    = 1920;
    public static final int RESOLUTION_1920_X_1080_HEIGHT   = 1080;

    public static final int RESOLUTION_1024_X_1024_WIDTH    = 1024;
    public static final int RESOLUTION_1024_X_1024_HEIGHT   = 1024;

    public static final int RESOLUTION_2048_X_1080_WIDTH    = 2048;
    public static final int RESOLUTION_2048_X_1080_HEIGHT   = 1080;

    public static final int RESOLUTION_2048_X_2048_WIDTH    = 2048;
    public static final int RESOLUTION_2048_X_2048_HEIGHT   = 2048;

    public static final int RESOLUTION_3840_X_2160_WIDTH    = 3840;
    public static final int RESOLUTION_3840_X_2160_HEIGHT   = 2160;

    public static final int RESOLUTION_4096_X_2160_WIDTH    = 4096;
    public static final int RESOLUTION_4096_X_2160_HEIGHT   = 2160;

    public static final int RESOLUTION_4096_X_4096_WIDTH    = 4096;
    public static final int RESOLUTION_4096_X_4096_HEIGHT   = 4096;
    //---

    //---Aspect ratio constants---
    public static final int ASPECT_RATIO_DEFAULT                    = 0;
    /**
     * The default numerator and denominator are both 0, so the default carries no ratio; integer
     * division by that denominator throws, so the default has to be tested for before any
     * division.
     */
    public static final int ASPECT_RATIO_DEFAULT_NUMERATOR          = 0;
    public static final int ASPECT_RATIO_DEFAULT_DENOMINATOR        = 0;

    /**
     * STRETCH has no numerator and denominator pair.
     */
    public static final int ASPECT_RATIO_STRETCH                    = 1;

    /**
     * Picture-in-picture defaults to 16/9, the same pair as ASPECT_RATIO_16_9.
     */
    public static final int DEFAULT_ASPECT_RATIO_PIP_DENOMINATOR    = 9;
    public static final int DEFAULT_ASPECT_RATIO_PIP_NUMERATOR      = 16;

    /**
     * Width over height is numerator / denominator; for example a 1024-wide frame at 4:3 is 1024 ×
     * 3 / 4 = 768 high.
     */
    public static final int ASPECT_RATIO_1_1                        = 5;
    public static final int ASPECT_RATIO_1_1_DENOMINATOR            = 1;
    public static final int ASPECT_RATIO_1_1_NUMERATOR              = 1;

    public static final int ASPECT_RATIO_2_1                        = 6;
    public static final int ASPECT_RATIO_2_1_DENOMINATOR            = 1;
    public static final int ASPECT_RATIO_2_1_NUMERATOR              = 2;

    public static final int ASPECT_RATIO_4_3                        = 7;
    public static final int ASPECT_RATIO_4_3_DENOMINATOR            = 3;
    public static final int ASPECT_RATIO_4_3_NUMERATOR              = 4;

    public static final int ASPECT_RATIO_5_4                        = 8;
    public static final int ASPECT_RATIO_5_4_DENOMINATOR            = 4;
    public static final int ASPECT_RATIO_5_4_NUMERATOR              = 5;

    public static final int ASPECT_RATIO_3_2                        = 9;
    public static final int ASPECT_RATIO_3_2_DENOMINATOR            = 2;
    public static final int ASPECT_RATIO_3_2_NUMERATOR              = 3;

    public static final int ASPECT_RATIO_16_9                       = 2;
    public static final int ASPECT_RATIO_16_9_DENOMINATOR           = 9;
    public static final int ASPECT_RATIO_16_9_NUMERATOR             = 16;

    public static final int ASPECT_RATIO_16_10                      = 3;
    public static final int ASPECT_RATIO_16_10_DENOMINATOR          = 10;
    public static final int ASPECT_RATIO_16_10_NUMERATOR            = 16;

    public static final int ASPECT_RATIO_21_9                       = 4;
    public static final int ASPECT_RATIO_21_9_DENOMINATOR           = 9;
    public static final int ASPECT_RATIO_21_9_NUMERATOR             = 21;

    public static final int ASPECT_RATIO_MAX_COUNT                  = 10;
    //---

    //---Rate constants---
    public static final int VIDEO_RATE_90HZ_NUMERATOR               = 90;
    public static final int VIDEO_RATE_90HZ_DENOMINATOR             = 1;
    public static final int VIDEO_RATE_60HZ_NUMERATOR               = 60;
    public static final int VIDEO_RATE_60HZ_DENOMINATOR             = 1;
    public static final int VIDEO_RATE_120HZ_NUMERATOR              = 120;
    public static final int VIDEO_RATE_120HZ_DENOMINATOR            = 1;
    public static final int VIDEO_RATE_30HZ_NUMERATOR               = 30;
    public static final int VIDEO_RATE_30HZ_DENOMINATOR             = 1;
    //---

    //---Zoom constants---
    public static final int ZOOM_NONE                               = 0x00;
    public static final int ZOOM_CROP                               = 0x01;
    public static final int ZOOM_HORIZ                              = 0x02;
    public static final int ZOOM_VERT                               = 0x03;
    public static final int ZOOM_100                                = 0x04;
    public static final int ZOOM_125                                = 0x05;
    public static final int ZOOM_150                                = 0x06;
    public static final int ZOOM_200                                = 0x07;
    public static final int ZOOM_250                                = 0x08;
    public static final int ZOOM_300                                = 0x09;
    public static final int ZOOM_400                                = 0x0A;

    public static final int ZOOM_25                                 = 0x0B;
    public static final int ZOOM_50                                 = 0x0C;
    public static final int ZOOM_75                                 = 0x0D;

    public static final int ZOOM_MAX_COUNT                          = 14;
    //---

    //---Sequencers constants---
    public static final int SEQUENCER_TYPE_SESSION                  = 0;
    public static final int SEQUENCER_TYPE_OPERATIONS               = 1;
    public static final int SEQUENCER_TYPE_HISTORY                  = 2;
    public static final int SEQUENCER_TYPE_MESSENGER                = 3;
    public static final int SEQUENCER_TYPE_FILE_TRANSFER            = 4;
    public static final int SEQUENCER_TYPE_BINDER                   = 5;
    public static final int SEQUENCER_TYPE_USER_INTERFACE           = 6;
    public static final int SEQUENCER_TYPE_GENERAL                  = 7;
    //---

    //---Network constants---
    public static final long DESCRIPTOR_INVALID                     = 0;

    /**
     * Network modes are bits from 1 to 32 and may be combined; for example CLIENT | LOCAL = 6, and
     * NONE is 0.
     */
    public static final int NETWORK_MODE_NONE                       = 0;
    public static final int NETWORK_MODE_SERVER                     = 1;
    public static final int NETWORK_MODE_CLIENT                     = 2;
    public static final int NETWORK_MODE_LOCAL                      = 4;
    public static final int NETWORK_MODE_GLOBAL                     = 8;
    public static final int NETWORK_MODE_REJECT_SELF                = 16;
    public static final int NETWORK_MODE_UPLAYER_DETECTION          = 32;

    /**
     * Node features are also bits, 0x01 through 0x08, and can be combined the same way.
     */
    public static final int NODE_FEATURES_NONE                      = 0x00;
    public static final int NODE_FEATURE_MESSENGER                  = 0x01;
    public static final int NODE_FEATURE_BINDER                     = 0x02;
    public static final int NODE_FEATURE_TRANSMITTER                = 0x04;
    public static final int NODE_FEATURE_MULTIMEDIA                 = 0x08;

    /**
     * Node states 0 to 3 are a plain enumeration with 0 as invalid.
     */
    public static final int NODE_STATE_INVALID                      = 0;
    public static final int NODE_STATE_NOT_READY                    = 1;
    public static final int NODE_STATE_NO_TRANSPORT                 = 2;
    public static final int NODE_STATE_READY                        = 3;

    //---Crypto constants---
    public static final int CRYPTO_METHOD_NONE                      = 0;
    public static final int CRYPTO_METHOD_AES128                    = 1;
    public static final int CRYPTO_METHOD_AES256                    = 2;
    //---

    //---Connection constants---
    public static final int INDEX32_INVALID                         = -1;
    public static final long INDEX64_INVALID                        = -1;

    public static final int NETWORK_INTERFACE_INVALID               = -1;

    public static final int DIRECTION_NONE                          = 0;
    public static final int DIRECTION_OUTGOING                      = 1;
    public static final int DIRECTION_INCOMING                      = 2;

    public static final int STREAM_LINE_PROVIDER                    = 0;
    public static final int STREAM_LINE_CONSUMER                    = 1;

    public static final int BITRATE_METHOD_TABLE                    = 0;
    public static final int BITRATE_METHOD_SMART                    = 1;

    public static final int BITRATE_POLICY_ADAPTIVE                 = 0;
    public static final int BITRATE_POLICY_CONSTANT                 = 1;

    /**
     * Media types 0, 1 and 2 follow the same order as the audio, video and multiplexed stream
     * ranges, whose starts numerically equal type × 0x40000000 (0, 0x40000000, 0x80000000).
     */
    public static final int MEDIA_TYPE_INVALID                      = -1;
    public static final int MEDIA_TYPE_AUDIO                        = 0;
    public static final int MEDIA_TYPE_VIDEO                        = 1;
    public static final int MEDIA_TYPE_MULTIPLEXED                  = 2;

    public static final int MEDIA_STREAM_TYPE_PROVIDER              = 0x00;
    public static final int MEDIA_STREAM_TYPE_CONSUMER              = 0x01;

    /**
     * Rotation codes start at 1 for 0 degrees because 0 means undefined; for a defined code the
     * angle is (code - 1) × 90, so ROTATION_180 = 3 gives 180.
     */
    public static final int MEDIA_STREAM_ROTATION_UNDEFINED         = 0;
    public static final int MEDIA_STREAM_ROTATION_0                 = 1;
    public static final int MEDIA_STREAM_ROTATION_90                = 2;
    public static final int MEDIA_STREAM_ROTATION_180               = 3;
    public static final int MEDIA_STREAM_ROTATION_270               = 4;
    //---

    //---File transmitter constants---
    public static final int   TRANSMITTER_TYPE_FILE                 = 0;
    public static final int   TRANSMITTER_TYPE_DIR                  = 1;
    public static final int   TRANSMITTER_TYPE_LINK                 = 2;
    public static final int   TRANSMITTER_TYPE_FIFO                 = 3;
    public static final int   TRANSMITTER_TYPE_SOCKET               = 4;
    public static final int   TRANSMITTER_TYPE_DEVICE               = 5;
    public static final int   TRANSMITTER_TYPE_OTHER                = 6;

    public static final int   TRANSMITTER_STATE_WAIT                = 0;
    public static final int   TRANSMITTER_STATE_TRANSFER            = 1;
    public static final int   TRANSMITTER_STATE_CANCEL              = 2;
    public static final int   TRANSMITTER_STATE_ERROR               = 3;
    public static final int   TRANSMITTER_STATE_COMPLETE            = 4;

    /**
     * Transmitter flags are bits, and AUTORECV is the only one declared.
     */
    public static final int   TRANSMITTER_FLAGS_NONE                = 0x0000;
    public static final int   TRANSMITTER_FLAG_AUTORECV             = 0x0001;
    //---

    //---Video Engine constants---
    public static final int FRAMEWORK_VIDEO_INVALID             = 0;
    public static final int FRAMEWORK_VIDEO_GSTREAMER           = 1;
    public static final int FRAMEWORK_VIDEO_OPENGL              = 2;
    public static final int FRAMEWORK_VIDEO_AMC                 = 15;
    public static final int FRAMEWORK_VIDEO_VULKAN              = 5;
    public static final int FRAMEWORK_VIDEO_LIBAV               = 9;
    public static final int FRAMEWORK_VIDEO_LIBYUV              = 11;
    public static final int FRAMEWORK_VIDEO_OPENH264            = 10;

    /**
     * Audio framework ids share 0 and 1 with the video ids, but AMC is 6 here and 15 for video, so
     * an id means something only alongside its media kind.
     */
    public static final int FRAMEWORK_AUDIO_INVALID             = 0;
    public static final int FRAMEWORK_AUDIO_GSTREAMER           = 1;
    public static final int FRAMEWORK_AUDIO_AMC                 = 6;

    public static final int FRAMEWORK_AUDIO_INTERFACES_NONE     = 0x0000;

    /**
     * Audio feature flags take one bit each, 0x0001 through 0x0008.
     */
    public static final int FRAMEWORK_AUDIO_FEATURES_NONE       = 0x0000;
    public static final int FRAMEWORK_AUDIO_FEATURE_SOURCE      = 0x0001;
    public static final int FRAMEWORK_AUDIO_FEATURE_SINK        = 0x0002;
    public static final int FRAMEWORK_AUDIO_FEATURE_CONVERT     = 0x0004;
    public static final int FRAMEWORK_AUDIO_FEATURE_RESAMPLE    = 0x0008;

    public static final int FRAMEWORK_VIDEO_INTERFACES_NONE     = 0x0000;
    /**
     * Video interface flags are bits; all three together make 0x0007.
     */
    public static final int FRAMEWORK_VIDEO_INTERFACE_BCSH      = 0x0001;
    public static final int FRAMEWORK_VIDEO_INTERFACE_SCALE     = 0x0002;
    public static final int FRAMEWORK_VIDEO_INTERFACE_REFORM    = 0x0004;

    public static final int FRAMEWORK_VIDEO_FEATURES_NONE       = 0x0000;
    /**
     * Video features take seven bits, 0x0001 through 0x0040; for example SOURCE | SCALE = 0x0021.
     */
    public static final int FRAMEWORK_VIDEO_FEATURE_SOURCE      = 0x0001;
    public static final int FRAMEWORK_VIDEO_FEATURE_SINK        = 0x0002;
    public static final int FRAMEWORK_VIDEO_FEATURE_SINK_ROTATE = 0x0004;
    public static final int FRAMEWORK_VIDEO_FEATURE_COLOR_CONVERT = 0x0008;
    public static final int FRAMEWORK_VIDEO_FEATURE_CROP        = 0x0010;
    public static final int FRAMEWORK_VIDEO_FEATURE_SCALE       = 0x0020;
    public static final int FRAMEWORK_VIDEO_FEATURE_FLIP        = 0x0040;

    /**
     * Scale levels are an enumeration with AUTO as 0 and the named levels numbered from MAXIMUM at
     * 1 to LOW at 6.
     */
    public static final int MEDIA_SCALE_AUTO            = 0;
    public static final int MEDIA_SCALE_MAXIMUM         = 1;
    public static final int MEDIA_SCALE_SUPER           = 2;
    public static final int MEDIA_SCALE_HIGH            = 3;
    public static final int MEDIA_SCALE_MEDIUM          = 4;
    public static final int MEDIA_SCALE_CLASSIC         = 5;
    public static final int MEDIA_SCALE_LOW             = 6;

    //---BCSH constants---
    public static final int VIDEO_BRIGHTNESS_MIN_VALUE  =    0;
    public static final int VIDEO_BRIGHTNESS_MAX_VALUE  =  100;
    public static final int VIDEO_BRIGHTNESS_STEP_VALUE =    1;
    public static final int VIDEO_BRIGHTNESS_DEFAULT_VALUE = 50;

    /**
     * Hue is centred on zero instead, from -50 to 50 with default 0, so it spans the same 101
     * positions.
     */
    public static final int VIDEO_HUE_MIN_VALUE         =  -50;
    public static final int VIDEO_HUE_MAX_VALUE         =   50;
    public static final int VIDEO_HUE_STEP_VALUE        =    1;
    public static final int VIDEO_HUE_DEFAULT_VALUE     =    0;

    public static final int VIDEO_SATURATION_MIN_VALUE  =    0;
    public static final int VIDEO_SATURATION_MAX_VALUE  =  100;
    public static final int VIDEO_SATURATION_STEP_VALUE =    1;
    public static final int VIDEO_SATURATION_DEFAULT_VALUE = 50;

    public static final int VIDEO_CONTRAST_MIN_VALUE    =    0;
    public static final int VIDEO_CONTRAST_MAX_VALUE    =  100;
    public static final int VIDEO_CONTRAST_STEP_VALUE   =    1;
    public static final int VIDEO_CONTRAST_DEFAULT_VALUE=   50;

    /**
     * All four BCSH controls use this same step of 1.
     */
    public static final int VIDEO_BCSH_DEFAULT_STEP_VALUE = 1;
    //---

    //---Configuration constants---
    public static final String CONFIGID_FRAMEWORK_VIDEO_PROVIDER_PROCESSING  = "frmwrk.vid.prov.proc";
    public static final String CONFIGID_FRAMEWORK_VIDEO_PROVIDER_PIPELINE    = "frmwrk.vid.prov.pipe";
    public static final String CONFIGID_FRAMEWORK_VIDEO_CONSUMER_PROCESSING  = "frmwrk.vid.cons.proc";
    public static final String CONFIGID_FRAMEWORK_VIDEO_CONSUMER_PIPELINE    = "frmwrk.vid.cons.pipe";
    public static final String CONFIGID_FRAMEWORK_VIDEO_FEATURES             = "frmwrk.vid.ftrs";
    public static final String CONFIGID_FRAMEWORK_AUDIO_PROVIDER_PROCESSING  = "frmwrk.aud.prov.proc";
    public static final String CONFIGID_FRAMEWORK_AUDIO_PROVIDER_PIPELINE    = "frmwrk.aud.prov.pipe";
    public static final String CONFIGID_FRAMEWORK_AUDIO_CONSUMER_PROCESSING  = "frmwrk.aud.cons.proc";
    public static final String CONFIGID_FRAMEWORK_AUDIO_CONSUMER_PIPELINE    = "frmwrk.aud.cons.pipe";
    public static final String CONFIGID_FRAMEWORK_AUDIO_FEATURES             = "frmwrk.aud.ftrs";

    public static final String CONFIGID_FSPATH          = "fs.path";

    /**
     * File-system path indices run from 0 to 6, with ROOT as 0.
     */
    public static final int CONFIGID_FSPATH_ROOT        = 0;
    public static final int CONFIGID_FSPATH_CACHE       = 1;
    public static final int CONFIGID_FSPATH_PEERCACHE   = 2;
    public static final int CONFIGID_FSPATH_INCOMING    = 3;
    public static final int CONFIGID_FSPATH_SHARE       = 4;
    public static final int CONFIGID_FSPATH_PHOTO       = 5;
    public static final int CONFIGID_FSPATH_FRAMEWORKS  = 6;

    public static final int CONFIG_FRAMEWORK_MAIN       = 0;
    public static final int CONFIG_FRAMEWORK_AUX        = 1;
    //---
}
