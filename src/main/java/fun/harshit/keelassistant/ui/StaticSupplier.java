/*
 * Calls one of nine argument-free server or tile methods chosen by kind, capturing nothing else.
 * Kinds 0 to 7 go to ServerScreenKt, and any other value goes to TilesKt.createFlippedState.
 */
package fun.harshit.keelassistant.ui;

public final class StaticSupplier implements m2.a_2 {
    public final int kind;

    /**
     * Since only kind is stored, two instances with the same kind behave identically.
     */
    public StaticSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ServerScreenKt.doNothingCheck();
            case 1:
                return ServerScreenKt.doNothingRefresh();
            case 2:
                return ServerScreenKt.doNothingDialog();
            case 3:
                return ServerScreenKt.doNothingTap();
            case 4:
                return ServerScreenKt.createStreamState();
            case 5:
                return ServerScreenKt.doNothingServerBoard();
            case 6:
                return ServerScreenKt.doNothingBoard();
            case 7:
                return ServerScreenKt.doNothingBoardAction();
            default:
                return TilesKt.createFlippedState();
        }
    }
}
