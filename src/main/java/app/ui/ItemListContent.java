/*
 * Lays out a list of OutboxItem rows inside a column scope, one row per item in list order. For
 * each item it builds an optional icon or detail slot with ItemSlotLambda, a label slot, and a
 * click callback remembered per item, then hands them all to R.p_2.b. When the incoming mask and
 * the composer both report that there is nothing to do, the whole loop is skipped.
 */
package app.ui;

import java.util.List;

public final class ItemListContent implements m2.f_2 {
    public final List items;
    public final boolean showDividers;
    public final m2.a_2 onAction;

    public ItemListContent(List items, boolean showDividers, m2.a_2 onAction) {
        this.items = items;
        this.showDividers = showDividers;
        this.onAction = onAction;
    }

    @Override
    public final Object invoke(Object scope, Object receiver, Object input) {
        A.C_2 column = (A.C_2) scope;
        U.n_2 composer = (U.n_2) receiver;
        // P() replaces the loop only when the masked bits equal 16 (bit 4 set, bit 0 clear) and
        // B() is true; any other mask, such as 17 or 0, runs the loop.
        if ((((Number) input).intValue() & 17) == 16 && ((U.r_2) composer).B()) {
            ((U.r_2) composer).P();
        } else {
            // The unchecked cast requires every element to be an OutboxItem; any other element
            // makes the loop throw ClassCastException.
            for (OutboxItem item : (List<OutboxItem>) this.items) {
                c0.b_2 leading = null;
                c0.b_2 trailing = null;
                // An icon takes priority over a detail: an item with both gets only the icon slot,
                // and an item with neither gets no slot. Each branch still opens its own V key and
                // closes with p(false).
                if (item.icon != null) {
                    U.r_2 composerImpl = (U.r_2) composer;
                    composerImpl.V(-1108248193);
                    leading = c0.h_2.c(-1461600983, new ItemSlotLambda(item, 1), composerImpl);
                    composerImpl.p(false);
                } else if (item.detail != null) {
                    U.r_2 composerImpl = (U.r_2) composer;
                    composerImpl.V(-1108244175);
                    leading = c0.h_2.c(1176673234, new ItemSlotLambda(item, 2), composerImpl);
                    composerImpl.p(false);
                } else {
                    U.r_2 composerImpl = (U.r_2) composer;
                    composerImpl.V(4234261);
                    composerImpl.p(false);
                }
                // The slot moves to the trailing side when the flag is set
                if (this.showDividers) {
                    trailing = leading;
                    leading = null;
                }
                g0.q_2 modifier = androidx.compose.foundation.layout.c_2.f(g0.q_2.Companion, Sizes.itemPadding, 0.0F, 2);
                c0.b_2 supporting = c0.h_2.c(-1655477166, new ItemSlotLambda(item, 0), composer);
                U.r_2 composerImpl = (U.r_2) composer;
                composerImpl.V(-1108236218);
                m2.a_2 onAction = this.onAction;
                // The non-short-circuit | ensures both f calls run every time, whatever the first
                // one returns.
                boolean $changed = composerImpl.f(onAction) | composerImpl.f(item);
                Object remembered = composerImpl.K();
                // The stored callback is reused unless onAction or item changed, or nothing has
                // been stored yet (the U.m_2.b value); in those cases a new CallbackLambda bound
                // to this item replaces it.
                if (!$changed) {
                    if (remembered == U.m_2.b) {
                        remembered = new CallbackLambda(onAction, 1, item);
                        composerImpl.f0(remembered);
                    }
                } else {
                    remembered = new CallbackLambda(onAction, 1, item);
                    composerImpl.f0(remembered);
                }
                m2.a_2 onClick = (m2.a_2) remembered;
                composerImpl.p(false);
                // Either leading or trailing may be null here, depending on which slot was built
                // and on showDividers.
                R.p_2.b(supporting, onClick, modifier, leading, trailing, false, null, null, null, composerImpl, 6);
            }
        }
        return Z1.G_2.a;
    }
}
