/*
 * Persists user settings as an XML string in the private app.preferences SharedPreferences and
 * keeps the avatar as a file under the app's files directory. It also pushes the active values
 * into the CaptureSettings singleton. load parses the stored XML into a map keyed by
 * slash-separated tag paths, fills gaps from a defaults map, builds an AppSettings and applies it.
 * save applies the settings, writes or deletes the avatar, then serializes a TreeNode tree and
 * stores it. The class also offers an emoji-aware text deletion helper and callbacks that log
 * installer results unless the instance type is 5.
 */
package app.core;

import app.task.FontFileEntry;

import util.BanRule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.util.Xml;
import android.view.inputmethod.InputConnection;

import androidx.emoji2.text.EmojiSpan;

import receiver.DeamReceiver;
import receiver.ReceiverEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import net.dortevo.xctool.BitrateMode;
import net.dortevo.xctool.CaptureSettings;
import net.dortevo.xctool.LatencyOption;
import net.dortevo.xctool.ObjectWrapper;
import net.dortevo.xctool.StringKey;
import net.dortevo.xctool.TreeNode;
import net.dortevo.xctool.VideoResolutionPreset;
import net.dortevo.xctool.XCAddress;
import net.dortevo.xctool.XCBuffer;
import net.dortevo.xctool.XCVideoResolution;
import net.dortevo.xctool.XCXID;

import app.media.AppUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class SettingsStore implements BanRule, DeamReceiver {
    /**
     * instance is volatile so the double-checked creation in getInstance hands other threads a
     * fully built object.
     */
    public static volatile SettingsStore instance; public static SettingsStore fallbackInstance;
    /**
     * A type of 5 silences the logging in logDiagnostics and onResult; every other value logs.
     */
    public final int type;
    public SettingsStore(int type) { this.type = type; }

    /**
     * Lazily creates the shared instance with type 0. The second null check inside the lock stops
     * two threads that both saw null from each creating one.
     */
    public static SettingsStore getInstance() {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) { instance = new SettingsStore(0); }}}
                return instance;
    }

    /**
     * Deletes text around the cursor and, when the deleted range touches any {@link EmojiSpan}s, extends the
     * deletion over the whole spans. Nothing is deleted when no emoji span is found.
     *
     * @param inputConnection The InputConnection that should be used for the deletion.
     * @param editable The current Editable that holds the text being edited.
     * @param beforeLength The number of characters to be deleted before the cursor position.
     * @param afterLength The number of characters to be deleted after the cursor position.
     * @param inCodePoints If set, the beforeLength and afterLength are interpreted as Unicode codepoints, otherwise UTF-16
     *                     chars from selectionStart.
     * @return true if an emoji span range was deleted
     */
    public static boolean deleteSurrogateAwareText(InputConnection inputConnection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        // Negative lengths or a missing argument give false without touching the text.
        if (editable == null || inputConnection == null || beforeLength < 0 || afterLength < 0) { return false; }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        // Only a collapsed cursor is handled; a real selection, or no cursor at all, returns
        // false.
        if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) { return false; }
        if (inCodePoints) {
            // Find the string index on the left and right that is 'before' and 'after' number of codepoints
            // away from selectionStart and selectionEnd, respectively; -1 marks a broken surrogate pair.
            int startCodePoints = Math.max(beforeLength, 0);
            int endCodePoints = Math.max(afterLength, 0);
            int length = editable.length();
            int start = selectionStart;
            // Walks left one char at a time. Example: text a, an emoji stored as a surrogate pair
            // at 1 and 2, then b, with the cursor at 3 and one code point. Index 2 is a low
            // surrogate and index 1 its high surrogate, so start becomes 1. A high surrogate met
            // first breaks the pair, as does a low surrogate without a high one before it.
            if (start < 0 || length < start || startCodePoints < 0) { start = -1; } else {
                boolean wasLastSurrogatePair = false;
                while (startCodePoints != 0) {
                    start--;
                    // Running off the start stops at 0, unless half a pair was just crossed, in
                    // which case the pair is broken.
                    if (start < 0) { start = wasLastSurrogatePair ? -1 : 0; break; }
                    char charBefore = editable.charAt(start);
                    if (wasLastSurrogatePair) {
                        if (!Character.isHighSurrogate(charBefore)) { start = -1; break; }
                        startCodePoints--; wasLastSurrogatePair = false;
                    } else if (!Character.isSurrogate(charBefore)) {
                        startCodePoints--;
                    } else if (Character.isHighSurrogate(charBefore)) {
                        start = -1; break;
                    } else {
                        wasLastSurrogatePair = true; }}}
            int end = selectionEnd;
            // Mirrors the left walk. With the cursor at 1, before that same pair, and one code
            // point, index 1 is a high surrogate and index 2 its low one, so end becomes 3.
            if (end < 0 || length < end || endCodePoints < 0) { end = -1; } else {
                boolean wasLastSurrogatePair = false;
                while (endCodePoints != 0) {
                    // Reaching the end of the text stops at length, unless a high surrogate was
                    // just crossed without its low half.
                    if (end >= length) { end = wasLastSurrogatePair ? -1 : length; break; }
                    char charAfter = editable.charAt(end);
                    if (wasLastSurrogatePair) {
                        if (!Character.isLowSurrogate(charAfter)) { end = -1; break; }
                        endCodePoints--; end++; wasLastSurrogatePair = false;
                    } else if (!Character.isSurrogate(charAfter)) {
                        endCodePoints--; end++;
                    } else if (Character.isLowSurrogate(charAfter)) {
                        end = -1; break;
                    } else {
                        end++; wasLastSurrogatePair = true; }}}
            // A broken pair on either side returns false before any spans are looked up.
            if (start == -1 || end == -1) { return false; }
            selectionStart = start; selectionEnd = end;
        } else {
            // In char mode the range is only clamped to the text; for example, cursor 2 with
            // beforeLength 5 starts at 0.
            selectionStart -= beforeLength; if (selectionStart < 0) { selectionStart = 0; }
            selectionEnd += afterLength; if (selectionEnd > editable.length()) { selectionEnd = editable.length(); }}
        // Extend the range over any emoji spans it touches.
        EmojiSpan[] spans = editable.getSpans(selectionStart, selectionEnd, EmojiSpan.class);
        if (spans != null && spans.length > 0) {
            // Find the left and right-most positions of any EmojiSpans found.
            for (EmojiSpan span : spans) {
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                // The range grows to cover each span found, so each is deleted whole. For example,
                // range 3..4 touching a span at 1..4 becomes 1..4.
                selectionStart = Math.min(spanStart, selectionStart); selectionEnd = Math.max(spanEnd, selectionEnd); }
            // Be safe and make sure we don't attempt to delete outside the range of the editable.
            selectionStart = Math.max(selectionStart, 0); selectionEnd = Math.min(selectionEnd, editable.length());
            // Delete the EmojiSpan range.
            inputConnection.beginBatchEdit(); editable.delete(selectionStart, selectionEnd); inputConnection.endBatchEdit();
            return true; }
        return false;
    }

    /**
     * Returns settings rebuilt from the stored XML, or AppSettings field defaults when nothing
     * usable is stored, and applies the result to CaptureSettings before returning.
     */
    public static AppSettings load(Context ref_) {
        AppUtils.logDebug("e", "load");
        // build default entries
        StringKey versionKey = new StringKey("settings/version");
        StringKey userInfoKey = new StringKey("settings/general/user.info.name");
        StringKey audioCaptureKey = new StringKey("settings/streamer/audio.capture.enable");
        StringKey resolutionProfileKey = new StringKey("settings/streamer/video.resolution.profile");
        StringKey bitratePolicyKey = new StringKey("settings/streamer/bitrate.policy");
        StringKey playbackDelayKey = new StringKey("settings/viewer/playback.delay");
        StringKey videoDecoderKey = new StringKey("settings/viewer/video.decoder");
        // Each default's runtime type picks the parser used for the matching tag's value
        // attribute. A tag path with no key here is ignored on reading.
        HashMap<StringKey, ObjectWrapper> defaults = new HashMap<StringKey, ObjectWrapper>();
        defaults.put(versionKey, new ObjectWrapper(new Integer(0)));
        defaults.put(userInfoKey, new ObjectWrapper(new XCXID()));
        defaults.put(audioCaptureKey, new ObjectWrapper(new Boolean(true)));
        defaults.put(resolutionProfileKey, new ObjectWrapper(new VideoResolutionPreset()));
        defaults.put(bitratePolicyKey, new ObjectWrapper(new BitrateMode()));
        defaults.put(playbackDelayKey, new ObjectWrapper(new LatencyOption()));
        defaults.put(videoDecoderKey, new ObjectWrapper(new Integer(0)));
        // load declared settings list
        String current = ref_.getSharedPreferences("app.preferences", Context.MODE_PRIVATE).getString("obvalia.main.xml", "");
        ArrayList<HashMap<StringKey, ObjectWrapper>> list = new ArrayList<HashMap<StringKey, ObjectWrapper>>();
        ArrayList<String> stack = new ArrayList<String>(); XmlPullParser parser = Xml.newPullParser();
        // A non-empty stored string seeds one map to collect values. With an empty string the list
        // stays empty and the null check below skips every tag.
        String delimiter; if (current.compareTo("") != 0) list.add((HashMap<StringKey, ObjectWrapper>)new HashMap<StringKey, ObjectWrapper>());
        try {
            int event = parser.getEventType();
            parser.setInput(new StringReader(current));
            for (; event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                switch (event) {
                case XmlPullParser.START_TAG: {
                    // build the slash separated path of the current tag
                    stack.add(parser.getName()); delimiter = "";
                    // Joins the open tags with slashes. For example, nested settings, viewer and
                    // playback.delay tags give settings/viewer/playback.delay, the form the
                    // default keys use.
                    for (int i = 0; i < stack.size(); i++) {
                        delimiter = delimiter + stack.get(i);
                        if (i != (stack.size() - 1)) { delimiter = delimiter + "/"; }}
                    if (delimiter.compareTo("") == 0) list.add((HashMap<StringKey, ObjectWrapper>)new HashMap<StringKey, ObjectWrapper>());
                    // Values go into the last map in the list.
                    HashMap<StringKey, ObjectWrapper> current$stack; current$stack = null; if (list.size() != 0) current$stack = list.get(list.size() - 1);
                    if (current$stack == null) { AppUtils.logDebug("a", "wait start sequence delimiter"); break; }
                    ObjectWrapper item = defaults.get(new StringKey(delimiter));
                    if (item != null) {
                        // The value attribute is converted according to the default's type. For
                        // video.decoder, value=" 2 " is trimmed and parsed to the Integer 2. A
                        // missing attribute, or a type not listed, leaves result null.
                        String buffer = parser.getAttributeValue(null, "value");
                        ObjectWrapper result = null;
                        if (buffer != null) {
                            if (item.value instanceof Boolean) result = new ObjectWrapper(Boolean.parseBoolean(buffer.trim())); else
                            if (item.value instanceof Integer) result = new ObjectWrapper(Integer.parseInt(buffer.trim())); else
                            if (item.value instanceof String) result = new ObjectWrapper(buffer); else
                            if (item.value instanceof XCVideoResolution) result = new ObjectWrapper(new XCVideoResolution(buffer)); else
                            if (item.value instanceof VideoResolutionPreset) result = new ObjectWrapper(new VideoResolutionPreset(buffer)); else
                            if (item.value instanceof LatencyOption) result = new ObjectWrapper(new LatencyOption(buffer)); else
                            if (item.value instanceof XCXID) result = new ObjectWrapper(new XCXID().setFromHexString(buffer)); else
                            if (item.value instanceof XCAddress) result = new ObjectWrapper(new XCAddress(buffer)); else
                            if (item.value instanceof BitrateMode) result = new ObjectWrapper(new BitrateMode(buffer)); else
                                result = null;
                        }
                        // A known path without a usable value still stores its default, so it
                        // counts as read for the merge below.
                        if (result != null) current$stack.put(new StringKey(delimiter), result); else
                            current$stack.put(new StringKey(delimiter), item);
                    }
                    break;
                }
                // Closing a tag pops its name, so the next sibling's path is built from the right
                // parents.
                case XmlPullParser.END_TAG: { if (stack.size() != 0) stack.remove(stack.size() - 1); } break;
                default: break; }
            }
        }
        catch (Exception exc) {
            // Any parse failure, including a bad number in a value attribute, discards everything
            // read so far instead of mixing stored and default values.
            AppUtils.logError("a", "exception " + exc.getMessage());
            // clear whole list due to error
            list.clear();
        }
        // generate current settings instance
        HashMap<StringKey, ObjectWrapper> root;
        // An empty list, from empty input or a parse failure, gives an empty root. Defaults are
        // merged in only when at least one tag was read, so an empty root makes the lookups below
        // fail.
        if (list.size() == 0) root = new HashMap<StringKey, ObjectWrapper>(); else
            root = list.get(0);
        // tags missing from the stored XML take their default value
        if (root.size() != 0) for (StringKey key : defaults.keySet()) if (!root.containsKey(key)) root.put(key, defaults.get(key));
        AppSettings output; try {
            // reading the version fails when no stored settings are present
            Integer version = (Integer)root.get(versionKey).value;
            output = new AppSettings();
            output.userInfo = (XCXID)root.get(userInfoKey).value;
            output.audioCaptureEnabled = ((Boolean)root.get(audioCaptureKey).value).booleanValue();
            output.resolutionProfile = (VideoResolutionPreset)root.get(resolutionProfileKey).value;
            output.bitratePolicy = (BitrateMode)root.get(bitratePolicyKey).value;
            output.playbackDelay = (LatencyOption)root.get(playbackDelayKey).value;
            output.videoDecoder = (Integer)root.get(videoDecoderKey).value;
            // update actual avatar
            output.avatar = AppUtils.readAvatarFile(ref_);
        }
        catch (Exception exc) {
            AppUtils.logError("a", "exception " + exc.getMessage());
            // The fallback uses the AppSettings field defaults, such as the automatic resolution
            // preset and the 500 latency option, not the no-argument objects in the defaults map.
            output = new AppSettings();
            // keep the stored avatar so a later save does not delete it
            try { output.avatar = AppUtils.readAvatarFile(ref_); }
            catch (Exception avatarExc) { AppUtils.logError("a", "exception " + avatarExc.getMessage()); }
        }
        // apply to global settings
        applyToGlobals(output);
        // done loading and return settings
        return output;
    }

    /**
     * Applies the settings to CaptureSettings, writes or deletes the avatar, and only then stores
     * the XML. If serialization fails, the global update and avatar change remain while the stored
     * XML stays as it was.
     */
    public static void save(Context ref_, AppSettings settings_) {
        AppUtils.logDebug("e", "save");
        // create declared settings tree
        TreeNode root = new TreeNode("root");
        TreeNode settings = new TreeNode("settings");
        TreeNode version = new TreeNode("version");
        TreeNode general = new TreeNode("general");
        TreeNode streamer = new TreeNode("streamer");
        TreeNode viewer = new TreeNode("viewer");
        // apply to global settings
        applyToGlobals(settings_);
        // fill version
        version.addChild(new StringKey(""), new ObjectWrapper(7));
        // fill general
        general.addChild(new StringKey("user.info.name"), new ObjectWrapper(settings_.userInfo.getHexString()));
        // fill streamer
        streamer.addChild(new StringKey("audio.capture.enable"), new ObjectWrapper(settings_.audioCaptureEnabled));
        // Presets and policies are stored by name, the delay by latencyMs and the user ID above as
        // hex. load rebuilds each from its string through its type's constructor or
        // setFromHexString.
        streamer.addChild(new StringKey("video.resolution.profile"), new ObjectWrapper(settings_.resolutionProfile.name));
        streamer.addChild(new StringKey("bitrate.policy"), new ObjectWrapper(settings_.bitratePolicy.name));
        // fill viewer
        viewer.addChild(new StringKey("playback.delay"), new ObjectWrapper(settings_.playbackDelay.latencyMs));
        viewer.addChild(new StringKey("video.decoder"), new ObjectWrapper(settings_.videoDecoder));
        // add subblocks
        settings.addSubtree(version);
        settings.addSubtree(general);
        settings.addSubtree(streamer);
        settings.addSubtree(viewer);
        // build final tree
        root.addSubtree(settings);
        // write avatar first
        byte[] image = settings_.avatar; File output = new File(ref_.getFilesDir(), "/settings/obvalia.avatar");
        // A null or empty avatar deletes the file. A failed delete or an IOException ends the
        // loop, and only after a successful delete is the media scanner told about the path.
        if (image == null || image.length == 0) {
            // no avatar, delete the file
            ArrayList<File> deleter = new ArrayList<File>();
            deleter.add(output);
            for (File item: deleter) {
                boolean result = false;
                try {
                    result = item.getCanonicalFile().delete();
                    AppUtils.logDebug("a", "delete file '" + item.getName() + "' result " + result);
                    if (!result) break;
                    ref_.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(item)));
                }
                catch (IOException exc) { AppUtils.logError("a", "failed on delete file '" + item.getName() + "'"); break; }
            }
        }
        else {
            // put image to file
            try {
                // The stream is closed in finally, so a failed write does not leave it open. Any
                // IOException is only logged, and saving goes on.
                FileOutputStream writer = new FileOutputStream(output);
                try { writer.write(image); } finally { writer.close(); }
            }
            catch (java.io.IOException exc) { AppUtils.logError("a", "failed on write file " + output.getName() + " message " + exc.getMessage()); }
        }
        // serialize the settings tree to XML
        XmlSerializer builder = Xml.newSerializer(); StringWriter stream = new StringWriter();
        try {
            builder.setOutput(stream);
            builder.startDocument("UTF-8", Boolean.TRUE);
            // A non-zero result from writeXmlTree returns early and leaves the stored preferences
            // unchanged.
            if (AppUtils.writeXmlTree(builder, root) != 0) return;
            builder.endDocument();
        }
        catch (Exception exc) {
            AppUtils.logError("a", "exception " + exc.getMessage());
            return;
        }
        // store the XML in preferences
        SharedPreferences.Editor fabric = ref_.getSharedPreferences(
            "app.preferences", Context.MODE_PRIVATE).edit();
        // check output data
        String value = stream.toString();
        // An empty serialization removes the key, so a later load sees no stored settings.
        if (value == null || value.length() == 0) fabric.remove("obvalia.main.xml"); else
            fabric.putString("obvalia.main.xml", value);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        fabric.apply();
    }

    /**
     * Called from both load and save, so CaptureSettings follows whichever settings were last
     * loaded or saved. The avatar, user ID, delay and resolution go through newly constructed
     * objects; the decoder and audio flag are assigned directly.
     */
    public static void applyToGlobals(AppSettings settings_) {
        CaptureSettings.getInstance().buffer = new XCBuffer(settings_.avatar);
        CaptureSettings.getInstance().userInfo = new XCXID(settings_.userInfo);
        CaptureSettings.getInstance().videoDecoder = settings_.videoDecoder;
        CaptureSettings.getInstance().audioCaptureEnabled = settings_.audioCaptureEnabled;
        CaptureSettings.getInstance().playbackDelay = new LatencyOption(settings_.playbackDelay);
        CaptureSettings.getInstance().resolutionProfile = new VideoResolutionPreset(settings_.resolutionProfile);
    }

    private final void initDefaults() {}

    /**
     * Logs the compressed-profile diagnostic for every type except 5.
     */
    @Override
    public void logDiagnostics() { switch (type) { case 5: break; default: { Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED"); } break; }}

    public boolean isEditable(CharSequence text) { return false; }

    private final void onEvent(int eventType, Serializable data) {}

    /**
     * Throws NameNotFoundException when no such package is installed. GET_SIGNATURES asks the
     * package manager to include signing certificates.
     */
    public Signature[] getSignatures(PackageManager pkgMgr, String packageName) throws PackageManager.NameNotFoundException {
        return pkgMgr.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }

    /**
     * Expects a FontFileEntry; any other object throws ClassCastException.
     */
    public int getProfileSize(Object entry) { return ((FontFileEntry)entry).c; }

    @Override
    public void onFinished(ReceiverEvent event, boolean allFinished) {}

    @Override
    public boolean isSkipped(ReceiverEvent result) { return false; }

    /**
     * Maps result codes to installer result names and logs them unless type is 5. Codes with no
     * case, such as 0 or 9, log an empty message.
     */
    @Override
    public void onResult(int resultCode, Serializable data) { switch(type) { case 5: break; default: {
        final String DIAGNOSTIC_MSG;
        switch (resultCode) {
            case 1:
                DIAGNOSTIC_MSG = "RESULT_INSTALL_SUCCESS";
                break;

            case 2:
                DIAGNOSTIC_MSG = "RESULT_ALREADY_INSTALLED";
                break;

            case 3:
                DIAGNOSTIC_MSG = "RESULT_UNSUPPORTED_ART_VERSION";
                break;

            case 4:
                DIAGNOSTIC_MSG = "RESULT_NOT_WRITABLE";
                break;

            case 5:
                DIAGNOSTIC_MSG = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;

            case 6:
                DIAGNOSTIC_MSG = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;


            case 7:
                DIAGNOSTIC_MSG = "RESULT_IO_EXCEPTION";
                break;
            case 8:
                DIAGNOSTIC_MSG = "RESULT_PARSE_EXCEPTION";
                break;
            case 10:
                DIAGNOSTIC_MSG = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            case 11:
               DIAGNOSTIC_MSG = "RESULT_DELETE_SKIP_FILE_SUCCESS";
               break;
            default:
                DIAGNOSTIC_MSG = "";
        }
        // Codes 6, 7 and 8 log at error level with data cast to Throwable, so for these the data
        // must be a Throwable or null; other codes log at debug level.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8)
            Log.e("ProfileInstaller", DIAGNOSTIC_MSG, (Throwable)data); else
            Log.d("ProfileInstaller", DIAGNOSTIC_MSG); } break; }
    }

    /**
     * Uses the same FontFileEntry cast as getProfileSize.
     */
    public boolean isCompressed(Object entry) { return ((FontFileEntry)entry).d; }

}
