/*
 * Bitmap helpers for square-cropping and scaling, decoding from bytes or raw resources, clipping
 * to a rounded shape, and drawing a letter avatar for a contact profile. The avatar takes one or
 * two initials from the first and last name fields, falling back to the contact id string. Its
 * background colour comes from COLOR_PAIRS, picked by an MD5 hash of the profile data, so the same
 * profile data always gives the same colour. getDefaultColor reads from the same table with the
 * same alpha rule.
 */
package app.ui.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.media.AppUtils;
import net.dortevo.xctool.RawStringValue;
import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCXID;

public abstract class BitmapUtils {

    /**
     * RGB values without alpha, 34 pairs; createAvatar and getDefaultColor read only the second
     * value of a pair and OR in a full alpha byte.
     */
    public static final int[][] COLOR_PAIRS = {
            {6280186, 36048},
            {16755043, 13785624},
            {3716456, 229435},
            {6974891, 1452419},
            {12092083, 7675263},
            {13395294, 11534336},
            {6343129, 29561},
            {14514669, 13382604},
            {16217461, 16726016},
            {13278820, 6765333},
            {11430597, 7209108},
            {15364260, 14811258},
            {15305096, 16711680},
            {11843514, 4216674},
            {11762905, 9063049},
            {9607167, 262399},
            {15845204, 12948227},
            {16746933, 15293032},
            {8183912, 3971374},
            {12756991, 9992176},
            {12544656, 6946899},
            {13286656, 8354816},
            {718341, 28416},
            {7326894, 37524},
            {5540315, 16252},
            {16755843, 15164237},
            {7052778, 23455},
            {12440431, 4613138},
            {8469802, 3081733},
            {49068, 11604},
            {6014892, 26170},
            {10970459, 6619136},
            {9154264, 4216689},
            {14474460, 10133927}
    };

    /**
     * Cuts the centred square out of the longer side, then scales to edgeLimit without filtering.
     * Example: a 400x300 input is cut from x offset 50 to a 300x300 square. Scaling is skipped
     * only when the original input already has exactly edgeLimit's width and height.
     */
    public static Bitmap cropAndScale(Bitmap region, XCSize edgeLimit) {
        int w = region.getWidth();
        int h = region.getHeight();
        Bitmap out = region;
        if (w > h) {
            out = Bitmap.createBitmap(region, (w - h) / 2, 0, h, h);
        } else if (w < h) {
            out = Bitmap.createBitmap(region, 0, (h - w) / 2, w, w);
        }
        if (region.getWidth() != edgeLimit.width || region.getHeight() != edgeLimit.height) {
            out = Bitmap.createScaledBitmap(out, edgeLimit.width, edgeLimit.height, false);
        }
        return out;
    }

    public static Bitmap decodeBytes(byte[] raw) {
        ByteArrayInputStream in = new ByteArrayInputStream(raw);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Sample size 1 decodes at full resolution; bytes that are not a decodable image give a
        // null bitmap.
        options.inSampleSize = 1;
        return BitmapFactory.decodeStream(in, null, options);
    }

    /**
     * Uses night mode 0, the current resources.
     */
    public static Bitmap loadAsset(Context context, String name) {
        return loadAsset(context, name, 0);
    }

    // nightMode as AppUtils.openRawResource takes it: 0 the current resources, 1 day, 2 night.
    public static Bitmap loadAsset(Context context, String name, int nightMode) {
        InputStream in = AppUtils.openRawResource(context, name, nightMode);
        // The finally block closes the stream whether or not decoding succeeds, skips closing when
        // openRawResource returned null, and ignores close errors.
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Paints the input through a clamped bitmap shader into a new bitmap of the same size and
     * config, as a rounded rectangle ending one pixel short of the right and bottom edges, with
     * corner radii equal to the full width and height.
     */
    public static Bitmap roundCorners(Bitmap input) {
        int w = input.getWidth();
        int h = input.getHeight();
        Bitmap output = Bitmap.createBitmap(w, h, input.getConfig());
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(input, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, w - 1, h - 1), w, h, paint);
        return output;
    }

    public static Bitmap createAvatar(SessionInfo userProfile) {
        // A missing name field becomes an empty string, but a field present with a null value
        // stays null, which is why the checks below test for null as well as empty.
        RawStringValue firstNameStringValue = (RawStringValue) userProfile.extras.get("node.firstname.field");
        String firstName = "";
        if (firstNameStringValue != null) {
            firstName = firstNameStringValue.value;
        }
        RawStringValue lastNameStringValue = (RawStringValue) userProfile.extras.get("node.lastname.field");
        String lastName = "";
        if (lastNameStringValue != null) {
            lastName = lastNameStringValue.value;
        }
        String peerName = userProfile.contactId.getString();

        String titleString = "";
        // Names win over the contact id: the result is the first letter of the first name and of
        // the last name, whichever exist.
        if ((firstName != null && !firstName.isEmpty()) || (lastName != null && !lastName.isEmpty())) {
            if (firstName != null && !firstName.isEmpty()) {
                titleString = titleString + firstName.charAt(0);
            }
            if (lastName != null && !lastName.isEmpty()) {
                titleString = titleString + lastName.charAt(0);
            }
        } else if (!peerName.isEmpty()) {
            // Fallback takes the first letters of the first and last whitespace-separated words.
            // Example: "red fox" gives "rf", a one-word id gives one letter, and a leading space
            // yields an empty first part that the isEmpty check skips.
            String[] parts = peerName.split("\\s+");
            if (parts.length != 0) {
                if (parts[0] != null && !parts[0].isEmpty()) {
                    titleString = titleString + parts[0].charAt(0);
                }
                if ((parts.length >= 2) && (parts[parts.length - 1] != null) && !parts[parts.length - 1].isEmpty()) {
                    titleString = titleString + parts[parts.length - 1].charAt(0);
                }
            }
        }

        // The background colour is picked from a hash of the profile data
        String colorSeed = new XCXID(userProfile.contactId).getString() +
                firstName +
                lastName +
                userProfile.gender.key + userProfile.birthday.rawValue;

        // The middle digest byte, made unsigned, picks the table row; if MD5 is unavailable, row 0
        // is used. Example: a middle byte of -3 becomes 253, and 253 % 34 = 15.
        int index;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(colorSeed.getBytes());
            index = (int) digest[digest.length / 2];
            if (index < 0) index += 256;
        } catch (NoSuchAlgorithmException e) {
            AppUtils.logError("a", "NoSuchAlgorithmException ");
            index = 0;
        }

        index = index % COLOR_PAIRS.length;
        int color = (0xff000000 | (COLOR_PAIRS[index][1]));
        Bitmap result;
        // With no initials, the result is a blank 320x320 bitmap with no background colour drawn.
        if (titleString.isEmpty()) {
            result = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        } else {
            Paint titlePaint = new Paint();
            titlePaint.setTextSize(320);
            titlePaint.setColor(0xffffffff);
            titlePaint.setAntiAlias(true);
            titlePaint.setFilterBitmap(true);
            titlePaint.setDither(true);
            titlePaint.setTypeface(Typeface.create("Helvetica", Typeface.BOLD));
            Rect bound = new Rect();
            titlePaint.getTextBounds(titleString, 0, titleString.length(), bound);
            int textWidth = (int) titlePaint.measureText(titleString);
            int textHeight = bound.height();
            // The square's side is the text's extent above the baseline divided by 0.3, so the
            // glyphs fill about 30% of it; the square is then scaled to 320x320.
            int pad = (int) ((textHeight - Math.abs(bound.bottom)) / 0.3f);
            result = Bitmap.createBitmap(pad, pad, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint backgroundPaint = new Paint();
            // offsetX centres the glyph box vertically in the square and turns that into a
            // baseline by adding the top extent; offsetY lowers it by half the descent, while the
            // text is centred horizontally by its measured advance width.
            float offsetX = (pad - textHeight) / 2f + Math.abs(bound.top);
            float offsetY = offsetX + Math.abs(bound.bottom) / 2f;
            backgroundPaint.setColor(color);
            canvas.drawRect(0F, 0F, (float) (pad), (float) (pad), backgroundPaint);
            canvas.drawText(titleString, (pad - textWidth) / 2f, offsetY, titlePaint);
            XCSize size = new XCSize(320, 320);
            result = Bitmap.createScaledBitmap(result, size.width, size.height, false);
        }
        return result;
    }

    public static int getDefaultColor() {
        // Same opaque colour rule as createAvatar, fixed to row 13.
        return 0xff000000 | (COLOR_PAIRS[13][1]);
    }
}
