package net.dortevo.xitool;

import android.graphics.Typeface;
import android.view.Gravity;

import app.ui.items.BitmapLoader;

import androidx.annotation.Keep;

/**
 * Header row. Image limits of 0 mean the limit is not set, and the corner radius of 0 means square
 * corners.
 */
@Keep
public class XIAdapterItemHeader extends XIAdapterItem {

    // corner radius for header image
    public float cornerRadius = 0;

    // image minimal size in DP (by default not setup)
    public float imageMinDP = 0;
    // image maximal size in DP (by default not setup)
    public float imageMaxDP = 0;
    // image max. scale factor (by default not setup)
    public float imageMaxScale = 0;

    // header gravity (@set: setGravity())
    public int gravity = Gravity.BOTTOM;

    // additional typeface style - see: Typeface class
    public int typefaceStyle = Typeface.NORMAL;

    // true - enable reset of the image to default
    public boolean reset2DefaultEnabled = false;

    // give opportunity to take image by special loader
    public BitmapLoader imageProvider = null;

    public void setImageProvider(BitmapLoader _provider)
    {
        imageProvider = _provider;
    }

    public XIAdapterItemHeader() {}

    /**
     * value is always empty here. The header carries only field text and an icon.
     */
    public XIAdapterItemHeader(int _id, String _field, String _icon) {
        super(_id, _field, "", _icon);
    }

    public void setGravity(int _gravity) {
        gravity = _gravity;
    }

    /**
     * All three limits are replaced together; pass 0 to leave one unset.
     */
    public void setImageRanges(float _min, float _max, float _maxScale)
    {
        imageMinDP = _min;
        imageMaxDP = _max;
        imageMaxScale = _maxScale;
    }

    public void setImageRoundCorners(float _radius)
    {
        cornerRadius = _radius;
    }

    /**
     * One-way switch: nothing in this class turns the reset back off.
     */
    public void setReset2DefaultEnabled() {
        reset2DefaultEnabled = true;
    }

    public void setTypefaceStyle(int _style) {
        typefaceStyle = _style;
    }
}
