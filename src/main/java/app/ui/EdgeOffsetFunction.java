/*
 * Turns Float arguments (a, b) into (originX − b, originY − radius + a) for Z0.a_2.e; with originX
 * 100, originY 50 and radius 10, (0, 0) gives (100, 40).
 */
package app.ui;

public final class EdgeOffsetFunction implements m2.e_2 {
    public final float originX;
    public final float originY;
    public final float radius;

    public EdgeOffsetFunction(float f, float f2, float wv) {
        this.originX = f;
        this.originY = f2;
        this.radius = wv;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        float wv = (Float) obj;
        float wv2 = (Float) obj2;
        long offset = Z0.a_2.e(this.originX - wv2, this.originY - this.radius + wv);
        return new m0.e_2(offset);
    }
}
