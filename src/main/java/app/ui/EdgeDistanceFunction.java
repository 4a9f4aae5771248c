/*
 * Swaps its two Float arguments and subtracts the first from size before calling Z0.a_2.e, so (a,
 * b) becomes (b, size − a).
 */
package app.ui;

public final class EdgeDistanceFunction implements m2.e_2 {
    public final float size;

    public EdgeDistanceFunction(float f) {
        this.size = f;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        float wv = (Float) obj;
        long offset = Z0.a_2.e((Float) obj2, size - wv);
        return new m0.e_2(offset);
    }
}
