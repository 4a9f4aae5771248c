/*
 * Stores the arguments of one of three composable calls and replays that call when invoked with a
 * composer and an integer. The kind field picks the target: 0 calls AppComponents.SelectorList, 1
 * calls HomeScreenKt.updateAppsTile, and any other value calls HomeScreenKt.updateProposalsTile.
 * The first constructor always produces kind 0; the second takes the kind explicitly, together
 * with a list, a modifier, a callback and two integers.
 */
package app.ui;

import fun.harshit.keelassistant.ui.HomeScreenKt;

import java.util.List;

public final class HomeScreenLambda implements m2.e_2 {
    public final int kind;
    public final int index;
    public final List list;
    public final g0.q_2 style;
    public final m2.c_2 onAction;
    public final int flags;

    public HomeScreenLambda(List list, int index, m2.c_2 onAction, g0.q_2 modifier, int flags) {
        this.kind = 0;
        this.list = list;
        this.index = index;
        this.onAction = onAction;
        this.style = modifier;
        this.flags = flags;
    }

    public HomeScreenLambda(int index, int flags, int kind, g0.q_2 modifier, List graphEntries, m2.c_2 onAction) {
        this.kind = kind;
        this.index = index;
        this.list = graphEntries;
        this.style = modifier;
        this.onAction = onAction;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object receiver, Object input) {
        switch (this.kind) {
            case 0: {
                U.n_2 composer = (U.n_2) receiver;
                ((Integer) input).intValue();
                // Kind 0 ignores the incoming integer and derives its mask from flags with the
                // lowest bit set, so 4 becomes 5; the result of SelectorList is dropped and unit
                // is returned.
                int $changed = U.d_2.Z(this.flags | 1);
                List list = this.list;
                m2.c_2 onAction = this.onAction;
                g0.q_2 modifier = this.style;
                AppComponents.SelectorList(this.index, list, modifier, onAction, composer, $changed);
                return Z1.G_2.a;
            }
            case 1: {
                U.n_2 composer = (U.n_2) receiver;
                int changed = ((Integer) input).intValue();
                m2.c_2 onAction = this.onAction;
                g0.q_2 modifier = this.style;
                List graphEntries = this.list;
                // For the two tile kinds, the index field serves as the width and flags as the
                // defaults mask, while the incoming integer goes through as the change mask and
                // the tile function's result is returned.
                int widthDp = this.index;
                int defaults = this.flags;
                return HomeScreenKt.updateAppsTile(widthDp, graphEntries, modifier, onAction, defaults, composer, changed);
            }
            default: { // 2
                U.n_2 composer = (U.n_2) receiver;
                int changed = ((Integer) input).intValue();
                m2.c_2 onAction = this.onAction;
                g0.q_2 modifier = this.style;
                List graphEntries = this.list;
                int widthDp = this.index;
                int defaults = this.flags;
                return HomeScreenKt.updateProposalsTile(widthDp, graphEntries, modifier, onAction, defaults, composer, changed);
            }
        }
    }
}
