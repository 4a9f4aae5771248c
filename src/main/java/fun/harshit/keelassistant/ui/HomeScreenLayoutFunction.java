/*
 * Holds the arguments of one of two tile-grid layouts so the grid can be redrawn later from the
 * composer and int passed to invoke(). Kind 0 goes to the home screen's recomposeTileGrid and kind
 * 1 to the one in TilesKt.
 */
package fun.harshit.keelassistant.ui;

import java.util.List;

public final class HomeScreenLayoutFunction implements m2.Function2 {
    public final int kind;
    public final g0.q_2 modifier;
    public final int columns;
    public final int obj;
    public final Z1.f_2 rows;
    public final List state;
    public final int state2;

    /**
     * Kind 0: rows holds an m2.Function1, which case 0 casts back before the call.
     */
    public HomeScreenLayoutFunction(int obj, int columns, int state2, g0.q_2 modifier, List state, m2.Function1 rows) {
        this.kind = 0;
        this.obj = obj;
        this.columns = columns;
        this.state = state;
        this.modifier = modifier;
        this.rows = rows;
        this.state2 = state2;
    }

    /**
     * Kind 1: rows holds an m2.h_2, the type the default branch casts it to. The parameter order
     * differs from the first constructor, but both fill the same fields.
     */
    public HomeScreenLayoutFunction(List state, int obj, g0.q_2 modifier, m2.h_2 rows, int columns, int state2) {
        this.kind = 1;
        this.state = state;
        this.obj = obj;
        this.modifier = modifier;
        this.rows = rows;
        this.columns = columns;
        this.state2 = state2;
    }

    @Override // m2.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        U.Composer composer = (U.Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                return HomeScreenKt.recomposeTileGrid(this.obj, this.columns, this.state, this.modifier, (m2.Function1) this.rows, this.state2, composer, changed);
            default:
                return TilesKt.recomposeTileGrid(this.state, this.obj, this.modifier, (m2.h_2) this.rows, this.columns, this.state2, composer, changed);
        }
    }
}
