/*
 * Lets the user set or clear a profile avatar on a Leanback guided step screen. The guidance
 * header shows the avatar bytes stored in XCSettings, or an image generated from the node id when
 * none are stored. The first action checks the image-read permission for the running Android
 * version. It then either requests that permission, and onRequestPermissionsResult continues the
 * flow, or opens a chooser directly. onActivityResult decodes the chosen image, crops it to 320 by
 * 320 and compresses it to JPEG, then writes the bytes to the header icon, the node field,
 * XCSettings and the saved AppSettings. The delete action writes an empty array to those same
 * places, and the third action finishes the activity.
 */
package app.tv.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import app.control.AppSettings;
import app.control.SettingsStore;
import app.media.AppUtils;
import app.ui.items.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCBuffer;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCSettings;
import net.dortevo.xctool.XCSize;
import net.dortevo.xctool.XCXID;

public class AvatarPickerFragment extends GuidedStepSupportFragment {

    /**
     * Host activity, shared by every handler below for permission checks, content resolver access,
     * settings storage and finish().
     */
    public Activity activity;

//---------------------------------------------------------------------------------------------

    @Override
    public final void onAttach(Context context) {
        // activity is set only for an Activity context and reset to null in onDetach(). The methods below
        // use it without a null check.
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (Activity)context;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        activity = null;
    }

//---------------------------------------------------------------------------------------------

    static private final int REQUEST_STORAGE_AVATAR = 100;

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The code must match the one passed to requestPermissions. An empty result, as
        // from an interrupted request, or a denial leaves the picker closed.
        if (requestCode == REQUEST_STORAGE_AVATAR) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                openImagePicker();
        }
    }

//---------------------------------------------------------------------------------------------

    @Override
    public final int onProvideTheme() {
        return 2131755016;
    }

//---------------------------------------------------------------------------------------------

    @Override
    public final GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = getString(2131689681);

       Bitmap bitmap;
        // Stored avatar bytes take priority. Otherwise a SessionInfo carrying only the node id as
        // contactId goes to createAvatar, which draws the image.
        if (XCSettings.getInstance().avatar.hasData())
            bitmap = BitmapUtils.decodeBytes(XCSettings.getInstance().avatar.data);
        else {
            SessionInfo session = new SessionInfo();
            session.contactId = new XCXID(XCSettings.getInstance().nodeId);
            bitmap = BitmapUtils.createAvatar(session);
        }

        // requireContext throws if the fragment is detached; the bitmap is wrapped with the
        // context's resources so it follows the display density.
        BitmapDrawable avatar = new BitmapDrawable(requireContext().getResources(),bitmap);

        // The same string serves as this guidance title and as the first action's title in
        // onCreateActions.
        return new GuidanceStylist.Guidance(getString(2131689497),
                title,
                null,
                avatar);
    }

//---------------------------------------------------------------------------------------------

    @Override
    public final void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
      // вот тут соответственно пилим Actions

        String openTitle = getString(2131689497);
        String openDescr = getString(2131689735);

        // Ids 0, 1 and 2 are the values onGuidedActionClicked compares against, so renumbering here needs the same
        // change there.
        GuidedAction openAction = new GuidedAction.Builder(getActivity()).id(0L).title(openTitle).description(openDescr).build();
      actions.add(openAction);

        // The two locals are reused for each action; each build() has already taken the earlier
        // strings, so reassigning them leaves the built action unchanged.
        openTitle = getString(2131689540);
        openDescr = getString(2131689723);

        GuidedAction deleteAction = new GuidedAction.Builder(getActivity()).id(1L).title(openTitle).description(openDescr).build();
        actions.add(deleteAction);


        openTitle = getString(2131689506);
        openDescr = getString(2131689727);
        GuidedAction backAction = new GuidedAction.Builder(getActivity()).id(2L).title(openTitle).description(openDescr).build();
        actions.add(backAction);

    }

//---------------------------------------------------------------------------------------------

    @Override
    public final void onGuidedActionClicked(GuidedAction action) {
        // Ids are only 0, 1 or 2, so narrowing to int keeps the value; any other id falls through
        // every branch and does nothing.
        int actionId = (int)action.getId();

        if (actionId == 0)
        {
            // From Android 13 (TIRAMISU), reading images is governed by READ_MEDIA_IMAGES instead
            // of READ_EXTERNAL_STORAGE, so the permission asked for depends on the running
            // version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
// android 13

                try {
                    // Check-then-request: if the permission is already held the picker opens at
                    // once. Otherwise the answer comes back through onRequestPermissionsResult
                    // under REQUEST_STORAGE_AVATAR. Any thrown exception is only logged, leaving
                    // the screen unchanged.
                    int hasReadImagePermission = AppUtils.checkSelfPermission(activity,
                            Manifest.permission.READ_MEDIA_IMAGES);
                    if (hasReadImagePermission != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted, you may request it
                        AppUtils.requestPermissions(activity,
                                new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                REQUEST_STORAGE_AVATAR);
                    } else {
                        openImagePicker();
                    }
                } catch (Exception e) {
                    AppUtils.logError("b","failed on request permissions "+
                            e.getLocalizedMessage());
                }
            }
            else
            {
// для других версий

                try {
                    int hasReadStoragePermission = AppUtils.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (hasReadStoragePermission != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted, you may request it
                        AppUtils.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_AVATAR);

                    } else {
                        openImagePicker();
                    }
                } catch (Exception e) {
                    AppUtils.logError("b","failed on request permissions "+
                            e.getLocalizedMessage());
                }
            }
        }
        else if (actionId == 1)
        {
// удаляем аватарку

            byte[] data = new byte[0];

            // Settings are loaded first and saved back at the end with only their avatar field
            // replaced.
            SessionInfo session = new SessionInfo();
            SettingsStore store = SettingsStore.getInstance();
            AppSettings settings = store.loadSettings(activity);

            // The empty array is written to the same three places onActivityResult writes new JPEG
            // bytes: XCSettings, the node field and AppSettings.
            XCSettings.getInstance().avatar = new XCBuffer(data);

            session.contactId = new XCXID(XCSettings.getInstance().nodeId);

            // The header then shows the same generated image that onCreateGuidance builds when no
            // avatar bytes are stored.
            Bitmap bitmap = BitmapUtils.createAvatar(session);

            ((ImageView) getGuidanceStylist().getIconView()).setImageBitmap(bitmap);

            // The node field is addressed by an XCXID built from this name; onActivityResult uses
            // the same name when storing a new image.
            XCXID fieldId = new XCXID().setFromString("node.avatar.field");
            XCCenterAction.getInstance().nodeField(fieldId,data);

            settings.avatar = data;

            store = SettingsStore.getInstance();
            store.saveSettings(activity,settings);
        }
        else if (actionId == 2)
        {
// и уходим из формы
            activity.finish();
        }
    }

    /**
     * Offers two sources in one chooser: GET_CONTENT for any image provider as the main intent,
     * plus a MediaStore PICK as an extra initial choice. In this class it is reached only once the
     * read permission is held.
     */
    public final void openImagePicker() {
        // Create an intent to open the document selector
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.setType("image/*");

        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");

        // The chooser is started with request code 4000, the value onActivityResult checks before decoding.
        Intent chooserIntent = Intent.createChooser(getContentIntent, getString(2131689735));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { pickIntent });

        // Start the activity for the intent
        startActivityForResult(chooserIntent, 4000);
    }

    /**
     * Checks run in order: null data, then a result other than OK, then a request code other than
     * 4000. Each of these ends the method with nothing changed.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
// нет аватарки
            return;
        }

        if (resultCode != Activity.RESULT_OK)
            return;

        if (requestCode == 4000) {
// The uri with the location of the file
            Uri uri = data.getData();
            if (uri != null) {

                // A URI without a scheme is ignored. Only content and file schemes are decoded;
                // any other scheme leaves bitmap null and ends at the "no bitmap" log.
                String scheme = uri.getScheme();
                if (scheme == null) {
                    return;
                }

                Bitmap bitmap = null;

                if (scheme.compareTo(ContentResolver.SCHEME_CONTENT) == 0) {
                    String uriPath = null;
                    // Only the DATA column is queried, and only to learn whether the provider
                    // reports a file path. The path picks the decoder, but decoding always reads
                    // from the URI.
                    String[] columns = {MediaStore.Images.ImageColumns.DATA};
                    ContentResolver mContentResolver = activity.getContentResolver();
                    Cursor cursor =
                            mContentResolver.query(
                                    uri,
                                    columns,
                                    null, null, null);

                    // A null cursor skips decoding entirely, so bitmap stays null.
                    if (cursor != null) {
                        // moveToFirst is false for an empty result, and getColumnIndex returns -1
                        // when the column is absent. Either case leaves uriPath null, so the plain
                        // stream decoder is used.
                        boolean hasRow = cursor.moveToFirst();
                        int idx = cursor.getColumnIndex(columns[0]);
                        if (hasRow && idx >= 0)
                            uriPath = cursor.getString(idx);
                        // Closed before decoding, since only the path value was needed from it.
                        cursor.close();

                        try {
                            if (uriPath != null) {
                                // ImageDecoder exists from API 28, so older releases decode
                                // through MediaStore.Images.Media.getBitmap.
                                if (Build.VERSION.SDK_INT > 27) {

                                    bitmap = ImageDecoder
                                            .decodeBitmap(ImageDecoder
                                                    .createSource(requireContext().getContentResolver(), uri));
                                } else {
                                    bitmap = MediaStore.Images.Media
                                            .getBitmap(requireContext().getContentResolver(), uri);
                                }
                            } else {
                                // try-with-resources closes the stream; decodeStream returns null
                                // for data it cannot decode, which the null check below catches.
                                try (InputStream in = activity.
                                        getContentResolver().
                                        openInputStream(uri)) {
                                    bitmap = BitmapFactory.decodeStream(in);
                                }
                            }
                        } catch (Exception e) {
                            // Any decoding failure is logged with the decoder that was tried, and
                            // bitmap stays null.
                            AppUtils.logError("b", "failed on " +
                                    (uriPath != null ? "decodeFile " : "openInputStream ") +
                                    e.getLocalizedMessage());
                        }
                    }
                } else if (scheme.compareTo(ContentResolver.SCHEME_FILE) == 0) {
                    // File URIs are decoded straight from their path.
                    bitmap = BitmapFactory.decodeFile(uri.getPath());
                }

                if (bitmap == null) {
                    AppUtils.logError("b", "no bitmap");
                    return;
                }

                // Every stored avatar is brought to 320 by 320; cropAndScale's result is checked
                // for null before use.
                bitmap = BitmapUtils.cropAndScale(bitmap, new XCSize(320, 320));

                if (bitmap != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // JPEG at quality 70 keeps the stored bytes small; the same byte array is then
                    // handed to every store below.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                    byte[] data_a = bos.toByteArray();

        // сохраняем
                    SettingsStore store = SettingsStore.getInstance();
                    // Same order as the delete action: load settings, update the header icon, send
                    // the node field, then update XCSettings and save AppSettings.
                    AppSettings settings = store.loadSettings(activity);

                    ((ImageView) getGuidanceStylist().getIconView()).setImageBitmap(bitmap);

                    XCXID fieldId = new XCXID().setFromString("node.avatar.field");
                    XCCenterAction.getInstance().nodeField(fieldId,data_a);

                    XCSettings.getInstance().avatar = new XCBuffer(data_a);

                    settings.avatar = data_a;

                    store = SettingsStore.getInstance();
                    store.saveSettings(activity,settings);
                }

            }
        }
    }
}
