package provider;

import android.content.Context;
import android.graphics.Bitmap;

import app.control.AppSettings;
import app.control.SettingsStore;
import app.ui.items.BitmapLoader;
import app.ui.items.BitmapUtils;

import net.dortevo.xctool.SessionInfo;
import net.dortevo.xctool.XCSettings;
import net.dortevo.xctool.XCXID;
import net.dortevo.xitool.XIAdapterItemHeader;

/**
 * Avatar of the settings header: the saved avatar when there is one, otherwise the avatar
 * generated from this node's id (as the TV avatar screen does).
 */
public final class ImageProvider implements BitmapLoader {

    public final Object owner;

    public ImageProvider(Object owner) {
        this.owner = owner;
    }

    @Override
    public Bitmap loadBitmap(int row, XIAdapterItemHeader item) {
        AppSettings settings = SettingsStore.loadSettings((Context) owner);
        if (settings.avatar != null && settings.avatar.length > 0)
            return BitmapUtils.decodeBytes(settings.avatar);
        SessionInfo session = new SessionInfo();
        session.contactId = new XCXID(XCSettings.getInstance().nodeId);
        return BitmapUtils.createAvatar(session);
    }
}
