/*
 * Applies an enabled flag and a content description to the receiver cast to L0.A_2, and classId
 * decides how. Id 1 writes the description under the key L0.w_2.D, but only when the flag is true
 * and the description is non-null. Every other id calls L0.y_2.h with the flag, then L0.y_2.e with
 * the description when it is non-null. Each path returns Z1.G_2.a.
 */
package app.ui;

public final class SemanticsApplier implements m2.c_2 {
    public final int classId;
    public final boolean isEnabled;
    public final String contentDescription;

    public SemanticsApplier(int classId, String contentDescription, boolean isEnabled) {
        this.classId = classId;
        this.isEnabled = isEnabled;
        this.contentDescription = contentDescription;
    }

    @Override
    public final Object invoke(Object receiver) {
        Z1.G_2 unit = Z1.G_2.a;
        String contentDescription = this.contentDescription;
        boolean isEnabled = this.isEnabled;
        int classId = this.classId;
        L0.A_2 semantics = (L0.A_2) receiver;
        switch (classId) {
            case 0:
                L0.y_2.h(isEnabled, semantics);
                if (contentDescription != null) {
                    L0.y_2.e(contentDescription, semantics);
                }
                return unit;
            case 1:
                // When isEnabled is false, id 1 leaves the receiver untouched, unlike the other
                // ids, which still pass the false flag to L0.y_2.h.
                if (isEnabled && contentDescription != null) {
                    s2.i_2[] delegatedProperties = L0.y_2.a;
                    L0.z_2 key = L0.w_2.D;
                    ((L0.n_2) semantics).c(key, contentDescription);
                }
                return unit;
            default:
                L0.y_2.h(isEnabled, semantics);
                if (contentDescription != null) {
                    L0.y_2.e(contentDescription, semantics);
                }
                return unit;
        }
    }
}
