/*
 * Shows a settings list whose rows come from the stored AppSettings and the media engine, and
 * applies the results that come back from pickers through onActivityResult, branching on the
 * request code. onCreate fills the option lists and builds every row. Each result branch loads the
 * settings fresh, changes one field, saves it, and may push the value to XCCenterAction before
 * calling refreshItem for the affected row. No settings object is kept between calls; only the
 * adapter and the choice lists live in fields, and they must exist before any result arrives.
 */
package net.obvalia.mobile;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import app.media.AppUtils;

import app.ui.BaseActivity;
import app.ui.ItemAdapter;
import app.ui.items.BitmapUtils;
import app.ui.callbacks.SettingsClickHandler;

import app.control.AppSettings;
import app.control.SettingsStore;

import provider.ImageProvider;

import net.dortevo.xctool.PlaybackDelay;
import net.dortevo.xctool.ResolutionProfile;
import net.dortevo.xctool.XCBuffer;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCodecMedia;
import net.dortevo.xctool.XCCodecVideo;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCXID;
import net.dortevo.xctool.XCApplication;
import net.dortevo.xctool.BitrateMode;
import net.dortevo.xctool.XCSettings;
import net.dortevo.xitool.XIAdapterItemDetails;
import net.dortevo.xitool.XIAdapterItemHeader;

public class SettingsActivity extends BaseActivity {

	/**
	 * Value 0 is also the header's position. refreshItem leaves updatePosition at this value for
	 * id 0, so that call still notifies position 0 and redraws the header.
	 */
	public static final int NO_ITEM = 0;
	/**
	 * Created in onCreate. refreshItem swaps rows in through updateItem and notifies only the
	 * position that call returns.
	 */
	public ItemAdapter adapter;
	/**
	 * The four choice lists are filled in onCreate. Result branches index them by the returned
	 * position after rejecting any position outside 0 to size-1.
	 */
	public ArrayList<BitrateMode> bitrateChoices;
	public ArrayList<ResolutionProfile> filmChoices;
	/**
	 * Index 0 is true (audio on) and index 1 is false, as added in onCreate.
	 */
	public ArrayList<Boolean> noteChoices;
	public ArrayList<PlaybackDelay> delayChoices;


	/**
	 * The chooser's main entry is ACTION_GET_CONTENT for any image type. An ACTION_PICK over
	 * external media images is added as an extra initial entry. The picked image comes back to
	 * onActivityResult under request code 4000.
	 */
	public final void launchImagePicker() {
		Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
		getIntent.setType("image/*");

		Intent pickIntent = new Intent(Intent.ACTION_PICK);
		pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

		Intent chooserIntent = Intent.createChooser(getIntent, getString(R.string.letAppSelectImage));
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { pickIntent });
		startActivityForResult(chooserIntent, 4000);
	}


	/**
	 * Rebuilds a single row from freshly loaded settings, using the same labels and narrow-window
	 * shortening as onCreate, then notifies the adapter at the position that updateItem reports.
	 */
	public final void refreshItem(int itemId) {
		int updatePosition = NO_ITEM;
		final AppSettings settings = SettingsStore.getInstance().loadSettings(this);
		final Configuration appConfig = this.getResources().getConfiguration();
		// The window counts as narrow only in portrait on a screen that is not large. In that case
		// most value labels are blanked to save width.
		boolean isCriticalWindow = ((appConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
						&& !XCApplication.isLargeScreen(this));
		switch (itemId)
		{
			case 2:
				String userName = settings.userId.getString();
				// In a narrow window a name longer than 16 characters is blanked. A 17-character
				// name shows "", while a 16-character name still shows in full.
				String userAbbreviation = ((isCriticalWindow && (userName.length() > 16)) ? "" : userName);
				updatePosition = adapter.updateItem(new XIAdapterItemDetails(itemId,
					getString(R.string.userItem), userAbbreviation, "icon_alfax"));
				break;

			// Header row at position 0
			case 0:
				// No row is rebuilt here. updatePosition stays NO_ITEM (0), so the header at
				// position 0 is notified, which is how a new avatar reaches the screen.
				break;

			case 5:
				String captureLabel = getString(R.string.setSyncOn);
				if (!settings.audioEnabled)
					captureLabel = getString(R.string.setSyncOff);

				// Audio shows the sync-on label unless audioEnabled is false. Unlike the other
				// value labels, it is not blanked in narrow windows.
				updatePosition = adapter.updateItem(new XIAdapterItemDetails(itemId,
					getString(R.string.audioItem), captureLabel, "icon_note"));
				break;

			case 6: {
				String qualityLabel = AppUtils.getQualityLabel(this, settings.resolutionProfile);
				String qualityAbbreviation = (isCriticalWindow ? "" : qualityLabel);
				updatePosition = adapter.updateItem(new XIAdapterItemDetails(itemId,
					getString(R.string.formatItem), qualityAbbreviation, "icon_film"));
				break;
			}

			case 7: {
				String bitrateLabel = AppUtils.getBitrateModeLabel(this, settings.bitratePolicy);
				String bitrateAbbreviation = (isCriticalWindow ? "" : bitrateLabel);

				updatePosition = adapter.updateItem(new XIAdapterItemDetails(itemId,
					getString(R.string.bitrateItem), bitrateAbbreviation, "icon_bitrate"));
				break;
			}

			case 9: {
				String delayLabel = AppUtils.getLatencyLabel(this, settings.playbackDelay);
				String delayAbbreviation = (isCriticalWindow ? "" : delayLabel);
				updatePosition = adapter.updateItem(new XIAdapterItemDetails(itemId,
					getString(R.string.syncItem), delayAbbreviation, "icon_delay"));
				break;
			}

			case 10: {
				// The stored decoder index is used only when it is below the engine's decoder
				// count. Otherwise a default XCCodecMedia supplies the label.
				final long decoders = XCCenterAction.getInstance().mediaGetDecodersCount(1);
				XCCodecMedia codec = new XCCodecMedia();
				if (settings.videoDecoder.intValue() < decoders)
				{
					codec = XCCenterAction.getInstance().mediaGetDecoder(1,
						settings.videoDecoder);
				}
				String decoderLabel = AppUtils.getVideoCodecTitle(this, codec.getVideoCodec());
				// Automatic codecs show a mode label instead of the codec title.
				if (codec.getVideoCodec().isAutomatic())
					decoderLabel = AppUtils.getCodecModeLabel(this, codec.getVideoCodec());

				if (isCriticalWindow) {
					XCCodecVideo videoCodec = codec.getVideoCodec();
					String shortLabel;
					if (videoCodec.isAutomatic())
						shortLabel = getString(R.string.formatAutomatic);
					else {
						shortLabel = AppUtils.getCodecFormatName(this, videoCodec);
						if (shortLabel.isEmpty())
							shortLabel = getString(R.string.ibeLabel);
					}

					// In a narrow window an automatic codec shows an empty label. Any other codec
					// shows its format name, or the ibeLabel string when that name is empty.
					decoderLabel = (codec.getVideoCodec().isAutomatic() ? "" : shortLabel);
				}
				updatePosition = adapter.updateItem(new XIAdapterItemDetails(itemId,
					getString(R.string.decoderItem), decoderLabel, "icon_decoder"));
				break;
			}

			default:
				// Ids without a case, such as the headers 1, 4 and 8 or the message row 3, give
				// INVALID_POSITION, so nothing is notified.
				updatePosition = AdapterView.INVALID_POSITION;
				break;
		}

		if (updatePosition != AdapterView.INVALID_POSITION)
			adapter.notifyItemChanged(updatePosition);
	}


	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code, and data is only read
		// after this check.
		if (resultCode != SettingsActivity.RESULT_OK)
			return;

		if (requestCode == 4000) {
			int ivf = Build.VERSION.SDK_INT;
			Bitmap imageBitmap = null;
			Uri imageUri = data.getData();
			if (imageUri != null) {
				String scheme = imageUri.getScheme();
				if (scheme != null) {
					// For a content URI, the DATA column is queried for a file path. The path only
					// decides which decoding branch runs; both branches decode from the URI
					// itself.
					if (scheme.compareTo(ContentResolver.SCHEME_CONTENT) == 0) {
						String[] filePathColumn = { MediaStore.Images.Media.DATA };

						// Get the cursor
						Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null,
										null);
						if (cursor != null) {
							// Move to first row
							String filePath = null;
							if (cursor.moveToFirst()) {
								int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
								if (columnIndex >= 0)
									filePath = cursor.getString(columnIndex);
							}
							// The cursor is closed before decoding, whether or not a row or column
							// was found.
							cursor.close();
							if (filePath != null) {
								try {
									// Above O_MR1, that is API 28 and later, ImageDecoder is
									// available. Older versions fall back to
									// MediaStore.Images.Media.getBitmap.
									if (ivf > Build.VERSION_CODES.O_MR1)
										imageBitmap = ImageDecoder.decodeBitmap(
														ImageDecoder.createSource(getContentResolver(), imageUri));
									else
										imageBitmap = MediaStore.Images.Media.getBitmap(
														getContentResolver(), imageUri);

								} catch (Exception e) {
									AppUtils.logError("SettingsActivity",
													"failed on decodeFile " + e.getLocalizedMessage());
								}

							} else {
								// With no file path, the URI is decoded as a stream.
								// try-with-resources closes the stream, and decodeStream returns
								// null for data it cannot decode, which leads to the "no bitmap"
								// log.
								try (InputStream inputStream = getContentResolver()
													.openInputStream(imageUri)) {
									imageBitmap = BitmapFactory.decodeStream(inputStream);

								} catch (Exception e) {
									AppUtils.logError("SettingsActivity",
													"failed on decodeStream " + e.getLocalizedMessage());
								}
							}
						}

					} else if (scheme.compareTo(ContentResolver.SCHEME_FILE) == 0)
						imageBitmap = BitmapFactory.decodeFile(imageUri.getPath());
				}
			}

			// Success
			if (imageBitmap != null) {
				// The image is cropped and scaled to 320 by 320. A null result skips saving
				// without logging.
				Bitmap scaledBitmap = BitmapUtils.cropAndScale(imageBitmap, new XCSize(320, 320));
				if (scaledBitmap != null) {
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					// The JPEG at quality 70 is written as one byte array to three places: the
					// node field, the global XCSettings avatar and the stored settings.
					scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, os);
					byte[] imageContent = os.toByteArray();
					final AppSettings settings = SettingsStore.getInstance().loadSettings(this);
					XCCenterAction.getInstance().nodeField(new XCXID().setFromString("node.avatar.field"), imageContent);
					XCSettings.getInstance().avatar = new XCBuffer(imageContent);
					settings.avatar = imageContent;
					SettingsStore.getInstance().saveSettings(this, settings);
					// Refreshing id 0 notifies the header row, which displays the avatar.
					refreshItem(0);
				}

			} else
				AppUtils.logError("SettingsActivity", "no bitmap");

		} else if (requestCode == 2000) {
			// A missing extras bundle or text result ends the branch quietly, before settings are
			// loaded.
			Bundle resultBundle = data.getExtras();
			if (resultBundle == null)
				return;

			String newUsername = resultBundle.getString("INPUT_TEXT_RESULT");
			if (newUsername == null)
				return;

			final AppSettings settings = SettingsStore.getInstance().loadSettings(this);
			// A rejected name shows a status toast. The SparseArray carries two entries, one of
			// which is the changeNameFailed message text.
			if (!AppUtils.isValidName(newUsername))
			{
				AppUtils.logError("SettingsActivity", "invalid user name");
				SparseArray<Object> error = new SparseArray<>();
				error.put(32, 21);
				error.put(8, getString(R.string.changeNameFailed));
				AppUtils.showStatusToast(this, error);
				return;
			}

			// A rejected name returns above before anything is saved. An accepted one updates the
			// stored settings, the global nodeId and the node field before both rows are
			// refreshed.
			settings.userId.setFromString(newUsername);
			XCSettings.getInstance().nodeId = new XCXID(settings.userId);
			XCCenterAction.getInstance().nodeField(new XCXID().setFromString("node.userid.field"),
				new XCXID(settings.userId).getBytes());
			SettingsStore.getInstance().saveSettings(this, settings);

			refreshItem(0);
			refreshItem(2);

		} else if (requestCode == 2003) {
			Bundle resultBundle = data.getExtras();
			if (resultBundle == null)
				return;

			// Bundle.getInt returns 0 when the key is absent, so a result without a position
			// selects the first option. The same holds in the other selection branches.
			int currentListItem = resultBundle.getInt("SELECTION_RESULT_POSITION");
			if ((currentListItem < 0) || (currentListItem >= filmChoices.size()))
				return;

			final AppSettings settings = SettingsStore.getInstance().loadSettings(this);
			settings.resolutionProfile = filmChoices.get(currentListItem);
			SettingsStore.getInstance().saveSettings(this, settings);
			refreshItem(6);

		} else if (requestCode == 2004) {
			Bundle resultBundle = data.getExtras();
			if (resultBundle == null)
				return;

			int currentListItem = resultBundle.getInt("SELECTION_RESULT_POSITION");
			if ((currentListItem < 0) || (currentListItem >= bitrateChoices.size()))
				return;

			final AppSettings settings = SettingsStore.getInstance().loadSettings(this);
			settings.bitratePolicy = bitrateChoices.get(currentListItem);
			SettingsStore.getInstance().saveSettings(this, settings);
			// The new bitrate policy is saved first and then pushed to the engine as its mode
			// index.
			int bitrate = settings.bitratePolicy.getModeIndex();
			XCCenterAction.getInstance().mediaSetBitratePolicy(bitrate);
			refreshItem(7);

		} else if (requestCode == 2002) {
			Bundle resultBundle = data.getExtras();
			if (resultBundle == null)
				return;

			int currentListItem = resultBundle.getInt("SELECTION_RESULT_POSITION");
			if ((currentListItem < 0) || (currentListItem >= noteChoices.size()))
				return;

			final AppSettings settings = SettingsStore.getInstance().loadSettings(this);
			settings.audioEnabled = noteChoices.get(currentListItem);
			SettingsStore.getInstance().saveSettings(this, settings);
			refreshItem(5);

		} else if (requestCode == 2005) {
			Bundle resultBundle = data.getExtras();
			if (resultBundle == null)
				return;

			int currentListItem = resultBundle.getInt("SELECTION_RESULT_POSITION");
			if ((currentListItem < 0) || (currentListItem >= delayChoices.size()))
				return;

			final AppSettings settings = SettingsStore.getInstance().loadSettings(this);
			settings.playbackDelay = delayChoices.get(currentListItem);
			SettingsStore.getInstance().saveSettings(this, settings);
			// The delay value is held as a string. parseInt throws unless it is a plain decimal integer.
			int additionalDelay = Integer.parseInt(settings.playbackDelay.value);
			// The parsed delay goes to the engine only after the setting has been saved, so a
			// parse exception leaves the new value stored but not applied.
			XCCenterAction.getInstance().mediaSetDelayPreview(additionalDelay);
			refreshItem(9);

		} else if (requestCode == 2006) {
			Bundle resultBundle = data.getExtras();
			if (resultBundle == null)
				return;

			int currentListItem = resultBundle.getInt("SELECTION_RESULT_POSITION");
			// Decoder positions are bounded by the engine's live decoder count for kind 1 rather
			// than by a stored list.
			final long availableDecoders = XCCenterAction.getInstance().mediaGetDecodersCount(1);
			if ((currentListItem < 0) || (currentListItem >= availableDecoders))
				return;

			final AppSettings settings = SettingsStore.getInstance().loadSettings(this);
			// The setting is saved only when the engine returns 0. Any other status logs and shows
			// a toast, leaving the stored decoder unchanged. The row is refreshed either way.
			int selectionStatus = XCCenterAction.getInstance().mediaSelectDecoder(1, currentListItem);
			if (selectionStatus == 0)
			{
				settings.videoDecoder = currentListItem;
				SettingsStore.getInstance().saveSettings(this, settings);

			} else {
				AppUtils.logError("SettingsActivity", "failed on select video decoder");
				SparseArray<Object> error = new SparseArray<>();
				error.put(32, 20);
				AppUtils.showStatusToast(this, error);
			}

			refreshItem(10);
		}
	}


	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		RecyclerView recyclerView = findViewById(R.id.settingsList);

		// The choice lists must be ready before any picker result can index them.
		noteChoices = new ArrayList<>();
		noteChoices.add(true);
		noteChoices.add(false);
		bitrateChoices = BitrateMode.getAllModes();
		filmChoices = ResolutionProfile.getPresets();
		delayChoices = PlaybackDelay.getOptions();
		final AppSettings settings = SettingsStore.getInstance().loadSettings(this);
		final long decoders = XCCenterAction.getInstance().mediaGetDecodersCount(1);
		XCCodecMedia media = new XCCodecMedia();
		// A stored index within range is used as is. An out-of-range index is reset to 0 and saved
		// when at least one decoder exists. With no decoders, the setting is left untouched and a
		// default XCCodecMedia is used.
		if (settings.videoDecoder.intValue() < decoders)
		{
			media = XCCenterAction.getInstance().mediaGetDecoder(1,
					settings.videoDecoder);

		} else if (decoders > 0) {
			XCXID decoderId = new XCXID();
			settings.videoDecoder = 0;
			SettingsStore.getInstance().saveSettings(this, settings);
			media = XCCenterAction.getInstance().mediaGetDecoder(1,
				settings.videoDecoder);
		}

		String username = settings.userId.getString();
		String audioCapture = getString(R.string.setSyncOn);
		String videoFormat = AppUtils.getQualityLabel(this, settings.resolutionProfile);
		String bitrateValue = AppUtils.getBitrateModeLabel(this, settings.bitratePolicy);
		String usernameMessage = getString(R.string.setUserMessage);
		String videoDelay = AppUtils.getLatencyLabel(this, settings.playbackDelay);
		String videoDecoder = AppUtils.getVideoCodecTitle(this, media.getVideoCodec());
		if (media.getVideoCodec().isAutomatic())
			videoDecoder = AppUtils.getCodecModeLabel(this, media.getVideoCodec());

		if (!settings.audioEnabled)
			audioCapture = getString(R.string.setSyncOff);

		// Shorten labels on narrow portrait screens
		final Configuration appConfig = this.getResources().getConfiguration();
		// This is the same narrow-window test that refreshItem uses, so first rendering and later
		// refreshes shorten labels alike.
		boolean isCriticalWindow = ((appConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
						&& !XCApplication.isLargeScreen(this));
		if (isCriticalWindow) {
			XCCodecVideo videoCodec = media.getVideoCodec();
			String shortLabel;
			if (videoCodec.isAutomatic())
				shortLabel = getString(R.string.formatAutomatic);
			else {
				shortLabel = AppUtils.getCodecFormatName(this, videoCodec);
				if (shortLabel.isEmpty())
					shortLabel = getString(R.string.ibeLabel);
			}

			videoDecoder = (media.getVideoCodec().isAutomatic() ? "" : shortLabel);
			// The chained assignment blanks the format, delay and bitrate labels together.
			videoFormat = videoDelay = bitrateValue = "";
			// This applies the same 16-character limit as refreshItem, so a long name stays hidden
			// after refreshes.
			if (username.length() > 16)
				username = "";
			// The message row has no case in refreshItem, so it keeps this value until the
			// activity is recreated.
			usernameMessage = "";
		}

		// Rows are added in id order 0 to 10, with headers at 0, 1, 4 and 8 and detail rows at the
		// other ids.
		ArrayList allItems = new ArrayList<>();
		XIAdapterItemHeader header = new XIAdapterItemHeader(0, "", "");
		// Only the top header gets an ImageProvider, built around this activity.
		header.setImageProvider(new ImageProvider((Object) this));
		allItems.add(header);
		allItems.add(new XIAdapterItemHeader(1, getString(R.string.mediaDevicesHeader), ""));
		allItems.add(new XIAdapterItemDetails(2, getString(R.string.userItem), username, "icon_alfax"));
		allItems.add(new XIAdapterItemDetails(3, getString(R.string.messageItem), usernameMessage, "icon_instruction"));
		allItems.add(new XIAdapterItemHeader(4, getString(R.string.mediaFactsHeader), ""));
		allItems.add(new XIAdapterItemDetails(5, getString(R.string.audioItem), audioCapture, "icon_note"));
		allItems.add(new XIAdapterItemDetails(6, getString(R.string.formatItem), videoFormat, "icon_film"));
		allItems.add(new XIAdapterItemDetails(7, getString(R.string.bitrateItem), bitrateValue, "icon_bitrate"));
		allItems.add(new XIAdapterItemHeader(8, getString(R.string.mediaHardwareHeader), ""));
		allItems.add(new XIAdapterItemDetails(9, getString(R.string.syncItem), videoDelay, "icon_delay"));
		allItems.add(new XIAdapterItemDetails(10, getString(R.string.decoderItem), videoDecoder, "icon_decoder"));
		adapter = new ItemAdapter(allItems);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		// With no item animator, notifyItemChanged redraws a row in place without a change
		// animation.
		recyclerView.setItemAnimator(null);

		// The click handler is given this activity and attached to the adapter after the adapter
		// is set on the list.
		SettingsClickHandler itemListener = new SettingsClickHandler(SettingsActivity.this);
		adapter.itemListener = itemListener;
	}


	@Override
	public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode)
		{
			case 100: {
				if (grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
						launchImagePicker();
				}
				break;
			}

			default:
				break;
		}
	}

}
