/*
 * Turns two Float arguments (a, b) into two values for Z0.a_2.e and wraps the result in m0.e_2.
 * SmoothCornerShape uses mode 0 with (mm, extent) and mode 1 with (extent, nn).
 */
package app.ui;

public final class CornerOffsetFunction implements m2.e_2 {
    public final int mode;
    public final float startValue;
    public final float endValue;

    public CornerOffsetFunction(float f, float f2, int i) {
        this.mode = i;
        this.startValue = f;
        this.endValue = f2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.mode;
        float f = this.startValue;
        float wv = (Float) obj;
        float wv2 = (Float) obj2;
        switch (i) {
            case 0:
                // Example: startValue 100, endValue 10 and arguments (0, 0) give (90, 0);
                // arguments (10, 10) give (100, 10).
                long offset = Z0.a_2.e(f - this.endValue + wv, wv2);
                return new m0.e_2(offset);
            default:
                long offset2 = Z0.a_2.e(f - wv, this.endValue - wv2);
                return new m0.e_2(offset2);
        }
    }
}
