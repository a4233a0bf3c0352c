package app.dispatch;

/**
 * Pair holder: AppUtils.calcScaleAspect returns the x scale in first and the y scale in second.
 */
public final class ScaleFactors {
    public Object first;
    public Object second;

    public ScaleFactors(char kind, int n) {
    }
}
