/*
 * Image button that fades its image while disabled. The alpha changes only when the enabled state
 * really changes, and the call always reaches the superclass.
 */
package net.dortevo.xitool;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import k.i_2;

@Keep
public class XIImageButton extends i_2 {

    public XIImageButton(Context context) { super(context); }

    public XIImageButton(Context context, AttributeSet attrs) { super(context, attrs); }

    public XIImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A disabled button gets alpha 255/4, which integer division makes 63. Comparing against
     * isEnabled() first means setting the same state twice leaves the alpha as it is.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Dim the image to a quarter opacity while disabled
        if (isEnabled() != enabled)
            setImageAlpha(enabled ? 255 : 255/4);
        super.setEnabled(enabled);
    }
}
