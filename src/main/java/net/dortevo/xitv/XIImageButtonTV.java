/*
 * Image button for focus-driven navigation whose image alpha follows focus. Every constructor
 * calls init, which sets a starting alpha and installs a focus listener that delegates to
 * focusChange.
 */
package net.dortevo.xitv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import androidx.appcompat.widget.AppCompatImageButton;

@Keep
public class XIImageButtonTV extends AppCompatImageButton {

    public XIImageButtonTV(Context context) {
        super(context);
        init(context);
    }

    public XIImageButtonTV(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XIImageButtonTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The starting alpha of 128 holds only until the first focus change. After that the alpha
        // is 240 or 176, so a button that has never been focused looks dimmer than one that has
        // lost focus.
        setImageAlpha(128);

        // Brighten the image while focused, keep it dimmed otherwise
        setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The listener ignores its hasFocus argument, and focusChange reads isFocused()
                // directly instead.
                focusChange();
            }
        });
    }

    /**
     * Public so callers can resync the alpha with the current focus at any time.
     */
    public void focusChange() {
        setImageAlpha(isFocused() ? 240 : 176);
    }
}
