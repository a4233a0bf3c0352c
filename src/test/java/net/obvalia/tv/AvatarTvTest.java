package net.obvalia.tv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.stream.Collectors;

import app.control.SettingsStore;
import app.media.AppUtils;
import net.obvalia.Host;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class AvatarTvTest {

	@Test
	public void thePickerOpensOnceAllowedAndThePictureBecomesTheAvatar() throws Exception {
		Host host = Tv.options();
		AppUtils.logLevel = 4;
		Tv.click(host, 3);
		Tv.click(host, 0);
		Activity avatar = host.current();
		assertTrue(avatar instanceof AvatarTVActivity);

		Tv.click(host, 0);
		Intent ask = host.external.get(host.external.size() - 1);
		assertArrayEquals(new String[] {Manifest.permission.READ_MEDIA_IMAGES}, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
		host.answer(avatar, ask, Activity.RESULT_OK, host.permissionsResult(ask, true));

		Intent chooser = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		File picture = new File(host.app.getCacheDir(), "picture.png");
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		Files.write(picture.toPath(), png.toByteArray());
		host.answer(avatar, chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		byte[] stored = SettingsStore.getInstance().loadSettings(host.app).avatar;
		Bitmap kept = BitmapFactory.decodeByteArray(stored, 0, stored.length);
		assertEquals(320, kept.getWidth());
		assertEquals(320, kept.getHeight());
		String log = ShadowLog.getLogsForTag("debug").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
		assertTrue(log, log.contains("XCDeam update node field node.avatar.field"));
	}
}
