/*
 * Stores on an L0.A_2 receiver an L0.i_2 built from the stored width and an r2.a_2 made from 1.0f,
 * writing it through the key L0.w_2.c.
 */
package app.ui;

public final class StyleApplyLambda implements m2.c_2 {
    public final float width;

    public StyleApplyLambda(float width) {
        this.width = width;
    }

    @Override // m2.c_2
    public final Object invoke(Object obj) {
        L0.A_2 receiver = (L0.A_2) obj;
        Object companion = L0.i_2.Companion;
        r2.a_2 range = new r2.a_2(1.0f);
        float value = this.width;
        L0.i_2 rangeInfo = new L0.i_2(value, range);
        s2.i_2[] properties = L0.y_2.a;
        L0.z_2 key = L0.w_2.c;
        s2.i_2 property = L0.y_2.a[1];
        key.a(receiver, rangeInfo);
        return Z1.G_2.a;
    }
}
