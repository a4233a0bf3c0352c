/*
 * Persists AppSettings as an XML string in shared preferences plus a separate avatar file, and
 * pushes the loaded or saved values into the XCSettings singleton. loadSettings walks the XML with
 * a pull parser, maps each element path to a typed default, converts its value attribute, and then
 * copies the results into a new AppSettings. saveSettings builds a SettingsNode tree, writes or
 * deletes the avatar file, serializes the tree and stores it. Both call applySettings, so
 * XCSettings follows the last load or save.
 */
package app.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Xml;

import app.media.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.dortevo.xctool.BitrateMode;
import net.dortevo.xctool.PlaybackDelay;
import net.dortevo.xctool.ResolutionProfile;
import net.dortevo.xctool.SettingsKey;
import net.dortevo.xctool.SettingsNode;
import net.dortevo.xctool.SettingsValue;
import net.dortevo.xctool.XCAddress;
import net.dortevo.xctool.XCVideoResolution;
import net.dortevo.xctool.XCXID;
import net.dortevo.xctool.XCBuffer;
import net.dortevo.xctool.XCSettings;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class SettingsStore {

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile SettingsStore instance;
    public static SettingsStore defaultInstance;

    /**
     * Creates the instance lazily on first call; the load, save and apply methods are static and
     * do not use it.
     */
    public static SettingsStore getInstance() {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the XML stored under "obvalia.main.xml". A parse error, a missing key or an exception
     * while reading the avatar yields a fresh AppSettings instead of partial values. Either result
     * is applied to CaptureConfig.
     */
    public static AppSettings loadSettings(Context context) {
        Object parsed;
        AppUtils.logDebug("f", "load");
        AppSettings settings = new AppSettings();
        // Defaults keyed by element path. The runtime type of each default chooses how that
        // element's value attribute is parsed, and only paths in this map are read. The numeric
        // defaults here are 0, so a brightness element without a value attribute gives 0, not the
        // 50 of AppSettings.
        HashMap hashMap = new HashMap();
        SettingsKey rootSize = new SettingsKey("settings/version");
        SettingsKey userName = new SettingsKey("settings/general/user.info.name");
        SettingsKey audioEnabledKey = new SettingsKey("settings/streamer/audio.capture.enable");
        SettingsKey streamerResolution = new SettingsKey("settings/streamer/video.resolution.profile");
        SettingsKey streamerBitratePolicy = new SettingsKey("settings/streamer/bitrate.policy");
        SettingsKey viewerDecodingDelayTime = new SettingsKey("settings/viewer/playback.delay");
        SettingsKey videoDecoder = new SettingsKey("settings/viewer/video.decoder");
        SettingsKey viewBright = new SettingsKey("settings/viewer/video.brightness");
        SettingsKey viewerContrast = new SettingsKey("settings/viewer/video.contrast");
        SettingsKey viewerSaturation = new SettingsKey("settings/viewer/video.saturation");
        SettingsKey viewerHueKey = new SettingsKey("settings/viewer/video.hue");
        hashMap.put(rootSize, new SettingsValue(new Integer(0)));
        hashMap.put(userName, new SettingsValue(new XCXID()));
        hashMap.put(audioEnabledKey, new SettingsValue(new Boolean(true)));
        hashMap.put(streamerResolution, new SettingsValue(new ResolutionProfile()));
        hashMap.put(streamerBitratePolicy, new SettingsValue(new BitrateMode()));
        hashMap.put(viewerDecodingDelayTime, new SettingsValue(new PlaybackDelay()));
        hashMap.put(videoDecoder, new SettingsValue(new Integer(0)));
        hashMap.put(viewBright, new SettingsValue(new Integer(0)));
        hashMap.put(viewerContrast, new SettingsValue(new Integer(0)));
        hashMap.put(viewerSaturation, new SettingsValue(new Integer(0)));
        hashMap.put(viewerHueKey, new SettingsValue(new Integer(0)));
        // Mode 0 is private access; a missing key gives the empty string.
        String string = context.getSharedPreferences("app.preferences", 0).getString("obvalia.main.xml", "");
        ArrayList<HashMap> arrayList = new ArrayList<>();
        ArrayList<String> path = new ArrayList<>();
        XmlPullParser newPullParser = Xml.newPullParser();
        // A section map exists only for non-empty input. With an empty string, values ends up
        // empty, the first lookup below throws, and the AppSettings defaults are used.
        if (string.compareTo("") != 0) {
            arrayList.add(new HashMap());
        }
        try {
            int eventType = newPullParser.getEventType();
            newPullParser.setInput(new StringReader(string));
            // Pull-parser codes: 1 is END_DOCUMENT, 2 is START_TAG and 3 is END_TAG.
            while (eventType != 1) {
                if (eventType == 2) {
                    path.add(newPullParser.getName());
                    String str = "";
                    // Joins the open element names with '/', so settings, then viewer, then
                    // video.hue gives the key settings/viewer/video.hue.
                    for (int i = 0; i < path.size(); i++) {
                        str = str + path.get(i);
                        if (i != path.size() - 1) {
                            str = str + "/";
                        }
                    }
                    if (str.compareTo("") == 0) {
                        arrayList.add(new HashMap());
                    }
                    // Values go into the most recent section map, while only the first one is read
                    // afterwards.
                    HashMap section = (HashMap) (arrayList.size() != 0 ? arrayList.get(arrayList.size() - 1) : null);
                    if (section == null) {
                        AppUtils.logDebug("v", "wait start sequence delimiter");
                    } else {
                        // Paths absent from the defaults, such as settings/general or unknown
                        // elements, are skipped, but their children are still visited.
                        SettingsValue fallback = (SettingsValue) hashMap.get(new SettingsKey(str));
                        if (fallback != null) {
                            String attributeValue = newPullParser.getAttributeValue(null, "value");
                            if (attributeValue != null) {
                                Object current = fallback.value;
                                if (current instanceof Boolean) {
                                    // Boolean.parseBoolean yields false for any text other than
                                    // true in any case. Integer.parseInt throws on text like abc,
                                    // and the catch below then discards the whole parse.
                                    parsed = new SettingsValue(Boolean.parseBoolean(attributeValue.trim()));
                                } else if (current instanceof Integer) {
                                    parsed = new SettingsValue(Integer.parseInt(attributeValue.trim()));
                                } else if (current instanceof String) {
                                    parsed = new SettingsValue(attributeValue);
                                } else if (current instanceof XCVideoResolution) {
                                    parsed = new SettingsValue(new XCVideoResolution(attributeValue));
                                } else if (current instanceof ResolutionProfile) {
                                    parsed = new SettingsValue(new ResolutionProfile(attributeValue));
                                } else if (current instanceof PlaybackDelay) {
                                    parsed = new SettingsValue(new PlaybackDelay(attributeValue));
                                } else if (current instanceof XCXID) {
                                    // The user id is stored as hex text, matching getHexString in
                                    // saveSettings.
                                    parsed = new SettingsValue(new XCXID().setFromHexString(attributeValue));
                                } else if (current instanceof XCAddress) {
                                    parsed = new SettingsValue(new XCAddress(attributeValue));
                                } else {
                                    parsed = current instanceof BitrateMode ? new SettingsValue(new BitrateMode(attributeValue)) : null;
                                }
                            } else {
                                parsed = null;
                            }
                            // Without a value attribute, the default from the map is stored, so
                            // the element still counts as present.
                            if (parsed != null) {
                                section.put(new SettingsKey(str), parsed);
                            } else {
                                section.put(new SettingsKey(str), fallback);
                            }
                        }
                    }
                } else if (eventType == 3 && path.size() != 0) {
                    // An end tag pops its name, so sibling elements build their paths from the
                    // same parent.
                    path.remove(path.size() - 1);
                }
                eventType = newPullParser.next();
            }
        } catch (Exception e) {
            AppUtils.logError("v", "exception " + e.getMessage());
            // Resetting the list leaves values empty, so the copy below fails at its first lookup
            // and the fresh-settings fallback runs.
            arrayList = new ArrayList<>();
        }
        HashMap values = arrayList.size() == 0 ? new HashMap() : arrayList.get(0);
        try {
            // For a path absent from values, get returns null and .value throws
            // NullPointerException, which is caught below; this includes the version element, so
            // its absence also triggers the fallback.
            Integer version = (Integer) ((SettingsValue) values.get(rootSize)).value;
            settings.userId = (XCXID) ((SettingsValue) values.get(userName)).value;
            settings.audioEnabled = ((Boolean) ((SettingsValue) values.get(audioEnabledKey)).value).booleanValue();
            settings.resolutionProfile = (ResolutionProfile) ((SettingsValue) values.get(streamerResolution)).value;
            settings.bitratePolicy = (BitrateMode) ((SettingsValue) values.get(streamerBitratePolicy)).value;
            settings.playbackDelay = (PlaybackDelay) ((SettingsValue) values.get(viewerDecodingDelayTime)).value;
            settings.videoDecoder = (Integer) ((SettingsValue) values.get(videoDecoder)).value;
            settings.brightness = (Integer) ((SettingsValue) values.get(viewBright)).value;
            settings.contrast = (Integer) ((SettingsValue) values.get(viewerContrast)).value;
            settings.saturation = (Integer) ((SettingsValue) values.get(viewerSaturation)).value;
            settings.hue = (Integer) ((SettingsValue) values.get(viewerHueKey)).value;
            // The avatar is read last, so a failure here also discards the fields already copied.
            settings.avatar = AppUtils.readAvatarFile(context);
        } catch (Exception e2) {
            // One missing or mistyped key resets every field; the stored avatar is kept, so a
            // later save does not delete it.
            AppUtils.logError("v", "exception " + e2.getMessage());
            settings = new AppSettings();
            settings.avatar = AppUtils.readAvatarFile(context);
        }
        // Applied on both paths, so after a failed load XCSettings holds the defaults.
        applySettings(settings);
        return settings;
    }

    /**
     * Pushes the values to XCSettings first, so they take effect even when writing fails. The
     * avatar file is handled before the XML, so a failed serialization still leaves the avatar
     * change on disk.
     */
    public static void saveSettings(Context context, AppSettings appSettings) {
        AppUtils.logDebug("f", "save");
        SettingsNode root = new SettingsNode("root");
        SettingsNode settingsNode = new SettingsNode("settings");
        SettingsNode versionNode = new SettingsNode("version");
        SettingsNode generalNode = new SettingsNode("general");
        SettingsNode streamerNode = new SettingsNode("streamer");
        SettingsNode viewerNode = new SettingsNode("viewer");
        applySettings(appSettings);
        // The version is written as 8; on load, a missing or non-integer version makes the whole
        // load fall back to defaults.
        versionNode.putAttribute(new SettingsKey(""), new SettingsValue(8));
        generalNode.putAttribute(new SettingsKey("user.info.name"), new SettingsValue(appSettings.userId.getHexString()));
        streamerNode.putAttribute(new SettingsKey("audio.capture.enable"), new SettingsValue(appSettings.audioEnabled));
        streamerNode.putAttribute(new SettingsKey("video.resolution.profile"), new SettingsValue(appSettings.resolutionProfile.value));
        // The bitrate mode is stored by its name field, which loadSettings passes back to the
        // BitrateMode string constructor.
        streamerNode.putAttribute(new SettingsKey("bitrate.policy"), new SettingsValue(appSettings.bitratePolicy.name));
        viewerNode.putAttribute(new SettingsKey("playback.delay"), new SettingsValue(appSettings.playbackDelay.value));
        viewerNode.putAttribute(new SettingsKey("video.decoder"), new SettingsValue(appSettings.videoDecoder));
        viewerNode.putAttribute(new SettingsKey("video.brightness"), new SettingsValue(appSettings.brightness));
        viewerNode.putAttribute(new SettingsKey("video.contrast"), new SettingsValue(appSettings.contrast));
        viewerNode.putAttribute(new SettingsKey("video.saturation"), new SettingsValue(appSettings.saturation));
        viewerNode.putAttribute(new SettingsKey("video.hue"), new SettingsValue(appSettings.hue));
        settingsNode.addChild(versionNode);
        settingsNode.addChild(generalNode);
        settingsNode.addChild(streamerNode);
        settingsNode.addChild(viewerNode);
        root.addChild(settingsNode);
        byte[] avatar = appSettings.avatar;
        File file = new File(context.getFilesDir(), "/settings/obvalia.avatar");
        // A null or empty avatar deletes the stored file through its canonical path; the media
        // scanner broadcast is sent only after a successful delete.
        if (avatar == null || avatar.length == 0) {
            ArrayList<File> arrayList = new ArrayList<>();
            arrayList.add(file);
            Iterator<File> it = arrayList.iterator();
            while (it.hasNext()) {
                File next = it.next();
                try {
                    boolean delete = next.getCanonicalFile().delete();
                    AppUtils.logDebug("v", "delete file '" + next.getName() + "' result " + delete);
                    // The list holds one file, so break only ends the loop after a failed delete.
                    if (!delete) {
                        break;
                    }
                    context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(next)));
                } catch (IOException e) {
                    AppUtils.logError("v", "failed on delete file '" + next.getName() + "'");
                    break;
                }
            }
        } else {
            try {
                // The stream is closed in finally even if the write fails; an IOException is
                // logged and saving the XML still goes ahead.
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    fileOutputStream.write(avatar);
                } finally {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                AppUtils.logError("v", "failed on write file " + file.getName() + " message " + e.getMessage());
            }
        }
        XmlSerializer newSerializer = Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        String str = null;
        int i = 0;
        try {
            newSerializer.setOutput(stringWriter);
            newSerializer.startDocument("UTF-8", true);
            // A non-zero result from writeTree marks failure and skips endDocument.
            if (AppUtils.writeTree(newSerializer, root) != 0) {
                i = -1;
            } else {
                newSerializer.endDocument();
                str = stringWriter.toString();
            }
        } catch (Exception e2) {
            AppUtils.logError("v", "exception " + e2.getMessage());
            i = -1;
        }
        // On any serialization failure, the stored XML is left untouched.
        if (i != 0) {
            return;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences("app.preferences", 0).edit();
        // Empty output removes the key, so the next load takes the default path.
        if (str == null || str.length() == 0) {
            edit.remove("obvalia.main.xml");
        } else {
            edit.putString("obvalia.main.xml", str);
        }
        // apply() updates the preferences in memory at once and writes them to disk in the
        // background.
        edit.apply();
    }

    /**
     * Copies six fields into the XCSettings singleton, wrapping the avatar and building new XCXID,
     * PlaybackDelay and ResolutionProfile objects from the given ones; brightness, contrast,
     * saturation, hue and the bitrate mode are not pushed.
     */
    public static void applySettings(AppSettings appSettings) {
        XCSettings.getInstance().avatar = new XCBuffer(appSettings.avatar);
        XCSettings.getInstance().nodeId = new XCXID(appSettings.userId);
        XCSettings.getInstance().viewerVideoDecoder = appSettings.videoDecoder;
        XCSettings.getInstance().audioEnabled = appSettings.audioEnabled;
        XCSettings.getInstance().playbackDelay = new PlaybackDelay(appSettings.playbackDelay);
        XCSettings.getInstance().resolutionProfile = new ResolutionProfile(appSettings.resolutionProfile);
    }

}
