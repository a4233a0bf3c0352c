package net.obvalia.mobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.content.SharedPreferences;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.stream.Collectors;

import app.control.AppSettings;
import app.control.SettingsStore;
import app.media.AppUtils;
import net.dortevo.xctool.XCSettings;
import net.obvalia.Host;
import net.obvalia.Peers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void userNameGoesToTheListTheEngineAndTheNextStart() {
		Host host = new Host();
		SettingsActivity settings = openSettings(host);
		AppUtils.logLevel = 4;

		row(settings, "User name").performClick();
		host.settle();
		Activity input = host.current();
		assertTrue(input instanceof InputTextActivity);
		find(input.getWindow().getDecorView(), EditText.class).setText("Kitchen Phone");
		actionButton(input).performClick();
		host.settle();

		assertEquals(settings, host.current());
		String shown = Host.describe(row(settings, "User name"));
		assertTrue(shown, shown.contains("\"Kitchen Phone\""));
		assertEquals("Kitchen Phone", XCSettings.getInstance().nodeId.getString());
		assertTrue(engineLog().contains("XCDeam update node field node.userid.field"));
		AppSettings stored = SettingsStore.getInstance().loadSettings(host.app);
		assertEquals("Kitchen Phone", stored.userId.getString());
	}

	@Test
	public void anEmptyNameIsRefusedAndNothingChanges() {
		Host host = new Host();
		SettingsActivity settings = openSettings(host);
		String before = SettingsStore.getInstance().loadSettings(host.app).userId.getString();

		row(settings, "User name").performClick();
		host.settle();
		Activity input = host.current();
		find(input.getWindow().getDecorView(), EditText.class).setText("");
		actionButton(input).performClick();
		host.settle();

		assertTrue(ShadowToast.getTextOfLatestToast().toString().contains(settings.getString(R.string.changeNameFailed)));
		assertEquals(before, SettingsStore.getInstance().loadSettings(host.app).userId.getString());
		assertEquals(before, XCSettings.getInstance().nodeId.getString());
		assertTrue(Host.describe(row(settings, "User name")).contains("\"" + before + "\""));
	}

	@Test
	public void bitrateAndDecoderPickedFromTheListsAreSavedAndSentToTheEngine() {
		MediaFormat avc = new MediaFormat();
		avc.setString(MediaFormat.KEY_MIME, "video/avc");
		ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("OMX.google.h264.decoder")
				.setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(avc)
				.setColorFormats(new int[] {21}).setProfileLevels(new android.media.MediaCodecInfo.CodecProfileLevel[0]).build()).build());
		Host host = new Host();
		SettingsActivity settings = openSettings(host);
		AppUtils.logLevel = 4;

		pick(host, row(settings, "Bitrate"), 1);
		pick(host, row(settings, "Video decoder"), 1);

		AppSettings stored = SettingsStore.getInstance().loadSettings(host.app);
		assertEquals("constant", stored.bitratePolicy.name);
		assertEquals(1, stored.videoDecoder.intValue());
		String log = engineLog();
		assertTrue(log, log.contains("XCDeam set policy 1"));
		assertTrue(log, log.contains("XCDeam set decoder type 1 index 1"));
	}

	@Test
	public void storedSettingsWithoutOneSettingKeepTheAvatar() {
		Host host = new Host();
		openSettings(host);
		AppSettings settings = SettingsStore.getInstance().loadSettings(host.app);
		settings.avatar = new byte[] {1, 2, 3};
		SettingsStore.getInstance().saveSettings(host.app, settings);
		// settings stored by a version that had no hue setting
		SharedPreferences preferences = host.app.getSharedPreferences("app.preferences", 0);
		String stored = preferences.getString("obvalia.main.xml", "");
		assertTrue(stored, stored.contains("<video.hue"));
		assertArrayEquals(new byte[] {1, 2, 3}, AppUtils.readAvatarFile(host.app));
		preferences.edit().putString("obvalia.main.xml", stored.replaceAll("<video\\.hue[^>]*>(</video\\.hue>)?", "")).commit();

		// each start loads the settings and saves them again
		SettingsStore.getInstance().saveSettings(host.app, SettingsStore.getInstance().loadSettings(host.app));

		assertArrayEquals(new byte[] {1, 2, 3}, AppUtils.readAvatarFile(host.app));
	}

	@Test
	public void aPictureFromAnAppThatGivesNoFilePathBecomesTheAvatar() {
		Host host = new Host();
		SettingsActivity settings = openSettings(host);
		// the profile picture, then the dialog's first choice: pick a picture
		find(rowAt(settings, 0), ImageView.class).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).getChildAt(0).performClick();
		host.settle();
		Intent ask = host.external.stream().filter(i -> Arrays.equals(new String[] {Manifest.permission.READ_MEDIA_IMAGES},
				i.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))).findFirst().get();
		host.answer(settings, ask, Activity.RESULT_OK, host.permissionsResult(ask, true));
		Intent chooser = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

		// the picture app's provider names the picture but gives no file path, only its content
		Robolectric.setupContentProvider(Pictures.class, "pictures.test");
		Uri picture = Uri.parse("content://pictures.test/1");
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(host.app.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		host.answer(settings, chooser, Activity.RESULT_OK, new Intent().setData(picture));

		byte[] stored = SettingsStore.getInstance().loadSettings(host.app).avatar;
		assertEquals(320, BitmapFactory.decodeByteArray(stored, 0, stored.length).getWidth());
	}

	public static class Pictures extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
			cursor.addRow(new Object[] {"picture.png"});
			return cursor;
		}
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** The app's debug log: XCDeam logs each command it hands to the engine. */
	static String engineLog() {
		return ShadowLog.getLogsForTag("debug").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
	}

	/** Opens a selection list from a settings row, picks the item at index and sends the choice. */
	static void pick(Host host, View settingsRow, int index) {
		Activity caller = host.current();
		settingsRow.performClick();
		host.settle();
		Activity selection = host.current();
		assertTrue(selection instanceof IndexSelectionActivity);
		rowAt(selection, index + 1).performClick();
		actionButton(selection).performClick();
		host.settle();
		assertEquals(caller, host.current());
	}

	static View rowAt(Activity activity, int position) {
		RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
		list.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	/** Front menu → Settings, as a user does from the phone's start. */
	static SettingsActivity openSettings(Host host) {
		Peers.write();
		host.start(ObvaliaActivity.class);
		// the splash hands over on a real-time timer: a loaded machine may need more rounds
		for (int i = 0; i < 10 && !(host.current() instanceof FrontActivity); i++)
			host.settle();
		Activity front = host.current();
		actionButton(front).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView menu = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		menu.getChildAt(2).performClick();
		host.settle();
		return (SettingsActivity) host.current();
	}

	static View actionButton(Activity activity) {
		ViewGroup menu = find(find(activity.getWindow().getDecorView(), Toolbar.class), android.widget.ActionMenuView.class);
		return menu.getChildAt(0);
	}

	/** The list row whose title is the text given. */
	static View row(Activity activity, String title) {
		RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
		for (int p = 0; p < list.getAdapter().getItemCount(); p++)
			if (Host.describe(rowAt(activity, p)).contains("\"" + title + "\""))
				return rowAt(activity, p);
		throw new AssertionError(title + " not in\n" + Host.describe(list));
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
