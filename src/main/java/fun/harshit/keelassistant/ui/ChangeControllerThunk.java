/*
 * Wraps one ChangeController with a case index and, when invoked with no argument, passes the
 * controller to one of nine ServerScreenKt handlers chosen by that index. The index is final, so
 * an instance stays bound to one handler for its whole life.
 */
package fun.harshit.keelassistant.ui;

public final class ChangeControllerThunk implements m2.a_2 {
    public final int caseIndex;
    public final ChangeController controller;

    public ChangeControllerThunk(ChangeController controller, int initialIndex) {
        this.caseIndex = initialIndex;
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        int i = this.caseIndex;
        ChangeController controller = this.controller;
        // Indexes 0 to 7 map one to one onto the cases below. Index 8 and any value outside that
        // range, including negatives, reach dismissWarning, so an unexpected index still resolves
        // to a handler instead of throwing.
        switch (i) {
            case 0:
                return ServerScreenKt.runController(controller);
            case 1:
                return ServerScreenKt.closeController(controller);
            case 2:
                return ServerScreenKt.dismissPrompt(controller);
            case 3:
                return ServerScreenKt.dismissChange(controller);
            case 4:
                return ServerScreenKt.acceptWarning(controller);
            case 5:
                return ServerScreenKt.cancelPending(controller);
            case 6:
                return ServerScreenKt.cancelBoardChange(controller);
            case 7:
                return ServerScreenKt.dismissConfirm(controller);
            default:
                return ServerScreenKt.dismissWarning(controller);
        }
    }
}
