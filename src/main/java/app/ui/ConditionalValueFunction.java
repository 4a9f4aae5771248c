/*
 * Returns U.d_2.M called with a flag and U.Y_2.h, making the same call whatever mode holds.
 */
package app.ui;

public final class ConditionalValueFunction implements m2.a_2 {
    public final int mode;
    public final boolean enabled;
    public final boolean locked;

    public ConditionalValueFunction(int i, boolean z, boolean z2) {
        this.mode = i;
        this.enabled = z;
        this.locked = z2;
    }

    @Override
    public final Object invoke() {
        boolean z = this.enabled;
        boolean z2 = this.locked;
        switch (this.mode) {
            case 0:
                // The flag is false only when enabled is false and locked is true.
                return U.d_2.M(z || !z2, U.Y_2.h);
            default:
                return U.d_2.M(z || !z2, U.Y_2.h);
        }
    }
}
