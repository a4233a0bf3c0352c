/*
 * Presents a Chip to accessibility services as two virtual views, id 0 for the chip and id 1 for
 * its close icon. Hit testing in n and the id list in o offer id 1 only when chip.d() holds. s
 * routes clicks, t and u fill node info, and v copies id 1's focus into the chip.
 */
package app.chip;

import B0.f_2;

import K.j_2;

import R.b_2;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.material.chip.Chip;

import java.util.ArrayList;

public final class ChipAccessibilityHelper extends b_2 {
    public final Chip chip;

    public ChipAccessibilityHelper(Chip chip, Chip host) {
        super(host);
        this.chip = chip;
    }

    @Override // R.b_2
    public final int n(float x, float y) {
        Rect rect = Chip.w;
        Chip chip = this.chip;
        // A point inside the rectangle from Chip.a(chip) yields id 1; any other point, or any
        // point while chip.d() is false, falls to id 0.
        return (chip.d() && Chip.a(chip).contains(x, y)) ? 1 : 0;
    }

    @Override // R.b_2
    public final void o(ArrayList arrayList) {
        // Id 0 is always listed first, so the chip itself stays reachable even when id 1 is left
        // out.
        arrayList.add(0);
        Rect rect = Chip.w;
        Chip chip = this.chip;
        if (chip.d()) {
            f_2 chipDrawable = chip.e;
            if ((chipDrawable != null && chipDrawable.K) && chip.h != null) {
                arrayList.add(1);
            }
        }
    }

    @Override // R.b_2
    public final boolean s(int virtualViewId, int action, Bundle bundle) {
        boolean handled = false;
        // 16 is AccessibilityNodeInfo.ACTION_CLICK; any other action returns false.
        if (action == 16) {
            Chip chip = this.chip;
            if (virtualViewId == 0) {
                return chip.performClick();
            }
            // virtual view 1 is the close icon
            if (virtualViewId == 1) {
                // Plays the standard click sound (SoundEffectConstants.CLICK is 0), because the
                // listener is called directly rather than through performClick.
                chip.playSoundEffect(0);
                View.OnClickListener onClickListener = chip.h;
                if (onClickListener != null) {
                    onClickListener.onClick(chip);
                    handled = true;
                }
                // When chip.s is set, r.x(1, 1) also runs after the listener; handled stays false
                // without a listener even though this call still happens.
                if (chip.s) {
                    chip.r.x(1, 1);
                }
            }
        }
        return handled;
    }

    @Override // R.b_2
    public final void t(j_2 nodeInfo) {
        Chip chip = this.chip;
        boolean checkable = chip.e();
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfo.a;
        accessibilityNodeInfo.setCheckable(checkable);
        accessibilityNodeInfo.setClickable(chip.isClickable());
        nodeInfo.i(chip.getAccessibilityClassName());
        nodeInfo.n(chip.getText());
    }

    @Override // R.b_2
    public final void u(int virtualViewId, j_2 nodeInfo) {
        AccessibilityNodeInfo accessibilityNodeInfo = nodeInfo.a;
        CharSequence text = "";
        if (virtualViewId != 1) {
            accessibilityNodeInfo.setContentDescription("");
            accessibilityNodeInfo.setBoundsInParent(Chip.w);
            return;
        }
        Chip chip = this.chip;
        CharSequence closeIconContentDescription = chip.getCloseIconContentDescription();
        if (closeIconContentDescription != null) {
            accessibilityNodeInfo.setContentDescription(closeIconContentDescription);
        } else {
            CharSequence chipText = chip.getText();
            if (!TextUtils.isEmpty(chipText)) {
                text = chipText;
            }
            // With no explicit description, the chip text (or an empty string) is formatted into a
            // string resource and trimmed, so empty text leaves no stray spaces at the ends.
            accessibilityNodeInfo.setContentDescription(chip.getContext().getString(2131821105, text).trim());
        }
        accessibilityNodeInfo.setBoundsInParent(Chip.b(chip));
        nodeInfo.b(K.e.e);
        accessibilityNodeInfo.setEnabled(chip.isEnabled());
    }

    @Override // R.b_2
    public final void v(int virtualViewId, boolean hasFocus) {
        if (virtualViewId == 1) {
            Chip chip = this.chip;
            chip.m = hasFocus;
            chip.refreshDrawableState();
        }
    }
}
