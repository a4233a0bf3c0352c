package app.ui.callbacks;

import android.content.Intent;
import android.os.Build;
import android.text.SpannableString;

import app.control.AppSettings;
import app.control.SettingsStore;
import app.media.AppUtils;
import app.ui.ItemUpdateListener;
import app.ui.helper.AppHelper;
import app.ui.items.AudioBuffer;
import app.ui.items.ItemCallback;
import app.ui.items.ItemResult;

import java.util.ArrayList;

import net.obvalia.mobile.IndexSelectionActivity;
import net.obvalia.mobile.InputTextActivity;
import net.obvalia.mobile.InstructionActivity;
import net.obvalia.mobile.R;
import net.obvalia.mobile.SettingsActivity;
import net.dortevo.xctool.BitrateMode;
import net.dortevo.xctool.PlaybackDelay;
import net.dortevo.xctool.ResolutionProfile;
import net.dortevo.xctool.XCBuffer;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCodecVideo;
import net.dortevo.xctool.XCSettings;
import net.dortevo.xctool.XCXID;
import net.dortevo.xitool.XIAdapterItem;
import net.dortevo.xitool.XIAdapterItemCheck;
import net.dortevo.xitool.XIAdapterItemEdit;
import net.dortevo.xitool.XISpannableString;

public final class SettingsClickHandler implements ItemUpdateListener, ItemCallback {
	/**
	 * Serves as the Context for intents, dialogs and settings, and supplies the bitrateChoices and
	 * filmChoices lists shown in two of the pickers.
	 */
	public final SettingsActivity activity;

	public SettingsClickHandler(SettingsActivity activitySettings) {
		activity = activitySettings;
	}

	@Override
	public void onItemClick(int position, ItemResult item) {
		SettingsActivity context = activity;
		// Codes match the avatar dialog built at the bottom of onItemSelected: 0 picks an image, 1
		// clears the avatar, and 2 (cancel) or any other code does nothing.
		if (item.code != 0) {
			if (item.code == 1) {
				AppSettings settings =
						SettingsStore.getInstance().loadSettings(context);
				// A fresh XCBuffer replaces the avatar, and that same value goes to the node
				// field and to the stored settings, so all three agree.
				XCSettings.getInstance().avatar = new XCBuffer();
				XCCenterAction.getInstance()
						.nodeField(
								new XCXID()
										.setFromString("node.avatar.field"),
								XCSettings.getInstance().avatar.data);
				settings.avatar = XCSettings.getInstance().avatar.data;
				SettingsStore.getInstance().saveSettings(context, settings);
				// Redraws row 0, the avatar row, so the cleared image shows at once.
				context.refreshItem(0);
			}
		} else {
			// On API 33 and later the media-image permission is checked; older releases use the
			// external-storage permission instead.
			if (Build.VERSION.SDK_INT >= 33) {
				try {
					// Any result other than 0 is treated as not granted, so the permission is
					// requested with request code 100 and the picker opens only when it is already
					// held.
					if (AppUtils.checkPermissionCompat(context, "android.permission.READ_MEDIA_IMAGES")
							!= 0) {
						AppUtils.requestPermissionsFiltered(
								context,
								new String[] {"android.permission.READ_MEDIA_IMAGES"},
								100);
					} else {
						context.launchImagePicker();
					}
				} catch (Exception e) {
					AppUtils.logError(
							"SettingsActivity",
							"failed on request permissions " + e.getLocalizedMessage());
				}
			} else {
				try {
					if (AppUtils.checkPermissionCompat(
									context,
									"android.permission.READ_EXTERNAL_STORAGE")
							!= 0) {
						AppUtils.requestPermissionsFiltered(
								context,
								new String[]{"android.permission.READ_EXTERNAL_STORAGE"},
								100);
					} else {
						context.launchImagePicker();
					}
				} catch (Exception e) {
					AppUtils.logError(
							"SettingsActivity",
							"failed on request permissions " + e.getLocalizedMessage());
				}
			}
		}
	}

	@Override
	public void onItemSelected(XIAdapterItem item) {
		// Row ids: 0 avatar dialog, 2 user name, 3 instructions, 5 audio capture, 6 resolution, 7
		// bitrate policy, 9 playback delay, 10 video decoder; ids 1, 4, 8 and any other id return
		// without action.
		int id = item.id;
		SettingsActivity context = activity;
		if (id != 0) {
			if (id != 2) {
				if (id != 3) {
					if (id != 5) {
						if (id != 6) {
							if (id != 7) {
								Intent intent;
								if (id != 9) {
									if (id != 10) {
										return;
									}
									AppSettings settings = SettingsStore.getInstance().loadSettings(context);
									intent = new Intent(context, IndexSelectionActivity.class);
									intent.addFlags(131072);
									intent.putExtra("SELECTION_TITLE", context.getString(R.string.c_settings_decoder));
									intent.putExtra("SELECTION_IMAGE", "icon_decoder");
									ArrayList items = new ArrayList();
									int count = (int) XCCenterAction.getInstance().mediaGetDecodersCount(1);
									// Each check item's position equals the decoder index, so the
									// position chosen in the picker is the decoder index itself.
									for (int decoderIndex = 0; decoderIndex < count; decoderIndex++) {
										XCCodecVideo codec = XCCenterAction.getInstance().mediaGetDecoder(1, decoderIndex).getVideoCodec();
										items.add(
												new XIAdapterItemCheck(
														decoderIndex,
														AppHelper.describeRoomMode(context, codec),
														AppHelper.describeVideoCodec(context, codec),
														""));
									}
									// The stored videoDecoder value is used as the preselected
									// position, and the default position is always 0.
									int index = settings.videoDecoder;
									new XCXID();
									intent.putExtra("SELECTION_DEFAULT", 0);
									intent.putExtra("SELECTION_INDEX", index);
									intent.putExtra("SELECTION_ITEMS_ARRAY", items);
									AppUtils.logDebug("SettingsActivity", "video decoder");
									context.startActivityForResult(intent, 2006);
									return;
								}
								AppSettings settings = SettingsStore.getInstance().loadSettings(context);
								intent = new Intent(context, IndexSelectionActivity.class);
								intent.addFlags(131072);
								intent.putExtra("SELECTION_TITLE", context.getString(R.string.c_settings_delay));
								intent.putExtra("SELECTION_IMAGE", "icon_delay");
								ArrayList items = new ArrayList();
								ArrayList factors = PlaybackDelay.getOptions();
								for (int i3 = 0; i3 < factors.size(); i3++) {
									PlaybackDelay item2 = (PlaybackDelay) factors.get(i3);
									// Item positions follow PlaybackDelay.getOptions() order. Key "0" is
									// labelled realtime and every other key buffered.
									items.add(
											new XIAdapterItemCheck(
													i3,
													AppHelper.describeFactor(context, item2),
													context.getString(
															item2.value.compareTo("0") == 0
																	? R.string.c_realtime_method
																	: R.string.c_buffered_method),
													""));
								}
								new XCXID();
								ArrayList delayFactors = PlaybackDelay.getOptions();
								int length = delayFactors.size();
								int index2 = 0;
								// default entry is the 500 one, or the last entry when it is missing
								while (true) {
									// Example: with options "0", "250", "500", "1000" the loop
									// stops at 2. When no option matches, the default becomes the
									// last position, or -1 for an empty list.
									if (index2 >= delayFactors.size()) {
										index2 = length - 1;
										break;
									}
									if (((PlaybackDelay) delayFactors.get(index2))
											.value.compareTo(String.valueOf(500))
											== 0) {
										break;
									}
									index2++;
								}
								int index1 = PlaybackDelay.indexOf(settings.playbackDelay);
								intent.putExtra("SELECTION_DEFAULT", index2);
								intent.putExtra("SELECTION_INDEX", index1);
								intent.putExtra("SELECTION_ITEMS_ARRAY", items);
								AppUtils.logDebug("SettingsActivity", "playback method");
								context.startActivityForResult(intent, 2005);
								return;
							}
							AppSettings settings = SettingsStore.getInstance().loadSettings(context);
							Intent intent = new Intent(context, IndexSelectionActivity.class);
							intent.addFlags(131072);
							intent.putExtra("SELECTION_TITLE", context.getString(R.string.c_settings_bitrate));
							intent.putExtra("SELECTION_IMAGE", "icon_bitrate");
							ArrayList items = new ArrayList();
							new XCXID();
							ArrayList rateControls = BitrateMode.getAllModes();
							// The default position is the entry named "adaptive" in
							// BitrateMode.getAllModes(), or 0 when no entry has that name.
							int indexAdaptive = 0;
							while (true) {
								if (indexAdaptive >= rateControls.size()) {
									indexAdaptive = 0;
									break;
								}
								if (((BitrateMode) rateControls.get(indexAdaptive)).name.compareTo("adaptive") == 0) {
									break;
								}
								indexAdaptive++;
							}
							// Stays 0 when the stored policy name matches none of the activity's
							// bitrate choices.
							int selectedIndex = 0;
							for (int i6 = 0; i6 < activity.bitrateChoices.size(); i6++) {
								BitrateMode rateControl = (BitrateMode) activity.bitrateChoices.get(i6);
								XIAdapterItem adapterItem = new XIAdapterItemCheck(i6);
								adapterItem.field = new XISpannableString(AppHelper.describeRateControl(context, rateControl));
								if (settings.bitratePolicy.name.compareTo(rateControl.name) == 0) {
									selectedIndex = i6;
								}
								adapterItem.value = new XISpannableString(AppHelper.describeRateMode(context, rateControl));
								items.add(adapterItem);
							}
							intent.putExtra("SELECTION_DEFAULT", indexAdaptive);
							intent.putExtra("SELECTION_INDEX", selectedIndex);
							intent.putExtra("SELECTION_ITEMS_ARRAY", items);
							AppUtils.logDebug("SettingsActivity", "bitrate policy");
							context.startActivityForResult(intent, 2004);
							return;
						}
						AppSettings settings = SettingsStore.getInstance().loadSettings(context);
						Intent intent = new Intent(context, IndexSelectionActivity.class);
						intent.addFlags(131072);
						intent.putExtra("SELECTION_TITLE", context.getString(R.string.c_settings_resolution));
						intent.putExtra("SELECTION_IMAGE", "icon_film");
						ArrayList items = new ArrayList();
						new XCXID();
						ArrayList presets = ResolutionProfile.getPresets();
						// The first preset whose value is "automatic" becomes the default; the
						// break keeps the first match, and the default stays 0 when none matches.
						int autoIndex = 0;
						for (int i4 = 0; i4 < presets.size(); i4++) {
							if (((ResolutionProfile) presets.get(i4))
									.value.compareTo("automatic")
									== 0) {
								autoIndex = i4;
								break;
							}
						}
						// When the stored profile matches no choice, the last choice is
						// preselected. For example, four choices with no match give 3, and an
						// empty list gives 0.
						int selectedIndex = context.filmChoices.size() != 0 ? context.filmChoices.size() - 1 : 0;
						for (int i6 = 0; i6 < context.filmChoices.size(); i6++) {
							ResolutionProfile preset = (ResolutionProfile) context.filmChoices.get(i6);
							XIAdapterItem adapterItem = new XIAdapterItemCheck(i6);
							adapterItem.field = new XISpannableString(AppHelper.describePreset(context, preset));
							if (settings.resolutionProfile.value.compareTo(preset.value) == 0) {
								selectedIndex = i6;
							}
							adapterItem.value = new XISpannableString(AppHelper.describeQuality(context, preset));
							items.add(adapterItem);
						}
						intent.putExtra("SELECTION_DEFAULT", autoIndex);
						intent.putExtra("SELECTION_INDEX", selectedIndex);
						intent.putExtra("SELECTION_ITEMS_ARRAY", items);
						AppUtils.logDebug("SettingsActivity", "video resolution");
						context.startActivityForResult(intent, 2003);
						return;
					}
					AppSettings settings = SettingsStore.getInstance().loadSettings(context);
					Intent intent = new Intent(context, IndexSelectionActivity.class);
					intent.addFlags(131072);
					intent.putExtra("SELECTION_TITLE", context.getString(R.string.c_settings_capture));
					intent.putExtra("SELECTION_IMAGE", "icon_note");
					ArrayList items = new ArrayList();
					items.add(
							new XIAdapterItemCheck(
									0, context.getString(R.string.c_enabled), context.getString(R.string.c_audio_enabled), ""));
					items.add(
							new XIAdapterItemCheck(
									1,
									context.getString(R.string.c_disabled),
									context.getString(R.string.c_audio_disabled),
									""));
					// Enabled maps to position 0 and disabled to 1, matching the order of the two
					// items added above; the default is always enabled.
					int index = (!settings.audioEnabled ? 1 : 0);
					intent.putExtra("SELECTION_DEFAULT", 0);
					intent.putExtra("SELECTION_INDEX", index);
					intent.putExtra("SELECTION_ITEMS_ARRAY", items);
					AppUtils.logDebug("SettingsActivity", "audio capture");
					context.startActivityForResult(intent, 2002);
					return;
				}
				// Started with startActivity, so unlike the other rows no result comes back.
				Intent intent = new Intent(context, InstructionActivity.class);
				intent.addFlags(131072);
				AppUtils.logDebug("SettingsActivity", "instruction");
				context.startActivity(intent);
				return;
			}
			AppSettings settings = SettingsStore.getInstance().loadSettings(context);
			// The single editable entry shows the stored user id, with the device name as its last
			// argument; the 6 to 32 character limit and the allowed characters appear only as text
			// in the subtitle.
			Intent intent = new Intent(context, InputTextActivity.class);
			ArrayList items = new ArrayList();
			intent.addFlags(131072);
			intent.putExtra("INPUT_TEXT_TITLE", context.getString(R.string.c_settings_username));
			intent.putExtra(
					"INPUT_TEXT_SUBTITLE",
					"* "
							+ context.getString(R.string.c_settings_hint)
							+ " "
							+ context.getString(R.string.c_settings_valid)
							+ " ("
							+ context.getString(R.string.c_minimum)
							+ " 6 "
							+ context.getString(R.string.c_characters)
							+ " 32 "
							+ context.getString(R.string.c_maximum)
							+ "): 'A-Z' 'a-z' '0-9' '_+-(){}[]<>!@#$^&*=.,:;| '");
			items.add(
					new XIAdapterItemEdit(
							0,
							context.getString(R.string.c_settings_user),
							settings.userId.getString(),
							"",
							AppUtils.getDeviceName()));
			intent.putExtra("INPUT_ITEMS_ARRAY", items);
			intent.putExtra("INPUT_TEXT_IMAGE", "icon_alfax");
			AppUtils.logDebug("SettingsActivity", "login name");
			context.startActivityForResult(intent, 2000);
		} else {
			AppUtils.logDebug("SettingsActivity", "handleAvatarImage");
			// The option codes 0, 1 and 2 are the codes onItemClick tests.
			ArrayList options = new ArrayList();
			options.add(new ItemResult(0, new SpannableString(context.getString(R.string.c_avatar_capture))));
			options.add(new ItemResult(1, new SpannableString(context.getString(R.string.c_avatar_none))));
			// Cancel is built with AppUtils.makeBold rather than as a plain SpannableString.
			options.add(new ItemResult(2, AppUtils.makeBold(context.getString(R.string.c_cancel))));
			AudioBuffer dialog = AppHelper.createListDialog(context, options);
			// A new handler on the same activity receives the dialog choice, which arrives in
			// onItemClick.
			dialog.listener = new SettingsClickHandler(context);
			dialog.show();
		}
	}
}
