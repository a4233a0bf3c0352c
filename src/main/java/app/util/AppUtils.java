/*
 * Collects static helpers for the app's media and UI code: gated logging, raw-resource loading
 * under a temporary night-mode override, XML tree serialization, permission filtering and checks,
 * view shims, and MediaCodecList scans that describe a matching codec. The sizing helpers chain
 * together: getAspectRatioFactor and getAspectFraction turn integer modes into a scale and a
 * ratio, fitToAspect fits a ratio into a box, and calcReformSize and calcScaleAspect combine them
 * while rotating the XCSize objects they receive in place. Public static fields cache reflection
 * lookups or switch a shim off after a NoSuchMethodError, so all callers share that state. The
 * class is abstract, so its instance methods and five abstract hooks need a subclass.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Point;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Process;
import android.os.Trace;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Range;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.dispatch.ScaleFactors;

import future.ListenerNode;
import future.PendingResult;
import future.WaiterNode;

import net.dortevo.xctool.CodecDescriptor;
import net.dortevo.xctool.CodecProfile;
import net.dortevo.xctool.FieldValue;
import net.dortevo.xctool.ProbeSize;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.TreeItem;
import net.dortevo.xctool.TreeNode;
import net.dortevo.xctool.VideoCodecDescriptor;
import net.dortevo.xctool.XCAudioDimension;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCFraction;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCVideoResolution;
import net.dortevo.xctool.XCXID;

import org.xmlpull.v1.XmlSerializer;

import permission.PermissionCompat;
import permission.PermissionContext;
import permission.PermissionRequester;
import permission.PermissionRequestingActivity;

import rescompat.ColorStateListDefault;
import rescompat.ColorStateListEntry;
import rescompat.ColorStateListInflater;
import rescompat.ResourceCacheKey;
import rescompat.ResourceCompatCache;

import viewutil.AlphaAccess;
import viewutil.LayoutSuppression;

/**
 * Abstract, so setAlphaCompat, setVisibilityFlag and getAlphaCompat can only be reached through a
 * subclass instance, and that subclass must also implement the five node and future hooks at the
 * end. Every other member is static and shares the public static fields below.
 */
public abstract class AppUtils
{
    /**
     * Process-wide switch: setSuppressLayout sets it to false the first time the
     * layout-suppression call throws NoSuchMethodError below API 29, and it is never set back to
     * true.
     */
    public static boolean useSuppressLayout = true;
    /**
     * Shared by setAlphaCompat and getAlphaCompat: after either one catches NoSuchMethodError,
     * both use the plain View alpha accessors for the rest of the process.
     */
    public static boolean useAlphaCompat = true;
    /**
     * Set to true after the first lookup attempt in setVisibilityFlag, whether or not it found the
     * field, so that reflective lookup runs at most once per process.
     */
    public static boolean viewFlagsFetched;
    public static Field viewFlagsField;
    /**
     * Filled by isTraceEnabled together with traceTagApp on the reflection path. Once this is
     * non-null, isTraceEnabled skips Trace.isEnabled and invokes this cached method with
     * traceTagApp.
     */
    public static Method isTagEnabledMethod;
    public static long traceTagApp;
    /**
     * Each of these six constants equals 0. openRawResourceForUiMode treats a mode equal to
     * typeNone as "keep the current configuration", so passing any of them has the same effect.
     */
    public static final int typeNone = 0;
    public static final int typeUnknown = 0;
    public static final int typeDefault = 0;
    public static final int typeFirst = 0;
    public static final int typeSecond = 0;
    public static final int typeThird = 0;
    /**
     * Threshold for the log helpers: error needs at least 1, warning 2, debug 4 and verbose 5. At
     * the default of 4, every helper except logVerbose writes.
     */
    public static int logLevel = 4;

    public AppUtils ()
    {
        super();
    }

    /**
     * Accepts a name of 6 to 32 characters in which every character appears in the allowed set
     * below. A null argument throws NullPointerException at the length call.
     */
    public static boolean isValidName (String val)
    {
        // Inclusive bounds. "abcde" (5 characters) fails at once, and "hello world" (11
        // characters, letters and a space) passes.
        if (val.length() >= 6 && val.length() <= 32)
        {
            for (int i = 0; i < val.length(); i++)
            {
                // The set has ASCII letters, digits, space and the listed punctuation. It has no
                // '%', '?', '/', '\\', '~', quote or non-ASCII characters, so "name?123" is
                // rejected when the loop reaches the '?'.
                String valid = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 _+-(){}[]<>!@#$^&*=.,:;|";
                if (valid.contains(String.valueOf(val.charAt(i))) == false)
                    return false;
            }
            return true;
        }
        else
            return false;
    }

    /**
     * Writes the children of node depth-first. A nested TreeNode becomes an element named after it
     * and is recursed into. Any other item becomes a "value" attribute, wrapped in its own element
     * when its key text is non-empty. Returns 0 on success and -1 at the first failure, leaving
     * anything already written in the serializer.
     */
    public static int writeTree (XmlSerializer serializer, TreeNode node)
    {
        // Iterates over a copy of node.items, so the loop walks a snapshot taken at the start of
        // this call.
        for (TreeItem t : new ArrayList<>(node.items))
        {
            if (t.value instanceof TreeNode)
            {
                TreeNode ts = (TreeNode) t.value;
                try
                {
                    serializer.startTag("", ts.name);
                    // A failure deeper in the tree is passed up at once, so the end tag for ts is
                    // not written and each enclosing level also returns -1.
                    if (writeTree(serializer, ts) != 0)
                    {
                        logError("v", "failed on recursiveBuild");
                        return -1;
                    }
                    serializer.endTag("", ts.name);
                }
                catch (Exception e)
                {
                    logError("v", "exception " + e.getMessage());
                    return -1;
                }
            }
            else
            {
                // When the key text is empty, no wrapper element is opened and the attribute is
                // written onto whichever element is open at that point, normally the one for the
                // parent node.
                String tag = t.key.text;
                try
                {
                    if (tag.compareTo("") != 0)
                        serializer.startTag("", tag);
                    // The value is always written as its toString() form under the fixed attribute
                    // name "value". For key "width" and value 640 this gives <width value="640"/>.
                    serializer.attribute("", "value", t.value.toString());
                    if (tag.compareTo("") != 0)
                        serializer.endTag("", tag);
                }
                catch (Exception e)
                {
                    logError("v", "exception " + e.getMessage());
                    return -1;
                }
            }
        }
        return 0;
    }

    /**
     * Looks up a raw resource by name and opens it, optionally under a forced night mode. Mode 1
     * forces night off, and any other mode not equal to typeNone forces night on. Returns null
     * when no raw resource of that name exists in the app package. The caller owns the returned
     * stream and must close it.
     */
    public static InputStream openRawResourceForUiMode (int mode, Context context, String path)
    {
        Resources res = context.getResources();
        String pkgName = context.getPackageName();
        // Works on a copy, so currentMode holds the value from before the override and can be
        // written back afterwards.
        Configuration configuration = new Configuration(res.getConfiguration());
        int currentMode = configuration.uiMode;
        InputStream input;

        if (mode != typeNone)
        {
            // Assigning uiMode replaces the whole field with the night bit value, not only the
            // night bits, for as long as the override is active.
            configuration.uiMode = (mode == 1 ? Configuration.UI_MODE_NIGHT_NO : Configuration.UI_MODE_NIGHT_YES);
            // updateConfiguration changes the app's shared Resources object, so every restore
            // below must run or later lookups anywhere in the app keep the forced mode.
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }

        String pathFull = path;

        int resId = res.getIdentifier(pathFull, "raw", pkgName);
        // getIdentifier returns 0 for a missing name. The override is undone before returning null
        // so this early exit does not leave the Resources changed.
        if (resId == 0)
        {
            if (mode != typeNone)
            {
                configuration.uiMode = currentMode;
                res.updateConfiguration(configuration, res.getDisplayMetrics());
            }
            return null;
        }

        // The stream is opened while the override is still active, so resource selection uses the
        // forced night or day configuration. The configuration is restored only after that.
        input = res.openRawResource(resId);

        if (mode != typeNone)
        {
            configuration.uiMode = currentMode;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }

        return input;
    }

    /**
     * Reads a whole raw resource into a String using the current configuration. It returns "" both
     * when the resource does not exist and when reading fails, so callers cannot tell those cases
     * from an empty file.
     */
    public static String readRawResourceAsString (Context context, String path)
    {
        InputStream input = openRawResourceForUiMode(typeNone, context, path);
        ByteArrayOutputStream content = null;
        if (input != null)
        {
            ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[4096];
            int read;
            try
            {
                // Copies in 4096-byte chunks until read returns -1. A 10,000-byte file takes three
                // reads of 4096, 4096 and 1808 bytes.
                while ((read = input.read(buffer)) != -1)
                    arrayOutputStream.write(buffer, 0, read);
                arrayOutputStream.close();
                input.close();
                // content is assigned only after the loop and both closes succeed, so an
                // IOException partway through makes the method return "" rather than partial text.
                content = arrayOutputStream;
            }
            catch (IOException ex)
            {
                logError("v", "failed on read package file " + path + " message " + ex.getMessage());
            }
        }
        // ByteArrayOutputStream.toString() decodes the bytes with the platform default charset.
        return content != null ? content.toString() : "";
    }

    /**
     * Builds a display name for a session. It starts from the string form of the session id and
     * replaces that with the first and last name fields when either is non-empty. meta.suffix is
     * appended in every case.
     */
    public static String buildFullName (SessionInfo meta)
    {
        String fname = "";
        String lname = "";
        FieldValue node = null;

        XCXID nxid = new XCXID(meta.id);
        String name = nxid.getString();

        // Missing name fields leave fname and lname as "". A non-null entry under these keys must
        // be a FieldValue, or the cast throws ClassCastException.
        if ((node = (FieldValue) meta.fields.get("node.firstname.field")) != null)
            fname = node.text;

        if ((node = (FieldValue) meta.fields.get("node.lastname.field")) != null)
            lname = node.text;

        if (fname.isEmpty() == false || lname.isEmpty() == false)
        {
            name = "";
            String miname = "";
            if (fname.isEmpty() == false)
                miname = fname;
            // The space is added only when a first name is already present. First "Ann" and last
            // "Lee" give "Ann Lee", and an empty first name with last "Lee" gives "Lee" with no
            // leading space.
            if (lname.isEmpty() == false)
                miname += (miname.isEmpty() ? "" : " ") + lname;
            name = miname;
        }

        return name + meta.suffix;
    }

    /**
     * Requests runtime permissions after dropping POST_NOTIFICATIONS on SDK levels below 33. Any
     * null or empty entry throws IllegalArgumentException before a request is made. If every entry
     * is dropped, no request is made and no result callback follows. The order of the remaining
     * permissions is kept.
     */
    public static void requestPermissionsFiltered (Activity activity, String[] permissions, int code)
    {
        String[] filteredPermissions = null;
        Set<Integer> excludedIds = new HashSet<>();
        int excludedCount = 0;
        for (int i = 0; i < permissions.length; i++)
        {
            if (TextUtils.isEmpty(permissions[i]))
                throw new java.lang.IllegalArgumentException("Permission request for permissions " +
                        Arrays.toString(permissions) + " must not contain null or empty values");
            // Indices rather than values are recorded, so duplicate POST_NOTIFICATIONS entries are
            // each counted and each left out.
            if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(permissions[i], Manifest.permission.POST_NOTIFICATIONS))
            {
                excludedIds.add(i);
                excludedCount++;
            }
        }
        if (excludedCount > 0)
        {
            if (excludedCount == permissions.length)
                return;
            // For example, {CAMERA, POST_NOTIFICATIONS, RECORD_AUDIO} on SDK 31 gives
            // excludedCount 1 and a new array of length 2 that the loop below fills with CAMERA
            // and RECORD_AUDIO.
            filteredPermissions = new String[permissions.length - excludedCount];
        }
        else
            filteredPermissions = permissions;
        if (excludedCount > 0)
        {
            int useId = 0;
            for (int i = 0; i < permissions.length; i++)
            {
                if (excludedIds.contains(i))
                    continue;
                filteredPermissions[useId] = permissions[i];
                useId++;
            }
        }

        if (activity instanceof PermissionRequestingActivity)
        {
            ((PermissionRequestingActivity)activity).getClass();
        }
        // The request code is passed through unchanged, so results come back under the caller's
        // code.
        PermissionRequester.requestPermissions(activity, filteredPermissions, code);
    }

    /**
     * Sets or clears a view's tooltip. From API 26 the framework tooltip is used. Below that,
     * TooltipHoverHelper handles it: a pending tooltip for this view is cancelled first, empty or
     * null text hides an active tooltip for this view and removes its long-click and hover
     * listeners, and non-empty text builds a new helper for the view, which this method does not
     * keep a reference to.
     */
    public static void setTooltipText (View view, CharSequence tooltipText)
    {
        if (Build.VERSION.SDK_INT >= 26)
            TooltipApi26.setTooltipText(view, tooltipText);
        else
        {
            if (TooltipHoverHelper.pending != null && TooltipHoverHelper.pending.anchor == view)
                TooltipHoverHelper.setPending(null);
            if (android.text.TextUtils.isEmpty(tooltipText))
            {
                if (TooltipHoverHelper.active != null && TooltipHoverHelper.active.anchor == view)
                    TooltipHoverHelper.active.hide();
                view.setOnLongClickListener(null);
                view.setLongClickable(false);
                view.setOnHoverListener(null);
            }
            else
                new TooltipHoverHelper(view, tooltipText);
        }
    }

    /**
     * Checks that stream matches the id template for mediaSource (0 for "stream.", 1 for
     * "split.stream.") followed by exactly eight characters, and reads those characters as a
     * number. It returns 2 for values of at least 2147483648, 1 for at least 1073741824, 0 below
     * that, and -1 for a null stream, an unknown source, a mismatch or a failed parse.
     */
    public static int classifyStreamId (int mediaSource, XCXID stream)
    {
        if (stream == null)
            return -1;

        XCXID strMatchTag;
        XCXID strTemplateTag;
        if (mediaSource == 0)
        {
            strMatchTag = new XCXID().setFromString("stream.");
            strTemplateTag = new XCXID().setFromString("stream.00000000");
        }
        else if (mediaSource == 1)
        {
            strMatchTag = new XCXID().setFromString("split.stream.");
            strTemplateTag = new XCXID().setFromString("split.stream.00000000");
        }
        else
        {
            logError("v", "invalid method " + mediaSource);
            return -1;
        }

        // stubpos is where the eight-character field starts (the prefix length), and stublen is
        // the full length an id must have, taken from the template of prefix plus eight zeros.
        int stubpos = strMatchTag.getString().length();
        int stublen = strTemplateTag.getString().length();

        // The id must start with the prefix and have exactly the template length. For source 0,
        // "stream." followed by nine characters fails the length check.
        if (stream.getString().startsWith(strMatchTag.getString()) == false
                || stream.getString().length() != stublen)
        {
            logError("v", "stream " + stream.getString() + " is not match with template" + mediaSource);
            return -1;
        }

        // A null from extractNumber is handled as a parse failure. The result is kept as a Long so
        // the comparisons below can use thresholds above the int range.
        Long value = stream.extractNumber(stubpos, 8);
        if (value == null)
        {
            logError("v", "failed on extractNumber stream " + stream.getString());
            return -1;
        }

        // The checks run from high to low: 3000000000 returns 2, 1500000000 returns 1 and 5
        // returns 0.
        if (value >= 2147483648L)
            return 2;
        else if (value >= 1073741824L)
            return 1;

        return 0;
    }

    /**
     * Tries the plain "stream." template first and then "split.stream.". A split id fails the
     * first check because it does not start with "stream.", so the order does not change which
     * template matches. Each failed attempt also writes an error log line.
     */
    public static int classifyStream (XCXID stream)
    {
        if (stream == null)
            return -1;

        int res = classifyStreamId(0, stream);
        if (res != -1)
            return res;
        res = classifyStreamId(1, stream);
        if (res != -1)
            return res;

        return -1;
    }

    /**
     * Suppresses or resumes layout on a ViewGroup. API 29 and later call LayoutSuppression
     * directly. Older levels try the same call once per process and, if it throws
     * NoSuchMethodError, stop trying and do nothing from then on.
     */
    public static void setSuppressLayout (ViewGroup viewGroup, boolean suppress)
    {
        if (Build.VERSION.SDK_INT >= 29)
            LayoutSuppression.suppress(viewGroup, suppress);
        else if (useSuppressLayout)
        {
            try
            {
                LayoutSuppression.suppress(viewGroup, suppress);
            }
            catch (NoSuchMethodError e)
            {
                useSuppressLayout = false;
            }
        }
    }

    /**
     * All four log helpers use a fixed Android tag per level and put the caller's tag at the start
     * of the message. For example, logError("v", "x") logs "v x" under tag "error".
     */
    public static void logError (String tag, String text)
    {
        if (logLevel >= 1)
            Log.e("error", tag+ " " + text);
    }

    public static void logWarning (String tag, String text)
    {
        if (logLevel >= 2)
            Log.w("warning", tag + " " + text);
    }

    public static void logDebug (String tag, String text)
    {
    	// Debug lines are written at the default logLevel of 4. Set logLevel to 3 or lower to
    	// silence them.
    	if (logLevel >= 4)
    		Log.d("debug", tag + " " + text);
    }

    public static void logVerbose (String tag, String text)
    {
        if (logLevel >= 5)
            Log.v("verbose", tag + " " + text);
    }

    /**
     * Maps an aspect mode to a scale factor. 0 gives 0.0, meaning no extra scaling. 1, 2 and 3
     * give -1.0, -2.0 and -3.0, which calcScaleAspect reads as fill, fit-width and fit-height
     * commands. 5 to 13 give multipliers from 0.25 to 4.0. Mode 4 and any unlisted mode fall
     * through to 1.0.
     */
    public static double getAspectRatioFactor (int mode)
    {
        double scale = 1.0;
        switch (mode)
        {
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
            // Unlisted modes, including 4 and negative values, keep the initial 1.0, which means
            // unscaled rather than "no scale".
            default:
                break;
        }

        return scale;
    }

    /**
     * Rounds src to a multiple of alignment: upward for video, downward otherwise. With alignment
     * 16, video 1080 becomes 1088 (1096 / 16 = 68, then 68 * 16) and non-video 1080 becomes 1072
     * (67 * 16). An input that is already aligned is returned unchanged.
     */
    public static int alignDimension (boolean isVideo, int src, int alignment)
    {
        int dst = src;

        // A zero alignment returns src unchanged, which also avoids the modulo and division by
        // zero below.
        if (src == 0 || alignment == 0)
            return dst;

        if (isVideo)
        {
            // Adding a full alignment step and then truncating in the division gives rounding up.
            // The remainder check keeps already-aligned values from moving up one step.
            if (dst % alignment != 0)
                dst += alignment;
        }

        dst /= alignment;

        return dst * alignment;
    }

    /**
     * Returns the target ratio for a fit mode: 0 uses the source size, 1 uses the window size, and
     * 2 to 9 give fixed ratios (16:9, 16:10, 21:9, 1:1, 2:1, 4:3, 5:4, 3:2). Only the argument the
     * mode needs is read.
     */
    public static XCFraction getAspectFraction (XCSize window, XCSize source, int mode)
    {
        XCFraction currentAspectRatio = new XCFraction(1, 1);
        switch (mode)
        {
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
            // Unknown modes keep the 1:1 ratio created at the top.
            default:
                break;
        }

        return currentAspectRatio;
    }

    /**
     * Computes an output size for a reformat. Modes 0 and 1 scale the window size by the aspect
     * factor. Modes 2 to 9 fit the mode's fixed ratio into the window and then scale it. With a
     * 1920x1080 window after rotation, mode 2 and aspect 7 (factor 2.0) give 1920x1080 and then
     * 3840x2160.
     */
    public static XCSize calcReformSize (XCSize window, XCSize source, int mode, int aspect, int orientation)
    {
        XCSize calcSize = new XCSize();

        double externalScale = AppUtils.getAspectRatioFactor(aspect);
        logDebug("v", "calcReformAspectRatio ar mode " + mode + " window size " + window.width + "x" + window.height);

        // Rotates the caller's window object in place, so the caller sees the landscape or
        // portrait form after this returns.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            window.rotate2landscape();
        else
            window.rotate2portrait();

        switch (mode)
        {
            case 0:
            case 1:
                // Only positive factors scale here. Aspect modes 0 to 3 give 0 or negative factors
                // and produce the -1 x -1 result below, which callers must treat as "no reform
                // size".
                if (externalScale > 0)
                {
                    calcSize.width = (int)((double)window.width * externalScale);
                    calcSize.height = (int)((double)window.height * externalScale);
                }
                else
                {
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
                // Copies of window and source are passed, so getAspectFraction cannot change the
                // caller's objects. Only the mode's own ratio is used in this branch.
                XCFraction toWindow = getAspectFraction(new XCSize(window.width, window.height),
                        new XCSize(source.width, source.height), mode);
                calcSize = fitToAspect(window, toWindow);

                // Without a positive factor, the fitted size is returned unscaled.
                if (externalScale > 0)
                {
                    calcSize.width = (int)((double)calcSize.width * externalScale);
                    calcSize.height = (int)((double)calcSize.height * externalScale);
                }
                break;
            // Other modes return the default-constructed XCSize without setting any field.
            default:
                break;
        }
        return calcSize;
    }

    /**
     * Computes horizontal and vertical scale factors that make source fill a view of the window's
     * size according to the fit mode and aspect. Both window (by orientation) and source (for
     * rotation 2 or 4) are rotated in place. For the window 1920x1080, scaleFit 7 (4:3) and aspect
     * 1 (fill), the result is x 1.0 and y 1440/1080 = 1.333.
     */
    public static ScaleFactors calcScaleAspect (XCSize window, XCSize source, int scaleFit, int aspect, int orientation, int rotation)
    {
        XCFraction currentAspectRatio = new XCFraction(1, 1);

        double scale = AppUtils.getAspectRatioFactor(aspect);
        XCSize alignedSrc = new XCSize();

        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            window.rotate2landscape();
        else
            window.rotate2portrait();

        logDebug("v", "calcScaleAspectRatio ar mode " + scaleFit + " window size " + window.width + "x" + window.height);

        // The force-aspect flag on the XCCenterAction singleton is cleared on every call, before
        // any sizing is done.
        XCCenterAction.getInstance().mediaSetForceAspectRatio(false);

        // Rotations 2 and 4 are treated as quarter turns. Source width and height are swapped for
        // the maths, and the two factors are swapped back before returning, so they apply to the
        // unrotated view.
        boolean isRotation = rotation == 2 || rotation == 4;
        if (isRotation)
        {
            source.rotate();
            logDebug("v", "calcScaleAspectRatio rotate video resolution to " + source.width +"x" + source.height);
        }

        XCSize scaledSize = null;
        // The ratio comes from the current source, which is already rotated in the quarter-turn
        // case, so fit mode 0 follows the displayed orientation.
        XCFraction windowAspectRatio = getAspectFraction(window, source, scaleFit);

        // A factor of 0 (aspect 0) fits the ratio inside the window. Positive factors size from
        // the source. Negative ones size from the window using the modes below.
        if (scale != 0)
        {
            double scaledWidth = (double)(source.width) * scale;
            double scaledHeight = (double)(source.height) * scale;
            if (scale < 0)
            {
                // For negative factors the source-based width and height set above are always
                // replaced, because getAspectRatioFactor only produces -1, -2 and -3.
                scaledSize = fitToAspect(window, windowAspectRatio);
                switch ((int)scale)
                {
                    case -1:
                        // Fill: if the fitted box is at least as wide as the window ratio, the
                        // window height is used and the width grows past the window. Otherwise the
                        // window width is used and the height grows, so one side covers the window
                        // and the other overflows.
                        if ((new XCFraction(scaledSize.width, scaledSize.height).convert2Double()
                                < new XCFraction(window.width, window.height).convert2Double()) == false)
                        {
                            scaledHeight = window.height;
                            scaledWidth = scaledHeight * scaledSize.width / scaledSize.height;
                        }
                        else
                        {
                            scaledWidth = window.width;
                            scaledHeight = scaledWidth * scaledSize.height / scaledSize.width;
                        }
                        break;
                    case -2:
                        // Fit width: the window width is used and the height follows the ratio, so
                        // for a 4:3 ratio and a 1920 width the height is 1440.
                        scaledWidth = window.width;
                        scaledHeight = scaledWidth * scaledSize.height / scaledSize.width;
                        break;
                    case -3:
                        // Fit height: the window height is used and the width follows the ratio,
                        // so for a 4:3 ratio and a 1080 height the width is 1440.
                        scaledHeight = window.height;
                        scaledWidth = scaledHeight * scaledSize.width / scaledSize.height;
                        break;
                }
            }
            // Snaps the computed box back to the exact ratio. In the fill example, 1920x1440 at
            // 4:3 stays 1920x1440.
            scaledSize = fitToAspect(new XCSize((int)scaledWidth, (int)scaledHeight), windowAspectRatio);

        }
        else
        {
            scaledSize = fitToAspect(window, windowAspectRatio);
        }

        // The factors are relative to the already rotated window. A zero window dimension gives an
        // infinite or NaN factor here.
        Double scaleX = ((double)(scaledSize.width) / window.width);
        Double scaleY = ((double)(scaledSize.height) / window.height);

        // info.first and info.second are set right after construction, so the values passed to the
        // constructor do not affect the returned factors.
        ScaleFactors info = new ScaleFactors('\0', 27);
        info.first = scaleX;
        info.second = scaleY;
        logDebug("v", "calcScaleAspectRatio ar mode " + scaleFit + " scale " + scale + " scale x " + info.first + " scale y " + info.second);
        if (isRotation)
        {
            Object temp = info.first;
            info.first = info.second;
            info.second = temp;
        }
        return info;
    }

    /**
     * Returns the largest size with the given ratio that fits inside window. When the window is
     * narrower than the ratio, the width is kept and the height is derived. Otherwise the height
     * is kept and the width is derived. For a 1080x1920 window and 16:9, the result is 1080x607.
     */
    public static XCSize fitToAspect (XCSize window, XCFraction sourceAspectRatio)
    {
        XCFraction windowAspectRatio = new XCFraction(window.width, window.height);
        XCSize result = null;

        // The products are computed in long to avoid int overflow before the division. The
        // division truncates, which is why 1080 * 9 / 16 = 607.5 becomes 607.
        long horWidth = 0;
        long horHeight = 0;
        long verWidth = 0;
        long verHeight = 0;

        logDebug("v", "window size " + window.width + "x" + window.height
                + " new aspect ratio " + sourceAspectRatio.numerator + ":" + sourceAspectRatio.denominator);

        // Equal ratios take the height branch, which then reproduces the window size, for example
        // 1920x1080 at 16:9.
        if (windowAspectRatio.convert2Double() < sourceAspectRatio.convert2Double()) {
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
     * Wraps the whole text in one foreground colour span. SPAN_EXCLUSIVE_EXCLUSIVE means text
     * later inserted at either end is not coloured.
     */
    public static SpannableString makeColoredText (String text, int color)
    {
        SpannableString recorderText = new SpannableString(text);
        ForegroundColorSpan colorSpan  = new ForegroundColorSpan(color);
        recorderText.setSpan(colorSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return recorderText;
    }

    /**
     * Same as makeColoredText but with a bold style span over the full text.
     */
    public static SpannableString makeBold (String text)
    {
        SpannableString boldText = new SpannableString(text);
        boldText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return boldText;
    }

    /**
     * Formats a bit rate with up to one unit step per factor of 1000 and two decimals. 1000 gives
     * "1000 bit(s)/sec", 1001 gives "1.00 kbit(s)/sec", and 1500000 gives "1.50 Mbit(s)/sec".
     */
    public static String formatBitrate (long value)
    {
        String measure = "";
        double average = 0;
        average = (double)value;

        // Values up to and including 1000, including zero and negative values, return the raw
        // integer with no decimals.
        if (average <= 1e3)
            return value + " bit(s)/sec";

        if (average > 1e9)
        {
            average /= 1e9;
            measure = "Gbit(s)/sec";
        }
        else if (average > 1e6)
        {
            average /= 1e6;
            measure = "Mbit(s)/sec";
        }
        else if (average > 1e3)
        {
            average /= 1e3;
            measure = "kbit(s)/sec";
        }
        else
            measure = "bit(s)/sec";

        // String.format without a Locale uses the default locale, so the decimal separator can be
        // a comma on some devices.
        return String.format("%.2f ", average) + measure;
    }

    /**
     * Returns PERMISSION_GRANTED or PERMISSION_DENIED for this process. POST_NOTIFICATIONS below
     * SDK 33 is answered from the notification setting rather than the permission system. A null
     * permission throws NullPointerException.
     */
    public static int checkPermissionCompat (Context context, String permission)
    {
        if (permission == null)
            throw new NullPointerException("permission must be non-null");

        // On SDK 33 and later, POST_NOTIFICATIONS is a normal runtime permission and goes through
        // checkPermission below like any other.
        if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission))
        {
            PermissionContext permissionContext = new PermissionContext(context);
            boolean granted = true;
            // From SDK 24 to 32, the answer comes from PermissionCompat.isEnabled on the
            // PermissionContext target. Older levels fall back to the AppOps reflection below.
            if (Build.VERSION.SDK_INT >= 24)
                granted = PermissionCompat.isEnabled(permissionContext.target);
            else
            {
                AppOpsManager appOps = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
                ApplicationInfo appInfo = context.getApplicationInfo();
                String packageName = context.getApplicationContext().getPackageName();
                int uid = appInfo.uid;
                try
                {
                    // Reflection is used because checkOpNoThrow and OP_POST_NOTIFICATION are not
                    // part of the public API on these levels.
                    Class<?> appOpsClass =
                            Class.forName(AppOpsManager.class.getName());
                    Method checkOp =
                            appOpsClass.getMethod(
                                    "checkOpNoThrow",
                                    Integer.TYPE,
                                    Integer.TYPE,
                                    String.class);
                    // OP_POST_NOTIFICATION is static, so the object passed to Field.get is
                    // ignored. Integer.class there has no effect.
                    Integer op =
                            (Integer)
                                    appOpsClass
                                            .getDeclaredField("OP_POST_NOTIFICATION")
                                            .get(Integer.class);
                    // Only a successful call that returns something other than MODE_ALLOWED
                    // denies. Every reflection failure caught below leaves granted as true, so the
                    // permission is reported as granted.
                    if ((int)checkOp.invoke(appOps, op, uid, packageName) != AppOpsManager.MODE_ALLOWED)
                        granted = false;
                }
                catch (ClassNotFoundException e)
                {}
                catch (NoSuchMethodException e)
                {}
                catch (NoSuchFieldException e)
                {}
                catch (InvocationTargetException e)
                {}
                catch (IllegalAccessException e)
                {}
                catch (RuntimeException e)
                {}
            }

            // Both branches of this block return here, so the generic checkPermission path never
            // runs for this permission below SDK 33.
            return granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }

        // Checks against this process's own pid and uid, so the result describes the calling app.
        int myPpid = Process.myPid();
        int myUid = Process.myUid();
        return context.checkPermission(permission, myPpid, myUid);
    }

    /**
     * Resolves a ColorStateList with a cache keyed by resources and theme. A cached entry is used
     * only while it matches the current configuration and theme hash. Otherwise the resource is
     * inflated with ColorStateListInflater, and successful inflations are cached. Colour-typed
     * values and failed inflations go to ColorStateListDefault, and those results are not cached
     * here.
     */
    public static ColorStateList getColorStateListCompat (Context context, int resId)
    {
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        ResourceCacheKey key = new ResourceCacheKey(resources, theme);
        ColorStateList inflated = null;
        ColorStateList result = null;

        // The shared lock is held only for the lookup and eviction. Inflation runs outside it, so
        // two threads can inflate the same resource at the same time.
        synchronized (ResourceCompatCache.lock)
        {
            SparseArray entries = (SparseArray) ResourceCompatCache.cache.get(key);
            if (entries != null && entries.size() > 0)
            {
                ColorStateListEntry entry = (ColorStateListEntry) entries.get(resId);
                if (entry != null)
                {
                    // A null theme matches only entries stored with hash 0. A stale entry, one
                    // with a different configuration or theme, is removed so it is not checked
                    // again.
                    if (entry.configuration.equals(resources.getConfiguration())
                            && (theme == null && entry.themeHash == 0 || theme != null && entry.themeHash == theme.hashCode()))
                        result = entry.value;
                    else
                        entries.remove(resId);
                }
            }
        }

        if (result == null)
        {
            // One TypedValue per thread is reused across calls, which is why it is taken from a
            // ThreadLocal rather than allocated each time.
            ThreadLocal typedValues = ResourceCompatCache.typedValues;
            TypedValue value = (TypedValue) typedValues.get();
            if (value == null)
            {
                value = new TypedValue();
                typedValues.set(value);
            }
            // resolveRefs is true, so a reference to another resource is followed and type
            // describes the final value.
            resources.getValue(resId, value, true);
            int type = value.type;
            // plain color values (types 28..31) are left to the framework
            if (type < 28 || type > 31)
            {
                // Any other type, including a string pointing at a colour XML file, is parsed as a
                // ColorStateList.
                XmlResourceParser xml = resources.getXml(resId);
                try
                {
                    inflated = ColorStateListInflater.inflate(resources, xml, theme);
                }
                catch (Exception e)
                {
                    Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
                }
                finally
                {
                    // The parser is closed in finally, so it is released even when inflation
                    // throws.
                    xml.close();
                }
            }
            if (inflated != null)
            {
                ResourceCompatCache.put(key, resId, inflated, theme);
                result = inflated;
            }
            else
                result = ColorStateListDefault.getColorStateList(resources, resId, theme);
        }
        return result;
    }

    /**
     * Finds the first codec, encoder or decoder according to isEncoder, that supports mimeType
     * (case-insensitive), is not secure, and whose hardware status matches isHard. Hardware here
     * means the codec name does not contain "google". Returns a descriptor with the name flattened
     * to lower case without dots, or null if nothing matches.
     */
    static public CodecDescriptor findEncoder(String mimeType, boolean isEncoder, boolean isHard)
    {
        // REGULAR_CODECS lists only codecs suitable for normal playback and encoding.
        MediaCodecList mcl = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] codecInfo = mcl.getCodecInfos();

        CodecDescriptor codec = new CodecDescriptor();
        boolean found = false;
        // The format is fixed before the search and is the same for every codec found.
        codec.format = 1835233388;
        XCAudioDimension audio = new XCAudioDimension(48000, 2, 16, 19525, 83);
        XCAudioDimension audioRearranged = new XCAudioDimension(48000, 2, 16, 19525, 83);

        for (int i = 0; i < codecInfo.length; i++)
        {
            MediaCodecInfo info = codecInfo[i];

            if (info.isEncoder() && !isEncoder)
                continue;
            if (!info.isEncoder() && isEncoder)
                continue;

            String[] types = info.getSupportedTypes();
            for (int j = 0; j < types.length; j++)
            {
                if (!types[j].equalsIgnoreCase(mimeType))
                    continue;

                String name = info.getName();
                logDebug("v", "findCodec name " + name);

                // Hardware status comes only from the name here. findCodecDetails uses the
                // platform flags on API 29 and later, so the two methods can disagree for the same
                // codec.
                boolean isHardware = name.contains("google") == false;
                if (name.contains(".secure") || name.contains(".SEC"))
                {
                    logDebug("v", "findCodec skip secure codec");
                    // break leaves only this codec's type loop, so a secure or hardware-mismatched
                    // codec is skipped and the scan moves on to the next codec.
                    break;
                }

                if ((isHard && !isHardware) || (!isHard && isHardware))
                    break;

                // For example, a codec named "OMX.Vendor.AVC.Encoder" becomes
                // "omxvendoravcencoder".
                codec.name = name.replaceAll("\\.", "");
                codec.name = codec.name.toLowerCase();
                codec.mimeType = mimeType;
                // Since mismatched codecs were skipped, the requested isHard also equals the
                // detected status.
                codec.hardware = isHard;
                found = true;
                // Pushing both indices past their ends makes both loops stop after the current
                // pass, so the first match in list order wins.
                i = codecInfo.length; j = types.length;
            }
        }

        if (!found)
            codec = null;

        return codec;
    }

    /**
     * Uses the same selection as findEncoder and also reports capability details for the first
     * match: an alignment of at least 32, minimum and maximum resolutions with a frame rate, a
     * pixel format chosen from the codec's colour formats, and, for AVC only, the supported
     * profile names and level strings. Returns null when nothing matches.
     */
    static public VideoCodecDescriptor findCodecDetails(String mimeType, boolean isEncoder, boolean isHard)
    {
        MediaCodecList mcl = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] codecInfo = mcl.getCodecInfos();

        // The lists and sizes are created up front, so a found descriptor never has null
        // collections even when the codec reports no profiles.
        VideoCodecDescriptor codec = new VideoCodecDescriptor();
        codec.profiles = new ArrayList<>();
        codec.levels = new ArrayList<>();
        codec.minResolution = new XCVideoResolution();
        codec.maxResolution = new XCVideoResolution();
        codec.alignment = new XCSize();

        boolean found = false;
        for (int i = 0; i < codecInfo.length; i++)
        {
            MediaCodecInfo info = codecInfo[i];

            if (info.isEncoder() && !isEncoder)
                continue;
            if (!info.isEncoder() && isEncoder)
                continue;

            String[] types = info.getSupportedTypes();
            for (int j = 0; j < types.length; j++)
            {
                if (!types[j].equalsIgnoreCase(mimeType))
                    continue;

                String name = info.getName();
                boolean isSecure = name.contains(".secure") || name.contains(".SEC");

                boolean isHardware = name.contains("google") == false;
                String canonicalName = "";
                // On API 29 and later, hardware status comes from the platform: accelerated and
                // not software-only. The name-based guess is kept only on older levels.
                if (Build.VERSION.SDK_INT >= 29)
                {
                    canonicalName = info.getCanonicalName();
                    isHardware = info.isHardwareAccelerated();
                    if (isHardware)
                        isHardware = !info.isSoftwareOnly();
                }

                logDebug("v", "findCodec name '" + name + "' cname '" +  canonicalName + "' hw "
                        + isHardware + " secure " + isSecure);
                if (isSecure)
                {
                    logDebug("v", "findCodec skip secure codec");
                    break;
                }
                if ((isHard && !isHardware) || (!isHard && isHardware))
                    break;

                // Capabilities are read for the caller's mimeType string, which matched the
                // codec's type only when ignoring case.
                MediaCodecInfo.CodecCapabilities codecCapabilities = info.getCapabilitiesForType(mimeType);
                MediaCodecInfo.VideoCapabilities featureCapabilities = codecCapabilities.getVideoCapabilities();

                Range<Integer> widths = featureCapabilities.getSupportedWidths();
                Range<Integer> heights = featureCapabilities.getSupportedHeights();
                logDebug("v", "findCodec widths " + widths.toString());
                logDebug("v", "findCodec heights " + heights.toString());

                codec.alignment = new XCSize(featureCapabilities.getWidthAlignment(), featureCapabilities.getHeightAlignment());
                logDebug("v", "findCodec stride " + codec.alignment.width + "x" + codec.alignment.height);
                // Each alignment axis is raised to at least 32, so a codec reporting 2x2 alignment
                // is treated as 32x32 in every stride calculation below.
                if (codec.alignment.width < 32)
                    codec.alignment.width = 32;
                if (codec.alignment.height < 32)
                    codec.alignment.height = 32;
                XCSize minSampleSize = new XCSize(768, 768);
                XCSize maxSampleSize = new XCSize(1280, 1280);

                codec.minResolution = new XCVideoResolution(minSampleSize.width, minSampleSize.height, 30, 1);
                // Uses the 768x768 default unless either codec lower bound is larger. In that case
                // both lower bounds are taken, so bounds of 1024 and 2 give 1024x2.
                if (widths.getLower() > minSampleSize.width
                        || heights.getLower() > minSampleSize.height)
                {
                    codec.minResolution = new XCVideoResolution(widths.getLower(), heights.getLower(), 30, 1);
                }
                codec.minResolution.setStride(codec.alignment, false);

                codec.maxResolution = new XCVideoResolution(maxSampleSize.width, maxSampleSize.height,30, 1);
                // The codec's upper bounds replace the 1280x1280 default whenever both are
                // non-zero.
                if (widths.getUpper() != 0
                        && heights.getUpper() != 0)
                {
                    codec.maxResolution = new XCVideoResolution(widths.getUpper(), heights.getUpper(), 30, 1);
                }
                codec.maxResolution.setStride(codec.alignment, false);

                // Heights greater than the width are cut to the width. For example, 1088x1920
                // becomes 1088x1088 before the rate checks.
                if (codec.maxResolution.size.height > codec.maxResolution.size.width)
                {
                    logDebug("v", "findCodec set height " + codec.maxResolution.size.height + " to width " + codec.maxResolution.size.width);
                    codec.maxResolution.size.height = codec.maxResolution.size.width;
                }

                // Tries the clamped size at 60 fps first, then at 30 fps. Only when neither rate
                // is supported does the probe list below pick a new size.
                if (featureCapabilities.areSizeAndRateSupported(codec.maxResolution.size.width, codec.maxResolution.size.height, 60.0))
                {
                    codec.maxResolution = new XCVideoResolution(codec.maxResolution.size.width, codec.maxResolution.size.height, 60, 1);
                }
                else
                if (featureCapabilities.areSizeAndRateSupported(codec.maxResolution.size.width, codec.maxResolution.size.height, 30.0) == false)
                {
                    // list of probed sizes, aligned ones first
                    XCSize fourKSquare = new XCSize(4096, 4096);
                    XCSize fourKCinema = new XCSize(4096, 2160);
                    XCSize fourKUhd = new XCSize(3840, 2160);
                    XCSize twoKSquare = new XCSize(2048, 2048);
                    XCSize twoKCinema = new XCSize(2048, 1080);
                    XCSize fullHd = new XCSize(1920, 1080);
                    // Aligned copies come first in the list, so a supported aligned size wins over
                    // the same raw size.
                    XCSize fourKSquareAligned = new XCSize(fourKSquare).setStride(codec.alignment, true);
                    XCSize fourKCinemaAligned = new XCSize(fourKCinema).setStride(codec.alignment, true);
                    XCSize fourKUhdAligned = new XCSize(fourKUhd).setStride(codec.alignment, true);
                    XCSize twoKSquareAligned = new XCSize(twoKSquare).setStride(codec.alignment, true);
                    XCSize twoKCinemaAligned = new XCSize(twoKCinema).setStride(codec.alignment, true);
                    XCSize fullHdAligned = new XCSize(fullHd).setStride(codec.alignment, true);

                    ArrayList<ProbeSize> videoProbes = new ArrayList<>();
                    videoProbes.add(new ProbeSize(fourKSquareAligned));
                    videoProbes.add(new ProbeSize(fourKCinemaAligned));
                    videoProbes.add(new ProbeSize(fourKUhdAligned));
                    videoProbes.add(new ProbeSize(twoKSquareAligned));
                    videoProbes.add(new ProbeSize(twoKCinemaAligned));
                    videoProbes.add(new ProbeSize(fullHdAligned));
                    videoProbes.add(new ProbeSize(fourKSquare));
                    videoProbes.add(new ProbeSize(fourKCinema));
                    videoProbes.add(new ProbeSize(fourKUhd));
                    videoProbes.add(new ProbeSize(twoKSquare));
                    videoProbes.add(new ProbeSize(twoKCinema));
                    videoProbes.add(new ProbeSize(fullHd));

                    // The first pass tries each probe at the rate ProbeSize was created with and
                    // keeps the first supported one in list order.
                    for (ProbeSize tp : videoProbes)
                    {
                        if (featureCapabilities.areSizeAndRateSupported(tp.size.width, tp.size.height, (double)tp.rate))
                        {
                            codec.maxResolution = new XCVideoResolution(tp.size.width, tp.size.height, tp.rate, 1);
                            break;
                        }
                    }

                    // The rates are then set to 30 and the list is scanned again. A match in this
                    // pass replaces the result of the first pass. If neither pass matches,
                    // maxResolution keeps the clamped size and its earlier rate.
                    for (ProbeSize tp : videoProbes)
                    {
                        tp.rate = 30;
                    }

                    for (ProbeSize tp : videoProbes)
                    {
                        if (featureCapabilities.areSizeAndRateSupported(tp.size.width, tp.size.height, (double)tp.rate))
                        {
                            codec.maxResolution = new XCVideoResolution(tp.size.width, tp.size.height, tp.rate, 1);
                            break;
                        }
                    }
                }
                else
                {
                        codec.maxResolution = new XCVideoResolution(codec.maxResolution.size.width, codec.maxResolution.size.height, 30, 1);
                }

                logDebug("v", "findCodec max resolution " + codec.maxResolution.size.width + "x" + codec.maxResolution.size.height + "@" + codec.maxResolution.rate.convert2Double());

                // pick the pixel format from the supported color formats; 1162760014 means none picked yet
                int[] colorFormats = codecCapabilities.colorFormats;
                // Each stage below runs only while codec.format still equals the unset value.
                // Within a stage, the first colour format in the codec's list that matches any
                // tested value wins.
                if (Build.VERSION.SDK_INT >= 29)
                {
                    // On API 29 and later, formats 21 and 2135033992 are tried before 19.
                    for (int l = 0; l < colorFormats.length; l++)
                    {
                        if (colorFormats[l] == 21 || colorFormats[l] == 2135033992)
                        {
                            codec.format = 842094158;
                            break;
                        }
                    }
                    if (codec.format == 1162760014)
                    {
                        for (int l = 0; l < colorFormats.length; l++)
                        {
                            if (colorFormats[l] == 19)
                            {
                                codec.format = 808596553;
                                break;
                            }
                        }
                    }
                }
                else
                {
                    // Below API 29, 19 and 21 are tested in one loop, so whichever comes first in
                    // the codec's list wins, and 2135033992 is tried only if neither is present.
                    for (int l = 0; l < colorFormats.length; l++)
                    {
                        if (colorFormats[l] == 19)
                        {
                            codec.format = 808596553;
                            break;
                        }
                        if (colorFormats[l] == 21)
                        {
                            codec.format = 842094158;
                            break;
                        }
                    }
                    if (codec.format == 1162760014)
                    {
                        for (int l = 0; l < colorFormats.length; l++)
                        {
                            if (colorFormats[l] == 2135033992)
                            {
                                codec.format = 842094158;
                                break;
                            }
                        }
                    }
                }
                // The later stages are shared by all SDK levels and try the remaining formats in a
                // fixed priority order.
                if (codec.format == 1162760014)
                {
                    for (int l = 0; l < colorFormats.length; l++)
                    {
                        if (colorFormats[l] == 20)
                        {
                            codec.format = 842094169;
                            break;
                        }
                        if (colorFormats[l] == 39)
                        {
                            codec.format = 825382478;
                            break;
                        }
                    }
                }
                if (codec.format == 1162760014)
                {
                    for (int l = 0; l < colorFormats.length; l++)
                    {
                        if (colorFormats[l] == 2141391872)
                        {
                            codec.format = 842094158;
                            break;
                        }
                    }
                }
                if (codec.format == 1162760014)
                {
                    for (int l = 0; l < colorFormats.length; l++)
                    {
                        if (colorFormats[l] == 2130706688)
                        {
                            codec.format = 825382478;
                            break;
                        }
                    }
                }
                if (codec.format == 1162760014)
                {
                    for (int l = 0; l < colorFormats.length; l++)
                    {
                        if (colorFormats[l] == 22)
                        {
                            codec.format = 842150985;
                            break;
                        }
                        if (colorFormats[l] == 23)
                        {
                            codec.format = 909203033;
                            break;
                        }
                    }
                }
                if (codec.format == 1162760014)
                {
                    for (int l = 0; l < colorFormats.length; l++)
                    {
                        if (colorFormats[l] == 24 || colorFormats[l] == 2135042184)
                        {
                            codec.format = 909203022;
                            break;
                        }
                        if (colorFormats[l] == 40)
                        {
                            codec.format = 825644622;
                            break;
                        }
                    }
                }
                if (codec.format == 1162760014)
                {
                    for (int l = 0; l < colorFormats.length; l++)
                    {
                        if (colorFormats[l] == 2135181448)
                        {
                            codec.format = 875714126;
                            break;
                        }
                    }
                }

                // If no listed colour format matches, the same format as the first preference is
                // used, so codec.format is never left unset.
                if (codec.format == 1162760014)
                {
                    logDebug("v", "findCodec switch to default NV12");
                    codec.format = 842094158;
                }

                // Profiles and levels are collected only for AVC. For other types, both lists stay
                // empty.
                if (mimeType.compareTo(MediaFormat.MIMETYPE_VIDEO_AVC) == 0)
                {
                    MediaCodecInfo.CodecProfileLevel[] profileLevel = codecCapabilities.profileLevels;

                    // Each profile-level entry adds its profile name and level string without
                    // removing duplicates, so two entries with the Main profile add "main" twice.
                    // Profiles not listed here add nothing.
                    for (MediaCodecInfo.CodecProfileLevel pl : profileLevel)
                    {
                        if (pl.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline)
                            codec.profiles.add(new CodecProfile("baseline"));
                        if (pl.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileMain)
                            codec.profiles.add(new CodecProfile("main"));
                        if (pl.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileHigh)
                            codec.profiles.add(new CodecProfile("high"));
                        if (pl.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedBaseline)
                            codec.profiles.add(new CodecProfile("constrained.baseline"));
                        if (pl.profile == MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedHigh)
                            codec.profiles.add(new CodecProfile("constrained.high"));

                        // Every level is tested as a bit against the entry's level value, so an
                        // entry whose value has several bits set adds a string for each bit.
                        if ((pl.level & MediaCodecInfo.CodecProfileLevel.AVCLevel1) != 0)
                            codec.levels.add("1");
                        if ((pl.level & MediaCodecInfo.CodecProfileLevel.AVCLevel11) != 0)
                            codec.levels.add("1.1");
                        if ((pl.level & MediaCodecInfo.CodecProfileLevel.AVCLevel12) != 0)
                            codec.levels.add("1.2");
                        if ((pl.level & MediaCodecInfo.CodecProfileLevel.AVCLevel13) != 0)
                            codec.levels.add("1.3");
                        if ((pl.level & MediaCodecInfo.CodecProfileLevel.AVCLevel1b) != 0)
                            codec.levels.add("1.b");
                        if ((pl.level & MediaCodecInfo.CodecProfileLevel.AVCLevel2) != 0)
                            codec.levels.add("2");
                        if ((pl.level & MediaCodecInfo.CodecProfileLevel.AVCLevel21) != 0)
                            codec.levels.add("2.1");
                        if ((pl.level & MediaCodecInfo.CodecProfileLevel.AVCLevel22) != 0)
                            codec.levels.add("2.2");
                        if ((pl.level & MediaCodecInfo.CodecProfileLevel.AVCLevel3) != 0)
                            codec.levels.add("3");
                        if ((pl.level & MediaCodecInfo.CodecProfileLevel.AVCLevel31) != 0)
                            codec.levels.add("3.1");
                        if ((pl.level & MediaCodecInfo.CodecProfileLevel.AVCLevel32) != 0)
                            codec.levels.add("3.2");
                        if ((pl.level & MediaCodecInfo.CodecProfileLevel.AVCLevel4) != 0)
                            codec.levels.add("4");
                        if ((pl.level & MediaCodecInfo.CodecProfileLevel.AVCLevel41) != 0)
                            codec.levels.add("4.1");
                        if ((pl.level & MediaCodecInfo.CodecProfileLevel.AVCLevel42) != 0)
                            codec.levels.add("4.2");
                        if ((pl.level & MediaCodecInfo.CodecProfileLevel.AVCLevel5) != 0)
                            codec.levels.add("5");
                        if ((pl.level & MediaCodecInfo.CodecProfileLevel.AVCLevel51) != 0)
                            codec.levels.add("5.1");
                        if ((pl.level & MediaCodecInfo.CodecProfileLevel.AVCLevel52) != 0)
                            codec.levels.add("5.2");
                        if ((pl.level & MediaCodecInfo.CodecProfileLevel.AVCLevel6) != 0)
                            codec.levels.add("6");
                        if ((pl.level & MediaCodecInfo.CodecProfileLevel.AVCLevel61) != 0)
                            codec.levels.add("6.1");
                        if ((pl.level & MediaCodecInfo.CodecProfileLevel.AVCLevel62) != 0)
                            codec.levels.add("6.2");
                    }
                }

                codec.name = name.replaceAll("\\.", "");
                codec.name = codec.name.toLowerCase();
                codec.mimeType = mimeType;
                codec.hardware = isHard;
                found = true;
                // Ends both loops after this match, the same way as in findEncoder.
                i = codecInfo.length; j = types.length;
            }
        }

        if (!found)
            codec = null;

        return codec;
    }

    /**
     * Picks the app language code for the device locale. An exact language_country entry (such as
     * "es_us") or an exact language entry wins first. Failing that, the first entry that starts
     * with the language is used, and "en" is the fallback for anything else or on any exception.
     */
    @SuppressWarnings("deprecation")
    public static String getSupportedLanguage (Context context)
    {
        String defaultLang = "en";
        try
        {
            Locale locale = context.getResources().getConfiguration().locale;
            String language = locale.getLanguage();

            // Country codes are upper case, so the combined code is lower-cased below before it is
            // compared with entries like "pt_br".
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

            // List order decides ties. "es_us" comes before "es", so a Spanish (US) device gets
            // "es_us" and a Spanish (Spain) device gets "es".
            for (String elem : supportedLang)
            {
                if (elem.contains("_") && elem.compareTo(language_country) == 0)
                    return elem;
                if (elem.compareTo(language) == 0)
                    return elem;
            }

            // Prefix pass: "zh" with any country gets "zh_hans", and "pt_PT" gets "pt_br". An
            // empty language matches "en", because every string starts with "".
            for (String elem : supportedLang)
            {
                if (elem.contains(language) && elem.indexOf(language) == 0)
                    return elem;
            }

            return defaultLang;

        }catch (Exception e)
        {
            logError("v", "failed on get lang " + e.getLocalizedMessage());
        }

        return defaultLang;
    }

    /**
     * Returns the physical pixel size of the default display's current mode, not the app window
     * size.
     */
    public static XCSize getScreenSize (Context context)
    {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        android.view.Display display = wm.getDefaultDisplay();
        return getDisplaySize(display);
    }

    /**
     * Uses the physical width and height of the display mode, which do not depend on rotation or
     * system bars. If there is no mode, the result is 0x0.
     */
    public static XCSize getDisplaySize (android.view.Display display)
    {
        Point screenSize = new Point();

        android.view.Display.Mode mode = display.getMode();
        if (mode != null)
        {
            screenSize.x = mode.getPhysicalWidth();
            screenSize.y = mode.getPhysicalHeight();
        }
        return new XCSize(screenSize.x, screenSize.y);
    }

    /**
     * scaledDensity includes the user's font scale, so it can differ from density on the same
     * display.
     */
    public static float getScaledDensity (Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        android.view.Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics.scaledDensity;
    }

    /**
     * Builds a device label from brand and model and passes it through XCXID. The brand is dropped
     * when the model already starts with it, so brand "acme" and model "acme X1" give "Acme X1"
     * after the first letter is capitalised.
     */
    public static String getDeviceName ()
    {
        String manufacturer = Build.BRAND;
        String model = Build.MODEL;
        String deviceName = manufacturer + " " + model;
        if (manufacturer != null && manufacturer.length() > 0 && model != null && model.length() > 0)
        {
            if (model.indexOf(manufacturer) == 0)
                deviceName = model;
        }

        // Strings of one character are not capitalised. Longer ones get only their first character
        // upper-cased.
        if (deviceName.length() >= 2)
            deviceName = Character.toUpperCase(deviceName.charAt(0)) + deviceName.substring(1);

        XCXID nxid = new XCXID().setFromString(deviceName);

        return nxid.getString();
    }

    /**
     * Reports whether app tracing is on. The public Trace.isEnabled is tried first while nothing
     * has been cached. On older platforms it throws NoSuchMethodError, and the hidden
     * TRACE_TAG_APP and isTagEnabled are then looked up by reflection, cached, and invoked on this
     * and later calls.
     */
    public static boolean isTraceEnabled ()
    {
        boolean result = false;
        try
        {
            if (isTagEnabledMethod == null)
                return Trace.isEnabled();
        }
        catch (NoSuchMethodError ignored)
        {
        }
        catch (NoClassDefFoundError ignored)
        {
        }

        try
        {
            // Lookup happens only once. After that, the cached method and tag are reused on each
            // call.
            if (isTagEnabledMethod == null)
            {
                Field traceTagAppField = Trace.class.getField("TRACE_TAG_APP");
                traceTagApp = traceTagAppField.getLong(null);
                isTagEnabledMethod = Trace.class.getMethod("isTagEnabled", Long.TYPE);
            }
            Object resultValue = isTagEnabledMethod.invoke(null, traceTagApp);
            result = (Boolean)resultValue;
        }
        catch (Exception e)
        {
            // Exceptions thrown inside isTagEnabled are rethrown unchecked. Lookup failures are
            // only logged, and the method returns false.
            if (e instanceof InvocationTargetException)
            {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException)
                    throw (RuntimeException)cause;
                throw new RuntimeException(cause);
            }
            Log.v("Trace", "Unable to call isTagEnabled via reflection", e);
        }

        return result;
    }

    /**
     * Reads the avatar file under the app's files directory into a byte array. A missing file or a
     * read error returns an empty array, logged as a warning.
     */
    public static byte[] readAvatarFile(Context context)
    {
        byte[] data = new byte[0];
        File avatarFile = new File(context.getFilesDir(), "/settings/obvalia.avatar");
        try
        {
            FileInputStream avatarStream = new FileInputStream(avatarFile);
            byte[] inputData = new byte[1024];
            // available() only gives the starting capacity. The loop still reads until read
            // returns -1.
            ByteArrayOutputStream output = new ByteArrayOutputStream(avatarStream.available());

            int count = 0;
            while ((count = avatarStream.read(inputData)) != -1)
            {
                output.write(inputData, 0, count);
            }
            data = output.toByteArray();
            output.close();
            avatarStream.close();
        }
        catch (IOException e)
        {
            logWarning("v", "failed on read file " + avatarFile.getName() + " message " + e.getMessage());
        }

        return data;
    }

    /**
     * Returns at once when there is no input connection or the editor already has hint text.
     * Otherwise it climbs the parent chain from view until the parent is no longer a View.
     */
    public static void findRootParent (InputConnection ic, EditorInfo editorInfo, View view)
    {
        if (ic == null || editorInfo.hintText != null) return;
        ViewParent rootView = view.getParent();
        while (rootView instanceof View)
        {
            rootView = rootView.getParent();
        }
    }

    /**
     * Sets the alpha through AlphaAccess while that works. After a NoSuchMethodError, this and all
     * later calls in the process use View.setAlpha.
     */
    public void setAlphaCompat (View view, float alpha)
    {
        if (useAlphaCompat)
        {
            try
            {
                AlphaAccess.set(view, alpha);
                return;
            }
            catch (NoSuchMethodError e)
            {
                useAlphaCompat = false;
            }
        }
        view.setAlpha(alpha);
    }

    /**
     * Writes into View's private flags field by reflection. The field is looked up once per
     * process, and if it is missing, every call does nothing.
     */
    public void setVisibilityFlag(View view, int flags)
    {
        if (!viewFlagsFetched)
        {
            try
            {
                Field declaredField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField = declaredField;
                declaredField.setAccessible(true);
            }
            catch (NoSuchFieldException unused)
            {
                android.util.Log.i("ViewUtilsApi19", "fetchViewFlagsField: ");
            }
            // Set even when the lookup fails, so a missing field is not searched for again.
            viewFlagsFetched = true;
        }
        Field field = viewFlagsField;
        if (field != null)
        {
            try
            {
                int current = field.getInt(view);
                // Clears bits 0x4 and 0x8 of the current value and ORs in flags. Current 0x9 with
                // flags 0x4 gives 0x5, and flags outside 0xc are also set. An
                // IllegalAccessException is ignored, leaving the view unchanged.
                viewFlagsField.setInt(view, flags | (current & ~0xc));
            }
            catch (IllegalAccessException unused2)
            {
            }
        }
    }

    /**
     * Reads the alpha through AlphaAccess while it works and falls back to View.getAlpha after the
     * first NoSuchMethodError, using the same flag as setAlphaCompat.
     */
    public float getAlphaCompat (View view)
    {
        if (useAlphaCompat)
        {
            try
            {
                return AlphaAccess.get(view);
            }
            catch (NoSuchMethodError e)
            {
                useAlphaCompat = false;
            }
        }
        return view.getAlpha();
    }

    /**
     * Subclasses supply these five operations on WaiterNode, PendingResult and ListenerNode.
     * updateValue and updateWaiters take the future, an expected value and a new value,
     * updateListeners takes the future and a listener, and the three return a boolean whose
     * meaning the subclass defines.
     */
    public abstract void linkNext (WaiterNode waiter, WaiterNode next);

    public abstract void assignThread (WaiterNode waiter, Thread thread);

    public abstract boolean updateListeners (PendingResult future, ListenerNode listener);

    public abstract boolean updateValue (PendingResult future, Object expected, Object value);

    public abstract boolean updateWaiters (PendingResult future, WaiterNode expected, WaiterNode update);
}
