/*
 * Relays font-loading results, and kind chooses the target. Kind 0 holds a Chip and ignores a
 * failed load. Any other kind holds a k_2: it sets its d flag and calls a() on the j_2 taken from
 * its e field when that is non-null.
 */
package app.chip;

import B0.f_2;

import G0.j_2;
import G0.k_2;

import android.graphics.Typeface;

import com.google.android.material.chip.Chip;

public final class ChipFontCallback extends android.support.v4.media.session.a_2 {
    public final int kind;
    public final Object target;

    public ChipFontCallback(int kind, Object target) {
        super(0);
        this.kind = kind;
        this.target = target;
    }

    @Override // android.support.v4.media.session.a_2
    public final void j0(int reason) {
        switch (this.kind) {
            case 0:
                return;
            default:
                k_2 fontCallbackHolder = (k_2) this.target;
                fontCallbackHolder.d = true;
                j_2 fontCallback = (j_2) fontCallbackHolder.e.get();
                if (fontCallback != null) {
                    fontCallback.a();
                    return;
                }
                return;
        }
    }

    @Override // android.support.v4.media.session.a_2
    public final void k0(Typeface typeface, boolean synchronous) {
        switch (this.kind) {
            case 0:
                Chip chip = (Chip) this.target;
                f_2 chipDrawable = chip.e;
                // Resetting the text (the drawable's E when its D0 flag is set) and requesting
                // layout makes the chip remeasure and redraw with the loaded typeface.
                chip.setText(chipDrawable.D0 ? chipDrawable.E : chip.getText());
                chip.requestLayout();
                chip.invalidate();
                return;
            default:
                // Synchronous results are dropped here, so for these kinds only an asynchronous
                // arrival sets d and notifies.
                if (synchronous) {
                    return;
                }
                k_2 fontCallbackHolder = (k_2) this.target;
                fontCallbackHolder.d = true;
                j_2 fontCallback = (j_2) fontCallbackHolder.e.get();
                if (fontCallback != null) {
                    fontCallback.a();
                    return;
                }
                return;
        }
    }
}
