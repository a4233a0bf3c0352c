/*
 * Base item plus a url string; the check and subtitle items build on it.
 */
package net.dortevo.xitool;

import androidx.annotation.Keep;

@Keep
public class XIAdapterItemURL extends XIAdapterItem {

    /**
     * Empty string rather than null when no url is given.
     */
    public String url = "";
    
    public XIAdapterItemURL() {}
    
    public XIAdapterItemURL(int _id) {
        super(_id);
    }
    
    /**
     * Without an icon argument the inherited icon stays "".
     */
    public XIAdapterItemURL(int _id, String _field, String _value, String _ref) {
        super(_id, _field, _value);
        url = _ref;
    }

    public XIAdapterItemURL(int _id, String _field, String _value, String _icon, String _ref) {
        super(_id, _field, _value, _icon);
        url = _ref;
    }

    public XIAdapterItemURL(int _id, XISpannableString _field, XISpannableString _value, String _ref) {
        super(_id, _field, _value);
        url = _ref;
    }

    public XIAdapterItemURL(int _id, XISpannableString _field, XISpannableString _value, String _icon, String _ref) {
        super(_id, _field, _value, _icon);
        url = _ref;
    }
}
