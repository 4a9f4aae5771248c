/*
 * Works as a zero-argument factory where the kind alone picks what invoke() returns. Kinds 0 to 9
 * build icons through AIcons, and kind 10 and above produce initial values for screen state from
 * several screens. Nothing else is captured, so an instance keeps calling the same factory on
 * every invoke().
 */
package fun.harshit.keelassistant.ui;

public final class IconProviderThunk implements m2.Function0 {
    /**
     * Fixed at construction, and the only input, since invoke() takes no arguments.
     */
    public final int kind;

    public IconProviderThunk(int kind) {
        this.kind = kind;
    }

    @Override // m2.Function0
    public final Object invoke() {
        switch (this.kind) {
            // Kinds 0 to 9 each build an icon through AIcons. Renumbering any case changes what
            // every instance created with that number returns.
            case 0:
                return AIcons.createKeyIcon();
            case 1:
                return AIcons.createUndoIcon();
            case 2:
                return AIcons.createPulseIcon();
            case 3:
                return AIcons.createLinkIcon();
            case 4:
                return AIcons.createTerminalIcon();
            case 5:
                return AIcons.createFlowIcon();
            case 6:
                return AIcons.createServerIcon();
            case 7:
                return AIcons.createBoltIcon();
            case 8:
                return AIcons.createStopIcon();
            case 9:
                return AIcons.createQrIcon();
            // From kind 10 on, the results are initial state values, grouped by screen: apps,
            // assistant home, connectors, flows, routines, runs and server.
            case 10:
                return AppsScreenKt.newSelectionState();
            case 11:
                return AssistantHomeKt.createTabState();
            case 12:
                return AssistantHomeKt.createRouteState();
            case 13:
                return AssistantHomeKt.createFocusState();
            case 14:
                return ConnectorsScreenKt.createWhatsAppBusyState();
            case 15:
                return FlowsScreenKt.newEditingState();
            case 16:
                return FlowsScreenKt.newTickState();
            case 17:
                return FlowsScreenKt.newTakeoverFlag();
            case 18:
                return FlowsScreenKt.newGiveBackFlag();
            case 19:
                return FlowsScreenKt.newRunLogSearchTextState();
            case 20:
                return FlowsScreenKt.newRunLogSearchState();
            case 21:
                return FlowsScreenKt.newRunLogStatusState();
            case 22:
                return FlowsScreenKt.newRunLogFlag();
            case 23:
                return FlowsScreenKt.newMoreCounter();
            case 24:
                return FlowsScreenKt.newScreenState();
            case 25:
                return RoutinesScreenKt.createSelectionState();
            case 26:
                return RunsScreenKt.createEmptyState();
            case 27:
                return RunsScreenKt.createNullState();
            case 28:
                return ServerScreenKt.createNullState();
            // Kind 29 and any number not matched above, including negatives, return
            // doNothingFirst().
            default:
                return ServerScreenKt.doNothingFirst();
        }
    }
}
