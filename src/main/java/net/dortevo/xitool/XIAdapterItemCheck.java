/*
 * URL item that also carries a right-side style and a selected flag. The flag can only be set true
 * by setSelected() and false by resetSelected(), so callers that want a single selection must
 * clear the other items themselves.
 */
package net.dortevo.xitool;

import androidx.annotation.Keep;

@Keep
public class XIAdapterItemCheck extends XIAdapterItemURL {

    public static final int STYLE_RIGHT_NONE = 0;
    public static final int STYLE_RIGHT_CHECK_MARK = 1;

    /**
     * New items show a check mark unless setRightStyle(STYLE_RIGHT_NONE) is called.
     */
    private int mRightStyle = STYLE_RIGHT_CHECK_MARK;
    private boolean mSelected = false;

    public XIAdapterItemCheck() {}

    public XIAdapterItemCheck(int _id) {
        super(_id);
    }

    public XIAdapterItemCheck(int _id, String _field, String _value, String _url) {
        super(_id, _field, _value, _url);
    }

    public XIAdapterItemCheck(int _id, String _field, String _value, String _icon, String _url) {
        super(_id, _field, _value, _icon, _url);
    }

    public int getRightStyle() {
        return mRightStyle;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void resetSelected() {
        mSelected = false;
    }

    /**
     * Returns this so the style can be chained onto construction.
     */
    public XIAdapterItemCheck setRightStyle(int _rightStyle) {
        mRightStyle = _rightStyle;
        return this;
    }

    public void setSelected() {
        mSelected = true;
    }
}
