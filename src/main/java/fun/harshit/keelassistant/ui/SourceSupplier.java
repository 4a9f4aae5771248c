/*
 * Dispatches a call with no arguments to one of twenty-eight handlers on the flows, reminders,
 * routines, runs and server screens, each given the single stored U.g0_2. Kinds 0 to 26 map
 * one-to-one, and any other value, including a negative one, reaches
 * ServerScreenKt.selectErrStream. The chosen handler's result is returned unchanged.
 */
package fun.harshit.keelassistant.ui;

public final class SourceSupplier implements m2.a_2 {
    public final int kind;
    /**
     * The only captured value; every branch passes it as the handler's sole argument.
     */
    public final U.g0_2 source;

    public SourceSupplier(int kind, U.g0_2 source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        // Some indexes reach similarly named methods on different classes. For example, 4 calls
        // clearEditing on FlowsScreenKt and 15 on RemindersScreenKt, while 13 calls
        // clearSelectedRun and 19 calls RunsScreenKt.clearSelection. Renumbering a case therefore
        // changes which screen's handler runs.
        switch (this.kind) {
            case 0:
                return FlowsScreenKt.goHomeFromRunLogTop(this.source);
            case 1:
                return FlowsScreenKt.openTrash(this.source);
            case 2:
                return FlowsScreenKt.openTakeover(this.source);
            case 3:
                return FlowsScreenKt.goHome(this.source);
            case 4:
                return FlowsScreenKt.clearEditing(this.source);
            case 5:
                return FlowsScreenKt.goHomeFromEditor(this.source);
            case 6:
                return FlowsScreenKt.returnToHome(this.source);
            case 7:
                return FlowsScreenKt.hideTakeoverDialog(this.source);
            case 8:
                return FlowsScreenKt.hideGiveBackPrompt(this.source);
            case 9:
                return FlowsScreenKt.showTakeoverPrompt(this.source);
            case 10:
                return FlowsScreenKt.showGiveBackPrompt(this.source);
            case 11:
                return FlowsScreenKt.clearRunLog(this.source);
            case 12:
                return FlowsScreenKt.showHideLogPrompt(this.source);
            case 13:
                return FlowsScreenKt.clearSelectedRun(this.source);
            case 14:
                return FlowsScreenKt.hideClearPrompt(this.source);
            case 15:
                return RemindersScreenKt.clearEditing(this.source);
            case 16:
                return RoutinesScreenKt.clearSelection(this.source);
            case 17:
                return RoutinesScreenKt.clearEditingRoutine(this.source);
            case 18:
                return RoutinesScreenKt.dismissRemoveDialog(this.source);
            case 19:
                return RunsScreenKt.clearSelection(this.source);
            case 20:
                return ServerScreenKt.clearErrorValue(this.source);
            case 21:
                return ServerScreenKt.clearFlagFalse(this.source);
            case 22:
                return ServerScreenKt.refreshGate(this.source);
            case 23:
                return ServerScreenKt.lockAndRefresh(this.source);
            case 24:
                return ServerScreenKt.setFlagTrue(this.source);
            case 25:
                return ServerScreenKt.clearTokenAndRefresh(this.source);
            case 26:
                return ServerScreenKt.selectOutStream(this.source);
            // Reached by 27 and by every out-of-range kind.
            default:
                return ServerScreenKt.selectErrStream(this.source);
        }
    }
}
