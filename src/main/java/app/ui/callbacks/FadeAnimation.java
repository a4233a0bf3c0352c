package app.ui.callbacks;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;

/**
 * Alpha animation with a fixed duration and an accelerate/decelerate interpolator.
 */
public final class FadeAnimation extends AlphaAnimation {
    
    /**
     * Animates the alpha from {@code from} to {@code to}.
     */
    public FadeAnimation(float from, float to) {
        super(from, to);

        // Every fade lasts 750 ms, in either direction.
        this.setDuration(750);
        this.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Fades out when {@code status} is 1, otherwise fades in.
     */
    public FadeAnimation(int status) {
        // Any status other than 1, including 0 or negatives, fades in from 0 to 1.
        this(status == 1 ? 1.0f : 0.0f, status == 1 ? 0.0f : 1.0f);
    }
}
