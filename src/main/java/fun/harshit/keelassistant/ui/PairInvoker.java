/*
 * Relays a two-argument call either to CommonKt.loadStateContent for kind 0 or to
 * HomeScreenKt.itemList for kind 1. Stored fields are passed ahead of the received composer and
 * integer. kind is fixed by the constructor chosen, so each instance always takes the same branch.
 */
package fun.harshit.keelassistant.ui;

import java.util.List;

// Composable callback; the fields hold different values depending on which constructor set them.
public final class PairInvoker implements m2.e_2 {
    public final int kind;
    public final Object first;
    public final g0.q_2 filter;
    public final Z1.f_2 second;
    public final boolean flag;
    public final Object state;
    public final int limit;
    public final int count;

    /**
     * For kind 0, first holds the LoadState, state holds the String, and second holds the m2.f_2
     * callback. limit and count become the two int arguments just before the composer.
     */
    public PairInvoker(LoadState first, String second, g0.q_2 filter, boolean flag, m2.f_2 state, int limit, int count) {
        this.kind = 0;
        this.first = first;
        this.filter = filter;
        this.flag = flag;
        this.second = state;
        this.limit = limit;
        this.count = count;
        this.state = second;
    }

    /**
     * For kind 1, first holds the List and state and second hold the two m2.c_2 callbacks. limit
     * becomes the leading argument of itemList, and count becomes the int just before the
     * composer.
     */
    public PairInvoker(int limit, List first, boolean flag, g0.q_2 filter, m2.c_2 state, m2.c_2 second, int count) {
        this.kind = 1;
        this.limit = limit;
        this.state = state;
        this.flag = flag;
        this.filter = filter;
        this.first = first;
        this.second = second;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                U.n_2 invokeValue = (U.n_2) composerArg;
                int invokeFlag = ((Integer) changedArg).intValue();
                int capturedLimit = this.limit;
                int capturedChanged = this.count;
                // Casts here rely on the kind-0 constructor having filled first, state and second
                // with these types.
                return CommonKt.loadStateContent((LoadState) this.first, (String) this.state, this.filter, this.flag, (m2.f_2) this.second, capturedLimit, capturedChanged, invokeValue, invokeFlag);
            }
            default: {
                // Local names in this branch are swapped: capturedChanged is the composer, limit
                // is the received integer, and capturedControl is the stored limit.
                U.n_2 capturedChanged = (U.n_2) composerArg;
                int limit = ((Integer) changedArg).intValue();
                m2.c_2 tile = (m2.c_2) this.second;
                int value = this.count;
                int capturedControl = this.limit;
                return HomeScreenKt.itemList(capturedControl, (List) this.first, this.flag, this.filter, (m2.c_2) this.state, tile, value, capturedChanged, limit);
            }
        }
    }
}
