/*
 * Captures two zero-argument actions and an int so an action row can be redrawn later from the
 * composer and int given to invoke(). Kind 0 redraws the flows screen's row, and any other kind
 * the server screen's row.
 */
package fun.harshit.keelassistant.ui;

public final class PairActionFunction implements m2.Function2 {
    public final int kind;
    public final m2.Function0 obj;
    public final m2.Function0 state;
    public final int state2;

    public PairActionFunction(m2.Function0 first, m2.Function0 second, int flags, int kind) {
        this.kind = kind;
        this.obj = first;
        this.state = second;
        // Passed through unchanged as the third argument of either recomposeActionRow call.
        this.state2 = flags;
    }

    @Override // m2.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        U.Composer composer = (U.Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        switch (kind) {
            case 0: {
                m2.Function0 second = this.state;
                int flags = this.state2;
                return FlowsScreenKt.recomposeActionRow(this.obj, second, flags, composer, changed);
            }
            default: {
                m2.Function0 second = this.state;
                int flags = this.state2;
                return ServerScreenKt.recomposeActionRow(this.obj, second, flags, composer, changed);
            }
        }
    }
}
