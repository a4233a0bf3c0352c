/*
 * URL item used for subtitle rows; it adds no state and every constructor forwards to
 * XIAdapterItemURL.
 */
package net.dortevo.xitool;

import androidx.annotation.Keep;

@Keep
public class XIAdapterItemSubtitle extends XIAdapterItemURL {
    
    public XIAdapterItemSubtitle() { super(); }
    
    public XIAdapterItemSubtitle(int _id) {
        super(_id);
    }
    
    public XIAdapterItemSubtitle(int _id, String _field, String _value, String _url) {
        super(_id, _field, _value, _url);
    }

    public XIAdapterItemSubtitle(int _id, String _field, String _value, String _icon, String _url) {
        super(_id, _field, _value, _icon, _url);
    }

    /**
     * The spannable overloads keep the caller's styling; the String overloads build plain,
     * unstyled text.
     */
    public XIAdapterItemSubtitle(int _id, XISpannableString _field, XISpannableString _value, String _url) {
        super(_id, _field, _value, _url);
    }

    public XIAdapterItemSubtitle(int _id, XISpannableString _field, XISpannableString _value, String _icon, String _url) {
        super(_id, _field, _value, _icon, _url);
    }
}
