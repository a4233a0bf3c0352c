/*
 * Text-only row item with an image path, a round-shape flag and display bounds. The value is
 * always left empty; only field carries the text.
 */
package net.dortevo.xitool;

import androidx.annotation.Keep;

import net.dortevo.xctool.XCSize;

@Keep
public class XIAdapterItemText extends XIAdapterItem {

    /**
     * Starts empty and is returned as-is by getImage().
     */
    private String image = "";  // loaded image
    private boolean imageRound = true;  // round image shape
    /**
     * Default display bounds of XCSize(64, 64), replaced through setImageSize().
     */
    private XCSize imageSize = new XCSize(64, 64);  // display image in bounds

    public XIAdapterItemText() { super(); }

    public XIAdapterItemText(int _id) {
        super(_id);
    }

    /**
     * Note the argument order: icon comes before field, and the value is set to empty text.
     */
    public XIAdapterItemText(int _id, String _icon, XISpannableString _field) {
        super(_id, _field, new XISpannableString(""), _icon);
    }

    public XIAdapterItemText(int _id, String _icon, boolean _imageRound, XISpannableString _field) {
        super(_id, _field, new XISpannableString(""), _icon);
        imageRound = _imageRound;
    }

    /**
     * Uses an empty icon, so the row has field text only.
     */
    public XIAdapterItemText(int _id, XISpannableString _field) {
        super(_id, _field, new XISpannableString(""), "");
    }

    public String getImage()
    {
        return image;
    }
    public boolean getImageRound() { return imageRound; }
    public XCSize getImageSize() { return imageSize; }

    /**
     * Stores the given object itself and returns this for chaining.
     */
    public  XIAdapterItemText setImageSize(XCSize _size)
    {
        imageSize = _size;
        return this;
    }
}
