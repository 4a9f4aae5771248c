/*
 * Calls one of two handlers with the two stored U.g0_2 values and no other input. Kind 0 calls
 * EditUiKt$AutoReplyControls$1$1.resetHourPick, and any other kind calls
 * RoutinesScreenKt.stopTestAndReset.
 */
package fun.harshit.keelassistant.ui;

public final class PairSupplier implements m2.a_2 {
    public final int kind;
    public final U.g0_2 first;
    public final U.g0_2 second;

    public PairSupplier(int kind, U.g0_2 first, U.g0_2 second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return EditUiKt$AutoReplyControls$1$1.resetHourPick(this.first, this.second);
            default:
                return RoutinesScreenKt.stopTestAndReset(this.first, this.second);
        }
    }
}
