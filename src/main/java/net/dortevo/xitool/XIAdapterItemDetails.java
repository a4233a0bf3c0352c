/*
 * Marker subclass of the base item with no extra state; its type alone lets an adapter tell detail
 * rows apart.
 */
package net.dortevo.xitool;

import androidx.annotation.Keep;

@Keep
public class XIAdapterItemDetails extends XIAdapterItem {
    
    /**
     * Each constructor only forwards to the matching base constructor.
     */
    public XIAdapterItemDetails() {}
    
    public XIAdapterItemDetails(int _id) {
        super(_id);
    }
    
    public XIAdapterItemDetails(int _id, String _field, String _value) {
        super(_id, _field, _value);
    }

    public XIAdapterItemDetails(int _id, String _field, String _value, String _icon) {
        super(_id, _field, _value, _icon);
    }

    public XIAdapterItemDetails(int _id, String _field, String _value, String _icon, int _backDrawableResID, int _titleColorResID, int _subtitleColorResID) {
        super(_id, _field, _value, _icon, _backDrawableResID, _titleColorResID, _subtitleColorResID);
    }
}
