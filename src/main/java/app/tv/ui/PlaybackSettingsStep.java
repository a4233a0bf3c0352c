/*
 * Shows a Leanback guided-step screen of playback settings backed by AppSettings from
 * SettingsStore. onCreateActions reads the stored settings and the decoder list, then builds eight
 * rows with ids 0 to 7. A click on row 1 opens a name dialog. Rows 2 to 6 start
 * IndexSelectionTVActivity for a result, passing the items and the current index. onActivityResult
 * maps the returned position back into the option lists filled in onCreateActions, saves the
 * settings, pushes some values to XCCenterAction and rewrites that row's description. The activity
 * field is set in onAttach and cleared in onDetach, so every step that reads it must run while the
 * fragment is attached.
 */
package app.tv.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import app.control.AppSettings;
import app.control.SettingsStore;
import app.media.AppUtils;

import java.util.ArrayList;
import java.util.List;

import net.obvalia.R;
import net.obvalia.tv.AvatarTVActivity;
import net.obvalia.tv.IndexSelectionTVActivity;
import net.dortevo.xctool.BitrateMode;
import net.dortevo.xctool.PlaybackDelay;
import net.dortevo.xctool.ResolutionProfile;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCodecMedia;
import net.dortevo.xctool.XCCodecVideo;
import net.dortevo.xctool.XCSettings;
import net.dortevo.xctool.XCXID;
import net.dortevo.xitool.XIAdapterItem;
import net.dortevo.xitool.XIAdapterItemURL;
import net.dortevo.xitool.XISpannableString;

public class PlaybackSettingsStep extends GuidedStepSupportFragment {
    /**
     * Each request code pairs one picker launch in onGuidedActionClicked with one branch in
     * onActivityResult.
     */
    private static final int REQUEST_AUDIO_CAPTURE = 2002;
    private static final int REQUEST_PLAYBACK_RESOLUTION = 2003;
    private static final int REQUEST_BITRATE_POLICY = 2004;
    private static final int REQUEST_PLAYBACK_METHOD = 2005;
    private static final int REQUEST_VIDEO_DECODER = 2006;

    /**
     * Assigned in onAttach only when the context is an Activity. It is used for settings access,
     * strings and finish(), so it is null before attach and after detach.
     */
    public Activity activity;
    /**
     * Filled in onCreateActions and indexed by the returned picker position. Item i shown in a
     * picker must be element i here: On and Off map to true and false, and bitrate and delay items
     * come from fresh getAllModes and getOptions calls, so they line up only if those calls return
     * the same order each time.
     */
    public ArrayList<Boolean> booleanOptions;
    public ArrayList<BitrateMode> bitratePolicies;
    public ArrayList<PlaybackDelay> playbackMethods;
    public ArrayList<ResolutionProfile> streamerResolutions;

    /**
     * Id of the user-name row; with the id-equals-position layout it is also row 1.
     */
    private static final int SETTING_USER_NAME = 1;

    // Validates and stores a new user name, then refreshes the user name action
    public static void applyUserName(PlaybackSettingsStep step, String userName) {
        // An invalid name changes nothing stored and falls through to the error toast at the end
        // of the method.
        if(AppUtils.isValidName(userName))
        {
            // Settings are reloaded rather than cached. The new id goes to three places before the
            // save: the AppSettings copy, XCSettings.nodeId and the center's "node.userid.field"
            // node field.
            AppSettings appSettings = SettingsStore.getInstance().loadSettings(step.activity);
            appSettings.userId.setFromString(userName);

            XCSettings.getInstance().nodeId = new XCXID(appSettings.userId);

            XCXID fieldKey = (new XCXID()).setFromString("node.userid.field");
            XCCenterAction.getInstance().nodeField(fieldKey, (new XCXID(appSettings.userId)).getBytes());

            SettingsStore.getInstance().saveSettings(step.activity, appSettings);

            // The row is found by id and not assumed to sit at index 1. Iterating a copy of
            // getActions keeps the loop off the fragment's own list.
            GuidedAction userNameAction = null;
            for(Object castItem: new ArrayList<>(step.getActions()))
            {
                GuidedAction action = (GuidedAction)castItem;
                if(action.getId() == SETTING_USER_NAME)
                {
                    userNameAction = action;
                    break;
                }
            }

            // If no row has the id (for example, actions not created yet), the settings are
            // already saved and only the on-screen refresh is skipped.
            if(userNameAction == null)
            {
                return;
            }
            userNameAction.setDescription(appSettings.userId.getString());
            // A second scan gets the row position that notifyActionChanged needs. The first scan
            // found the row, so this one does too, and position never stays at its default 0 by
            // mistake; with the current layout it ends at 1.
            int position = 0;
            int index = 0;
            for(Object castItem: new ArrayList<>(step.getActions()))
            {
                GuidedAction action = (GuidedAction)castItem;
                if(action.getId() == SETTING_USER_NAME)
                {
                    position = index;
                    break;
                }

                ++index;
            }
            step.notifyActionChanged(position);
            return;
        }
        // Error path: the toast receives a SparseArray of keyed values, with the user-name label
        // under key 8.
        SparseArray<Object> values = new SparseArray<>();
        AppUtils.logError("q", "invalid user name");
        values.put(32, 21);
        values.put(8, step.getString(R.string.user_name_label));
        AppUtils.showStatusToast(step.activity, values);
    }

    // Builds an action with the default flags and input types
    private GuidedAction newAction(long id, String title, String description) {
        // onCreateActions gives ids 0 to 7 in the order it adds rows, so an id equals its row position. onActivityResult relies
        // on that when it updates rows by index.
        GuidedAction action = new GuidedAction.Builder(getActivity()).id(id).title(title).description(description).build();
        return action;
    }

    @Override
    public final GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String description = getString(R.string.playback_settings_description);
        Drawable icon = ContextCompat.getDrawable(
                this.activity, R.drawable.app_settings);
        return new GuidanceStylist.Guidance(
                getString(R.string.playback_settings_title),
                description,
                null,
                icon);
    }

    @Override
    public final int onProvideTheme() {
        return R.style.ObvaliaLeanback_GuidedStep;
    }

    @Override
    public final void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // Order [true, false] matches the On and Off picker items 0 and 1 built for row 2.
        booleanOptions = new ArrayList<>();
        booleanOptions.add(true);
        booleanOptions.add(false);
        bitratePolicies = BitrateMode.getAllModes();

        streamerResolutions =
                ResolutionProfile.getPresets();
        playbackMethods = PlaybackDelay.getOptions();

        AppSettings appSettings = SettingsStore.getInstance().loadSettings(this.activity);
        // The number of type-1 decoders decides which decoder description row 6 shows.
        long count = XCCenterAction.getInstance().mediaGetDecodersCount(1);
        XCCodecMedia xcCodecMedia = new XCCodecMedia();
        // A stored index below count is used as is. An index at or above count is reset to 0 and
        // saved when any decoder exists. With no decoders, a default XCCodecMedia is kept.
        // Example: stored 3 with count 2 resets to 0 and is persisted; stored 0 with count 0
        // leaves the default object.
        if(appSettings.videoDecoder.intValue() < count)
        {
            xcCodecMedia =
                    XCCenterAction.getInstance().mediaGetDecoder(1, appSettings.videoDecoder.intValue());
        }
        else if(count > 0)
        {
            XCXID media = new XCXID();
            appSettings.videoDecoder = 0;
            SettingsStore.getInstance().saveSettings(this.activity, appSettings);
            xcCodecMedia =
                    XCCenterAction.getInstance().mediaGetDecoder(1, appSettings.videoDecoder.intValue());
        }
        String videoInfo = AppUtils.getVideoCodecTitle(this.activity, xcCodecMedia.getVideoCodec());
        String delayInfo = AppUtils.getLatencyLabel(this.activity, appSettings.playbackDelay);
        String qualityInfo = AppUtils.getQualityLabel(this.activity, appSettings.resolutionProfile);
        String bitrateInfo = AppUtils.getBitrateModeLabel(this.activity, appSettings.bitratePolicy);
        String infOn = getString(R.string.on);
        String infVideo = videoInfo;
        String infAitrateMode = bitrateInfo;
        String infAudioDelay = delayInfo;
        String infStreamerResolution = qualityInfo;
        // Automatic codecs show their mode label instead of the codec title; row 6 in
        // onActivityResult repeats the same rule.
        if(xcCodecMedia.getVideoCodec().isAutomatic())
        {
            infVideo = AppUtils.getCodecModeLabel(this.activity, xcCodecMedia.getVideoCodec());
        }
        String infAudioMono = infOn;
        // Row 2's description is On or Off from audioEnabled, the same text onActivityResult
        // writes after a change.
        if(!appSettings.audioEnabled)
        {
            infAudioMono = getString(R.string.off);
        }

        String titleUserSettings = getString(R.string.user_settings_title);
        String infUserSettings = getString(R.string.user_settings_description);
        // Row 0 opens the avatar screen and row 7 closes the activity; neither carries a stored
        // value.
        GuidedAction defUserSettings = newAction(0, titleUserSettings, infUserSettings);
        String titleUserName = getString(R.string.user_name_alert_title);
        String infUserName = appSettings.userId.getString();
        GuidedAction defChar = newAction(SETTING_USER_NAME, titleUserName, infUserName);

        String titleMonoAudio = getString(R.string.mono_audio_title);
        GuidedAction def = newAction(2, titleMonoAudio, infAudioMono);

        String titleClose = getString(R.string.action_close);
        String infClose = getString(R.string.choose_item_description);
        GuidedAction defCloseProfile = newAction(7, titleClose, infClose);
        // Rows must stay in id order 0 to 7. onActivityResult rewrites rows 2 to 6 by fixed position, so
        // inserting or reordering rows here points those updates at the wrong row.
        actions.add(defUserSettings);
        actions.add(defChar);

        actions.add(def);
        String titleStreamerResolution = getString(R.string.playback_quality_option);
        // Rows 3 to 6 are built here but added after row 2, so the add order, not the build order,
        // fixes their positions.
        GuidedAction defStreamerResolution = newAction(3, titleStreamerResolution, infStreamerResolution);

        String titleBitrateInfo = getString(R.string.title_bitrate_policy_shortcut);
        GuidedAction defBitratePolicy = newAction(4, titleBitrateInfo, infAitrateMode);
        String titleDelay = getString(R.string.playback_delayed_option);
        GuidedAction defFps = newAction(5, titleDelay, infAudioDelay);
        String titleDecoder = getString(R.string.video_decoder_title);
        GuidedAction defDecoder = newAction(6, titleDecoder, infVideo);
        actions.add(defStreamerResolution);
        actions.add(defBitratePolicy);
        actions.add(defFps);
        actions.add(defDecoder);
        actions.add(defCloseProfile);
    }

    @Override
    public final void onGuidedActionClicked(GuidedAction mediaActionInfo) {
        // Row 1 is handled before the switch and returns, so the switch never sees id 1.
        int actionId = (int)mediaActionInfo.getId();
        if(actionId == SETTING_USER_NAME)
        {
            // A new dialog is built on each click and prefilled from freshly loaded settings, so
            // it shows the last saved name.
            final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            AppSettings appSettings = SettingsStore.getInstance().loadSettings(this.activity);
            String prefix = getString(R.string.edit_field_label);
            String titleUserName = getString(R.string.user_name_label);
            builder.setTitle(prefix + " " + titleUserName);

            final EditText input = new EditText(this.activity);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setText(appSettings.userId.getString());
            // Puts the cursor after the prefilled text so typing appends.
            input.setSelection(input.getText().length());
            input.setSingleLine(true);
            input.setImeOptions(EditorInfo.IME_ACTION_DONE);
            input.requestFocus();

            TextView tv = new TextView(this.activity);

            String infPrefix = getString(R.string.restrition_label);
            // The restriction hint is display text only; this method does not check the input
            // against it.
            String infDefString = "* " + infPrefix + " " + titleUserName + " (" + getString(R.string.length_label) + " 6 " + getString(R.string.maximum_label) + " 32 " + getString(R.string.character_label) + "): 'A-Z' 'a-z' '0-9' '_+-(){}[]<>!@#$^&*=.,:;| '";
            tv.setText(infDefString);
            tv.setTypeface(null, Typeface.ITALIC);
            tv.setTextColor(this.activity.getColor(R.color.app_text_scolor));
            // Gives the hint the input's text size in pixels, so both lines render at the same
            // size.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, input.getTextSize());
            tv.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);

            LinearLayout layout = new LinearLayout(this.activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.setPadding(40, 0, 40, 0);
            layout.addView(input);
            layout.addView(tv);
            builder.setView(layout);

            // Set up the buttons
            String buttonOk = getString(R.string.alert_button_save);
            // Save and Reset are handled by their listener objects; only Close is defined inline.
            builder.setPositiveButton(buttonOk, new EditTextConfirmListener(this, input));

            String buttonReset = getString(R.string.alert_button_reset);
            builder.setNeutralButton(buttonReset, new ActionClickListener(0, this));
            builder.setNegativeButton(getString(R.string.action_close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel closes the dialog with nothing saved.
                    dialog.cancel();
                }
            });

            builder.show();
            return;
        }

        // Ids without a case do nothing.
        switch ((int)mediaActionInfo.getId())
        {
            case 0:
            {
                Intent intent = new Intent(
                        this.activity,
                        AvatarTVActivity.class);
                int androidFlags = 0x00020000;
                intent.addFlags(androidFlags);
                // Row 0 is started without a result, so onActivityResult never hears back from it.
                startActivity(intent);
            }
            break;
            case 2:
            {
                AppSettings appSettings = SettingsStore.getInstance().loadSettings(this.activity);
                // Every picker case sends the same five extras, SELECTION_TITLE, SUBTITLE, INDEX,
                // ITEMS_ARRAY and IMAGE, and starts with its own request code.
                Intent intent = new Intent(
                        this.activity,
                        IndexSelectionTVActivity.class);
                // Item 0 is On and item 1 is Off, matching booleanOptions order [true, false] that
                // onActivityResult indexes into.
                int selectedIndex = appSettings.audioEnabled?0:1;
                int androidFlags = 0x00020000;
                intent.addFlags(androidFlags);
                String infMonoAudio = getString(R.string.mono_audio_title);
                intent.putExtra("SELECTION_TITLE", infMonoAudio);
                String descMonoAudio = getString(R.string.mono_audio_description);
                intent.putExtra("SELECTION_SUBTITLE", descMonoAudio);
                String titleCaptureOn = getString(R.string.on);
                String descCaptureOn = getString(R.string.mono_audio_on_description);
                String titleCaptureOff = getString(R.string.off);
                String descCaptureOff = getString(R.string.mono_audio_off_description);
                ArrayList<XIAdapterItem> infAudioCapture = new ArrayList<>();
                // Item ids 0 and 1 equal their positions, which onActivityResult uses to index
                // booleanOptions.
                infAudioCapture.add(new XIAdapterItem(0, titleCaptureOn, descCaptureOn, ""));
                infAudioCapture.add(new XIAdapterItem(1, titleCaptureOff, descCaptureOff, ""));
                intent.putExtra("SELECTION_INDEX", selectedIndex);
                intent.putExtra("SELECTION_ITEMS_ARRAY", infAudioCapture);
                intent.putExtra("SELECTION_IMAGE", R.drawable.menu_key);
                AppUtils.logDebug("q", "audio capture");
                startActivityForResult(intent, REQUEST_AUDIO_CAPTURE);
            }
            break;
            case 3:
            {
                AppSettings appSettings = SettingsStore.getInstance().loadSettings(this.activity);
                Intent intent = new Intent(
                        this.activity,
                        IndexSelectionTVActivity.class);
                // Defaults to the last preset (or 0 for an empty list), then the loop overwrites
                // it with the position of the preset whose value matches the stored profile.
                // Example: four presets with a match at the third gives 2, and no match keeps 3.
                // The loop has no break, so the last match wins.
                int selectedIndex =
                        this.streamerResolutions.size() != 0? this.streamerResolutions.size() - 1: 0;
                int androidFlags = 0x00020000;
                intent.addFlags(androidFlags);
                String infTranscodeProfile = getString(R.string.choose_transcode_profile_option);
                intent.putExtra("SELECTION_TITLE", infTranscodeProfile);
                String infTranscodeSubtitle = getString(R.string.playback_quality_option);
                intent.putExtra("SELECTION_SUBTITLE", infTranscodeSubtitle);
                int value = 0;
                ArrayList<XIAdapterItem> infStreamerResolutions = new ArrayList<>();
                for(ResolutionProfile cur: this.streamerResolutions)
                {
                    // Each item carries a long label in field and a short label in value.
                    XIAdapterItemURL item = new XIAdapterItemURL();
                    String infVideoProfile = AppUtils.getQualityLabel(this.activity, cur);
                    item.field = new XISpannableString(infVideoProfile);
                    if(appSettings.resolutionProfile.value.compareTo(cur.value) == 0)
                    {
                        selectedIndex = value;
                    }
                    String infResolutionPrompt = AppUtils.getQualityShortLabel(this.activity, cur);

                    item.value = new XISpannableString(infResolutionPrompt);
                    infStreamerResolutions.add(item);
                    ++value;
                }
                intent.putExtra("SELECTION_INDEX", selectedIndex);
                intent.putExtra("SELECTION_ITEMS_ARRAY", infStreamerResolutions);
                intent.putExtra("SELECTION_IMAGE", R.drawable.playback_resolution_key);
                AppUtils.logDebug("q", "streamer resolution");
                startActivityForResult(intent, REQUEST_PLAYBACK_RESOLUTION);
            }
            break;
            case 4:
            {
                AppSettings appSettings = SettingsStore.getInstance().loadSettings(this.activity);
                Intent intent = new Intent(
                        this.activity,
                        IndexSelectionTVActivity.class);
                // Defaults to 0 when no mode name matches the stored one.
                int selectedIndex = 0;
                int androidFlags = 0x00020000;
                intent.addFlags(androidFlags);
                String infBitratePolicy = getString(R.string.title_bitrate_policy_shortcut);
                intent.putExtra("SELECTION_TITLE", infBitratePolicy);
                String infBitratePolicyDesc = getString(R.string.description_bitrate_policy);
                intent.putExtra("SELECTION_SUBTITLE", infBitratePolicyDesc);
                int value = 0;
                ArrayList<XIAdapterItem> infBitratePolicies = new ArrayList<>();
                ArrayList<BitrateMode>modes = BitrateMode.getAllModes();
                // The first pass builds items with ids equal to their positions; the second pass
                // only finds the selected position, by name.
                for(BitrateMode cur: modes)
                {
                    int id = value;
                    String infBitrateLabel = AppUtils.getBitrateModeLabel(this.activity, cur);
                    String infBitrate = AppUtils.getBitrateModeText(this.activity, cur);
                    infBitratePolicies.add(new XIAdapterItemURL(id, infBitrateLabel, infBitrate, ""));
                    ++value;
                }
                value = 0;
                BitrateMode currentMode = appSettings.bitratePolicy;
                modes = BitrateMode.getAllModes();
                for(BitrateMode cur: modes)
                {
                    int id = value;
                    if(cur.name.compareTo(currentMode.name) == 0)
                    {
                        selectedIndex = id;
                        break;
                    }
                    ++value;
                }
                intent.putExtra("SELECTION_INDEX", selectedIndex);
                intent.putExtra("SELECTION_ITEMS_ARRAY", infBitratePolicies);
                intent.putExtra("SELECTION_IMAGE", R.drawable.bitrate_neutral_key);
                AppUtils.logDebug("q", "bitrate policy");
                startActivityForResult(intent, REQUEST_BITRATE_POLICY);
            }
            break;
            case 5:
            {
                AppSettings appSettings =
                        SettingsStore.getInstance().loadSettings(this.activity);
                Intent intent = new Intent(
                        this.activity,
                        IndexSelectionTVActivity.class);
                int androidFlags = 0x00020000;
                intent.addFlags(androidFlags);
                String infDelayPlayback = getString(R.string.playback_delayed_option);
                intent.putExtra("SELECTION_TITLE", infDelayPlayback);
                String infDelayPlaybackHint = getString(R.string.playback_settings_arr_hint);
                intent.putExtra("SELECTION_SUBTITLE", infDelayPlaybackHint);
                int value = 0;
                ArrayList<XIAdapterItem> infPlaybackDelays = new ArrayList<>();
                ArrayList<PlaybackDelay> options = PlaybackDelay.getOptions();
                for(PlaybackDelay optionCur: options)
                {
                    int id = value;
                    String infPlaybackDelayValue = AppUtils.getLatencyLabel(this.activity, optionCur);
                    String enabledTerm = this.activity.getString(
                            optionCur.value.compareTo("0") == 0? R.string.disabled_term: R.string.enabled_term);
                    infPlaybackDelays.add(new XIAdapterItemURL(id, infPlaybackDelayValue, enabledTerm, ""));
                    ++value;
                }
                // The index comes from PlaybackDelay.indexOf, not from a loop, so it follows that
                // method's own matching.
                int selectedIndex = PlaybackDelay.indexOf(appSettings.playbackDelay);
                intent.putExtra("SELECTION_INDEX", selectedIndex);
                intent.putExtra("SELECTION_ITEMS_ARRAY", infPlaybackDelays);
                intent.putExtra("SELECTION_IMAGE", R.drawable.ang_key);
                AppUtils.logDebug("q", "playback method");
                startActivityForResult(intent, REQUEST_PLAYBACK_METHOD);
            }
            break;
            case 6:
            {
                AppSettings appSettings =
                        SettingsStore.getInstance().loadSettings(this.activity);
                Intent intent = new Intent(
                        this.activity,
                        IndexSelectionTVActivity.class);
                int androidFlags = 0x00020000;
                intent.addFlags(androidFlags);
                String infVideoDecoders = getString(R.string.video_decoder_title);
                intent.putExtra("SELECTION_TITLE", infVideoDecoders);
                String infVideoDecodersSummary = getString(R.string.video_decoder_summary);
                intent.putExtra("SELECTION_SUBTITLE", infVideoDecodersSummary);
                ArrayList<XIAdapterItem> infVideoDecoders2 = new ArrayList<>();
                int value = 0;
                // Items are fetched one by one from the center, and each id equals its decoder
                // index.
                int count = (int)XCCenterAction.getInstance().mediaGetDecodersCount(1);
                while(value < count)
                {
                    int id = value;
                    XCCodecVideo xcCodecVideo =
                            XCCenterAction.getInstance().mediaGetDecoder(1, id).getVideoCodec();
                    String decoderLabel = AppUtils.getCodecModeLabel(this.activity, xcCodecVideo);
                    String decoderInfo = AppUtils.getVideoCodecSummary(this.activity, xcCodecVideo);
                    infVideoDecoders2.add(new XIAdapterItem(id, decoderLabel, decoderInfo));
                    ++value;
                }
                // Preselects the stored decoder index, which onCreateActions may already have
                // reset to 0.
                int selectedIndex = appSettings.videoDecoder.intValue();
                intent.putExtra("SELECTION_INDEX", selectedIndex);
                intent.putExtra("SELECTION_ITEMS_ARRAY", infVideoDecoders2);
                intent.putExtra("SELECTION_IMAGE", R.drawable.decoder_neutral_key);
                AppUtils.logDebug("q", "video decoder");
                startActivityForResult(intent, REQUEST_VIDEO_DECODER);
            }
            break;
            case 7:
            // Row 7 ends the hosting activity rather than popping this step.
            this.activity.finish();
            break;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, without RESULT_OK or without extras leaves everything unchanged.
        if(data == null)return;
        if(resultCode != Activity.RESULT_OK)return;
        Bundle returnBundle = data.getExtras();
        if(returnBundle == null)return;
        // Settings are loaded once; each branch saves its own change and returns.
        AppSettings appSettings = SettingsStore.getInstance().loadSettings(this.activity);
        if(requestCode == REQUEST_VIDEO_DECODER)
        {
            int selectedIndex =
                    returnBundle.getInt("SELECTION_RESULT_POSITION");
            long count = XCCenterAction.getInstance().mediaGetDecodersCount(1);
            // The position is checked against a fresh decoder count, and the center must accept
            // the selection (result 0) before the index is saved.
            if(selectedIndex < 0 || selectedIndex >= count)return;
            long result = XCCenterAction.getInstance().mediaSelectDecoder(1, selectedIndex);
            if(result == 0)
            {
                appSettings.videoDecoder = selectedIndex;
                SettingsStore.getInstance().saveSettings(this.activity, appSettings);
            }
            else
            {
                AppUtils.logError("q", "failed on select video decoder");
            }
            // Refreshes from the stored index, so after a failed selection the row still shows the
            // previous decoder.
            XCCodecVideo xcCodecVideo =
                    XCCenterAction.getInstance().mediaGetDecoder(1, appSettings.videoDecoder.intValue()).getVideoCodec();
            String videoInfo = AppUtils.getVideoCodecTitle(this.activity, xcCodecVideo);
            String infVideo = videoInfo;
            if(xcCodecVideo.isAutomatic())
            {
                infVideo = AppUtils.getCodecModeLabel(this.activity, xcCodecVideo);
            }
            // Row 6 is the decoder row in the order onCreateActions adds rows.
            GuidedAction mediaItem = (GuidedAction)new ArrayList<>(getActions()).get(6);
            mediaItem.setDescription(infVideo);
            notifyActionChanged(6);
            return;
        }
        if(requestCode == REQUEST_PLAYBACK_METHOD)
        {
            int selectedIndex =
                    returnBundle.getInt("SELECTION_RESULT_POSITION");
            // Only the upper bound is checked before indexing the list captured in
            // onCreateActions.
            if(selectedIndex >= this.playbackMethods.size())return;
            appSettings.playbackDelay = this.playbackMethods.get(selectedIndex);
            SettingsStore.getInstance().saveSettings(this.activity, appSettings);
            String infDelayValue = AppUtils.getLatencyLabel(this.activity, appSettings.playbackDelay);
            // value must be a decimal integer string, or parseInt throws
            // NumberFormatException.
            int delay = Integer.parseInt(appSettings.playbackDelay.value);
            // After saving, the delay value is applied to the center as a preview delay.
            XCCenterAction.getInstance().mediaSetDelayPreview(delay);
            GuidedAction mediaItem = (GuidedAction)new ArrayList<>(getActions()).get(5);
            mediaItem.setDescription(infDelayValue);
            notifyActionChanged(5);
            return;
        }
        if(requestCode == REQUEST_PLAYBACK_RESOLUTION)
        {
            int selectedIndex =
                    returnBundle.getInt("SELECTION_RESULT_POSITION");
            if(selectedIndex >= this.streamerResolutions.size())return;
            // Resolution is only saved; unlike bitrate and delay, nothing is sent to the center
            // here.
            appSettings.resolutionProfile = this.streamerResolutions.get(selectedIndex);
            SettingsStore.getInstance().saveSettings(this.activity, appSettings);
            String infValue = AppUtils.getQualityLabel(this.activity, appSettings.resolutionProfile);
            GuidedAction mediaItem = (GuidedAction)new ArrayList<>(getActions()).get(3);
            mediaItem.setDescription(infValue);
            notifyActionChanged(3);
            return;
        }
        if(requestCode == REQUEST_BITRATE_POLICY)
        {
            int selectedIndex =
                    returnBundle.getInt("SELECTION_RESULT_POSITION");
            if(selectedIndex >= this.bitratePolicies.size())return;
            appSettings.bitratePolicy = this.bitratePolicies.get(selectedIndex);
            SettingsStore.getInstance().saveSettings(this.activity, appSettings);
            String infValue = AppUtils.getBitrateModeLabel(this.activity, appSettings.bitratePolicy);
            // The center receives the mode's index from getModeIndex, not the picker position.
            int index = appSettings.bitratePolicy.getModeIndex();
            XCCenterAction.getInstance().mediaSetBitratePolicy(index);
            GuidedAction mediaItem = (GuidedAction)new ArrayList<>(getActions()).get(4);
            mediaItem.setDescription(infValue);
            notifyActionChanged(4);
            return;
        }
        if(requestCode == REQUEST_AUDIO_CAPTURE)
        {
            int selectedIndex =
                    returnBundle.getInt("SELECTION_RESULT_POSITION");
            if(selectedIndex >= this.booleanOptions.size())return;
            // Position 0 stores true and position 1 stores false, following booleanOptions.
            appSettings.audioEnabled = this.booleanOptions.get(selectedIndex);
            SettingsStore.getInstance().saveSettings(this.activity, appSettings);
            String infOn = getString(R.string.on);
            String infCaptureState = infOn;
            if(!appSettings.audioEnabled)
            {
                infCaptureState = getString(R.string.off);
            }
            GuidedAction mediaItem = (GuidedAction)new ArrayList<>(getActions()).get(2);
            mediaItem.setDescription(infCaptureState);
            notifyActionChanged(2);
            return;
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Activity)
        {
            this.activity = (Activity) context;
        }
    }

    @Override
    public final void onDetach()
    {
        super.onDetach();
        // After this the activity field is null, so code that reads it relies on running between
        // onAttach and onDetach.
        this.activity = null;
    }
}
