/*
 * A two-argument function object dispatched on switchId; every branch takes a U.n_2 and an int
 * mask, returns early after P() when (mask & 3) == 2 and B() is true, and otherwise emits its
 * content. Id 0 calls ThemeSection.renderDefault, id 1 builds a bar through A.q_2.a from
 * n0.B_2.b(0.5f, theme color j) and AppShapes.barShape(), id 2 draws IconBuilder.icon() with theme
 * color h, and any other id, INSTANCE3 included, calls R.s_2.a.a.
 */
package app.ui;

public final class ScreenLambda2 implements m2.e_2 {
    public static final ScreenLambda2 INSTANCE1 = new ScreenLambda2(1);
    public static final ScreenLambda2 INSTANCE3 = new ScreenLambda2(3);
    public static final ScreenLambda2 INSTANCE2 = new ScreenLambda2(2);
    public static final ScreenLambda2 INSTANCE = new ScreenLambda2(0);
    public final int switchId;

    public ScreenLambda2(int switchId) {
        this.switchId = switchId;
    }

    @Override // m2.e_2
    public final Object invoke(Object obj, Object obj2) {
        Z1.G_2 unit = Z1.G_2.a;
        switch (this.switchId) {
            case 0:
                U.n_2 composer = (U.n_2) obj;
                // Masks such as 2 and 6 pass (2 & 3 = 2); any mask with bit 1 set or bit 2 clear
                // always renders.
                if ((((Number) obj2).intValue() & 3) == 2) {
                    U.r_2 composerImpl = (U.r_2) composer;
                    if (composerImpl.B()) {
                        composerImpl.P();
                        return unit;
                    }
                }
                ThemeSection.renderDefault(composer, 0);
                return unit;
            case 1:
                U.n_2 composer2 = (U.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    U.r_2 composerImpl2 = (U.r_2) composer2;
                    if (composerImpl2.B()) {
                        composerImpl2.P();
                        return unit;
                    }
                }
                // The chain starts from g0.q_2.Companion with Dimens.dividerPadding() and the
                // fixed values 36 and 5, then adds the color and bar shape.
                A.q_2.a(androidx.compose.foundation.a_2.a(androidx.compose.foundation.layout.c_2.l(androidx.compose.foundation.layout.a_2.k(g0.q_2.Companion, 0.0f, Dimens.dividerPadding(), 1), 36, 5), n0.B_2.b(0.5f, AppTheme.colorScheme().j), AppShapes.barShape()), composer2, 0);
                return unit;
            case 2:
                U.n_2 composer3 = (U.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    U.r_2 composerImpl3 = (U.r_2) composer3;
                    if (composerImpl3.B()) {
                        composerImpl3.P();
                        return unit;
                    }
                }
                Z1.q_2 iconCache = IconBuilder.iconCache;
                TileWidgets.icon(IconBuilder.icon(), null, null, AppTheme.colorScheme().h, 0.0f, composer3, 48, 20);
                return unit;
            default:
                U.n_2 composer4 = (U.n_2) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    U.r_2 composerImpl4 = (U.r_2) composer4;
                    if (composerImpl4.B()) {
                        composerImpl4.P();
                        return unit;
                    }
                }
                // The R.C_2 value is fetched with k(R.E_2.a) on each call, and its field A is
                // passed along with the fixed masks 196608 and 15.
                R.s_2.a.a(null, 0.0f, 0.0f, null, ((R.C_2) ((U.r_2) composer4).k(R.E_2.a)).A, composer4, 196608, 15);
                return unit;
        }
    }
}
