/*
 * Receives a Boolean result and hands it, with the stored supplier and filter, to the server
 * screen's unlock handling. Kind 0 goes to the locked card's onAuthResult, and any other kind goes
 * to handleUnlockResult.
 */
package fun.harshit.keelassistant.ui;

import X1.f2_2;

public final class FilteredTransform implements m2.c_2 {
    public final int kind;
    public final f2_2 filter;
    public final m2.a_2 supplier;

    public FilteredTransform(m2.a_2 supplier, f2_2 filter, int kind) {
        this.kind = kind;
        this.supplier = supplier;
        this.filter = filter;
    }

    @Override
    public final Object invoke(Object value) {
        int caseIndex = this.kind;
        // Unboxing comes before the switch, so a null or non-Boolean value fails for both kinds.
        boolean input = ((Boolean) value).booleanValue();
        switch (caseIndex) {
            case 0:
                return ServerScreenKt$LockedCard$1.onAuthResult(this.supplier, this.filter, input);
            default:
                return ServerScreenKt.handleUnlockResult(this.supplier, this.filter, input);
        }
    }
}
