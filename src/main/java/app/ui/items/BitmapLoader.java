/*
 * Contract for producing the bitmap shown for a list row's header item.
 */
package app.ui.items;

import android.graphics.Bitmap;

import net.dortevo.xitool.XIAdapterItemHeader;

public interface BitmapLoader {
    Bitmap loadBitmap(int row, XIAdapterItemHeader item);
}
