/*
 * Item that is either a regular row or a button row; the kind is fixed at construction.
 */
package net.dortevo.xitool;

import androidx.annotation.Keep;

@Keep
public class XIAdapterItemVariant extends XIAdapterItem {
    
    public static final int ITEM_TYPE_REGULAR = 0;
    public static final int ITEM_TYPE_BUTTON = 1;
    
    /**
     * Only the four-argument constructor sets it; there is no setter, so other items stay
     * ITEM_TYPE_REGULAR.
     */
    private int type = ITEM_TYPE_REGULAR;
    
    public XIAdapterItemVariant() {}
    
    public XIAdapterItemVariant(int _id) {
        super(_id);
    }
    
    public XIAdapterItemVariant(int _id, String _field, String _value) {
        super(_id, _field, _value);
    }

    public XIAdapterItemVariant(int _id, String _field, String _value, int _type) {
        super(_id, _field, _value);
        type = _type;
    }
    
    public int getType() { return type; }
}
