/*
 * Item for an editable row, adding a default text and an input type on top of the base fields.
 */
package net.dortevo.xitool;

import android.text.InputType;

import androidx.annotation.Keep;

@Keep
public class XIAdapterItemEdit extends XIAdapterItem {

    /**
     * Null stands for "no default value"; the no-arg and five-argument constructors leave it at
     * that.
     */
    public static final String INVALID_DEFAULT_VALUE = null;

    public String defValue = INVALID_DEFAULT_VALUE;
    /**
     * Defaults to plain text input; the six-argument constructor can pass other InputType flags.
     */
    public int type = InputType.TYPE_CLASS_TEXT;
    
    public XIAdapterItemEdit() {}
    
    public XIAdapterItemEdit(int _id, String _field, String _value, String _icon, String _def) {
        super(_id, _field, _value, _icon);
        defValue = _def;
    }

    public XIAdapterItemEdit(int _id, String _field, String _value, String _icon, String _def, int _type) {
        super(_id, _field, _value, _icon);
        defValue = _def;
        type = _type;
    }
}
