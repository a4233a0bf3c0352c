/*
 * Base row model for list adapters: an id, two styled text parts (field and value), an icon string
 * and three optional resource ids. The subclasses add per-row settings on top of it. Instances are
 * Serializable, and field and value use XISpannableString's own HTML-based serialization.
 */
package net.dortevo.xitool;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class XIAdapterItem implements Serializable {

    /**
     * Sentinel for an item without an id; the no-arg and copy-free constructors start from it.
     */
    public static final int INVALID_ITEM_ID = -1;
    /**
     * Sentinel meaning "no resource"; all three resource fields start at -1 unless the
     * seven-argument constructor sets them.
     */
    public static final int INVALID_RESOURCE_ID = -1;

    public int id = INVALID_ITEM_ID;
    /**
     * Field and value start as empty text rather than null, so readers can call toString() or
     * getSpannable() without a null check.
     */
    public XISpannableString field = new XISpannableString("");
    public XISpannableString value = new XISpannableString("");
    public String icon = "";
    public int backDrawableResID = INVALID_RESOURCE_ID;
    public int titleColorResID = INVALID_RESOURCE_ID;
    public int subtitleColorResID = INVALID_RESOURCE_ID;
    
    public XIAdapterItem() {}

    public XIAdapterItem(int _id) {
        id = _id;
    }
    
    public XIAdapterItem(int _id, String _field, String _value) {
        id = _id;
        field = new XISpannableString(_field);
        value = new XISpannableString(_value);
    }
    
    /**
     * The XISpannableString arguments are copied through its copy constructor, so later changes to
     * the caller's spannables do not reach this item.
     */
    public XIAdapterItem(int _id, XISpannableString _field, XISpannableString _value) {
        id = _id;
        field = new XISpannableString(_field);
        value = new XISpannableString(_value);
    }

    public XIAdapterItem(int _id, String _field, String _value, String _icon) {
        id = _id;
        field = new XISpannableString(_field);
        value = new XISpannableString(_value);
        icon = _icon;
    }
    
    public XIAdapterItem(int _id, XISpannableString _field, XISpannableString _value, String _icon) {
        id = _id;
        field = new XISpannableString(_field);
        value = new XISpannableString(_value);
        icon = _icon;
    }

    public XIAdapterItem(int _id, String _field, String _value, String _icon, int _backDrawableResID, int _titleColorResID, int _subtitleColorResID) {
        id = _id;
        field = new XISpannableString(_field);
        value = new XISpannableString(_value);
        icon = _icon;
        backDrawableResID = _backDrawableResID;
        titleColorResID = _titleColorResID;
        subtitleColorResID = _subtitleColorResID;
    }

    /**
     * Field and value get new spannables, so editing the copy's text leaves the source unchanged;
     * the icon String is shared, which is harmless because Strings are immutable.
     */
    public XIAdapterItem(XIAdapterItem _item) {
        id = _item.id;
        field = new XISpannableString(_item.field);
        value = new XISpannableString(_item.value);
        icon = _item.icon;
        backDrawableResID = _item.backDrawableResID;
        titleColorResID = _item.titleColorResID;
        subtitleColorResID = _item.subtitleColorResID;
    }
}
