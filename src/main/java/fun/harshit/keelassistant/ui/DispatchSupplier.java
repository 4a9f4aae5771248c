/*
 * Dispatches a call with no arguments to one of thirty handlers. The handlers span the home, edit,
 * flows, pause, routines, runs, tiles, activity and connectors screens, and each receives the
 * single stored U.g0_2 source. caseIndex selects the handler. Values 0 through 28 map one-to-one,
 * and any other value, such as 29 or -1, reaches FlowsScreenKt.returnHomeFromLog. The chosen
 * handler's result is returned unchanged, and no state is kept beyond the two fields.
 */
package fun.harshit.keelassistant.ui;

public final class DispatchSupplier implements m2.a_2 {
    /**
     * Fixed at construction, so which action an instance performs never changes after it is built.
     */
    public final int caseIndex;
    public final U.g0_2 source;

    /**
     * The same source can be wrapped several times with different indexes to get different actions
     * on it.
     */
    public DispatchSupplier(int caseIndex, U.g0_2 source) {
        this.caseIndex = caseIndex;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        // Several neighbouring indexes reach same-named methods on different classes. For example,
        // 1 calls goHome on AssistantHomeKt$AssistantHome$6$1$2, 2 on its $5 inner class and 18 on
        // AssistantHomeKt. Renumbering a case therefore changes which class runs even when the
        // method name matches.
        switch (this.caseIndex) {
            case 0:
                return AssistantHomeKt$AssistantHome$6$1$2.goHome2(this.source);
            case 1:
                return AssistantHomeKt$AssistantHome$6$1$2.goHome(this.source);
            case 2:
                return AssistantHomeKt$AssistantHome$6$1$2$5.goHome(this.source);
            case 3:
                return EditUiKt$AutoReplyControls$1.showConfirmDialog(this.source);
            case 4:
                return FlowsScreenKt$RunLog$2$2.updateState(this.source);
            case 5:
                return FlowsScreenKt$RunLog$2$3.toggleDryFilter(this.source);
            case 6:
                return FlowsScreenKt$RunLog$2$3.toggleLiveFilter(this.source);
            case 7:
                return PauseAllCardKt$PauseAllView$1.toggleOpen(this.source);
            case 8:
                return RoutinesScreenKt$RoutineDetail$2$1.requestDelete(this.source);
            case 9:
                return RoutinesScreenKt$RoutinesScreen$2$1$1$1$1.startNewRoutine(this.source);
            case 10:
                return RoutinesScreenKt$RoutinesScreen$3.clearSelection(this.source);
            case 11:
                return RunsScreenKt$RunsScreen$2$1$1$1.clearKindFilter(this.source);
            case 12:
                return RunsScreenKt$RunsScreen$3.clearSelectedRun(this.source);
            case 13:
                // Indexes 13 and 14 both call markFlipped, and 15 and 16 both call clearFlipped,
                // each pair on two different TilesKt classes.
                return TilesKt$FlipTile$1.markFlipped(this.source);
            case 14:
                return TilesKt$FlipTile$1$2.markFlipped(this.source);
            case 15:
                return TilesKt$FlipTile$2.clearFlipped(this.source);
            case 16:
                return TilesKt$FlipTile$2$2.clearFlipped(this.source);
            case 17:
                return ActivityScreenKt.dismissAskAgentForced(this.source);
            case 18:
                return AssistantHomeKt.goHome(this.source);
            case 19:
                return ConnectorsScreenKt.toggleWhatsAppQrShown(this.source);
            case 20:
                return EditUiKt.clearPendingAutoReply(this.source);
            case 21:
                return EditUiKt.hideConfirmOff(this.source);
            case 22:
                return EditUiKt.openTimePicker(this.source);
            case 23:
                return EditUiKt.closeTimePicker(this.source);
            case 24:
                return FlowsScreenKt.goHomeFromTakeover(this.source);
            case 25:
                return FlowsScreenKt.goHomeFromSubscreen(this.source);
            case 26:
                return FlowsScreenKt.openPython(this.source);
            case 27:
                return FlowsScreenKt.openServerScreen(this.source);
            case 28:
                return FlowsScreenKt.goHomeFromSettings(this.source);
            // Reached by 29 and by every out-of-range index, so a wrong index silently runs this
            // handler.
            default:
                return FlowsScreenKt.returnHomeFromLog(this.source);
        }
    }
}
