package net.obvalia;

import android.media.Image;
import android.media.ImageReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNativeImageReader;

/**
 * Robolectric's native ImageReader never empties its queue, so acquireLatestImage, which takes
 * images until none is left, never returns. With the one frame that a test posts, the latest image
 * is the next one, as on a device.
 */
@Implements(value = ImageReader.class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
public class ScreenFrames extends ShadowNativeImageReader {
	@RealObject private ImageReader reader;

	@Implementation
	protected Image acquireLatestImage() {
		return reader.acquireNextImage();
	}
}
