/*
 * Alpha animation lasting 750 ms with ease-in-out timing. Kind 1 fades from opaque to transparent,
 * and any other int fades in.
 */
package app.ui;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;

public final class FadeAnimation extends AlphaAnimation {
  public FadeAnimation(float f, float f2) {
    super(f, f2);
    setDuration(750);
    setInterpolator(new AccelerateDecelerateInterpolator());
  }

  public FadeAnimation(int i) {
    this(i == 1 ? 1.0f : 0.0f, i == 1 ? 0.0f : 1.0f);
  }
}
