/*
 * Wraps one captured one-argument callback as a zero-argument tap handler. The kind picks which of
 * twenty-two handlers receives the callback when invoke() runs. Kinds 0 to 11 go to the flows
 * screen's tiles and board, and kinds 12 and up to the home screen.
 */
package fun.harshit.keelassistant.ui;

public final class ScreenTileThunk implements m2.Function0 {
    public final int kind;
    /**
     * The only captured value; every branch passes it unchanged as the sole argument.
     */
    public final m2.Function1 obj;

    public ScreenTileThunk(m2.Function1 callback, int kind) {
        this.kind = kind;
        this.obj = callback;
    }

    @Override // m2.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FlowsScreenKt$FlowTiles$1.onEngineTap(this.obj);
            case 1:
                return FlowsScreenKt$FlowTiles$1.onActiveTap(this.obj);
            case 2:
                return FlowsScreenKt$FlowTiles$1.onRunsTap(this.obj);
            // Kinds 3 to 9 each select one board section. Kinds 10 and 11 reach selectTakeover and
            // selectTemplates through a second, nested set of handlers.
            case 3:
                return FlowsScreenKt$FlowsBoard$1$1.selectTakeover(this.obj);
            case 4:
                return FlowsScreenKt$FlowsBoard$1$1.selectTemplates(this.obj);
            case 5:
                return FlowsScreenKt$FlowsBoard$1$1.selectProviders(this.obj);
            case 6:
                return FlowsScreenKt$FlowsBoard$1$1.selectBrowser(this.obj);
            case 7:
                return FlowsScreenKt$FlowsBoard$1$1.selectServer(this.obj);
            case 8:
                return FlowsScreenKt$FlowsBoard$1$1.selectSafety(this.obj);
            case 9:
                return FlowsScreenKt$FlowsBoard$1$1.selectIo(this.obj);
            case 10:
                return FlowsScreenKt$FlowsBoard$1$2$1$1.selectTakeover(this.obj);
            case 11:
                return FlowsScreenKt$FlowsBoard$1$2$1$5.selectTemplates(this.obj);
            case 12:
                return HomeScreenKt.openReminders(this.obj);
            case 13:
                return HomeScreenKt.openAutomations(this.obj);
            case 14:
                return HomeScreenKt.openActivity(this.obj);
            case 15:
                return HomeScreenKt.openSettings(this.obj);
            case 16:
                return HomeScreenKt.openApps(this.obj);
            case 17:
                return HomeScreenKt.openFlows(this.obj);
            case 18:
                // Kinds 16 and 18 both lead to apps: openApps and openAppsFromBacklog.
                return HomeScreenKt.openAppsFromBacklog(this.obj);
            case 19:
                return HomeScreenKt.openServer(this.obj);
            case 20:
                return HomeScreenKt.openProposals(this.obj);
            // Kind 21 and any unmatched kind call openWaiting.
            default:
                return HomeScreenKt.openWaiting(this.obj);
        }
    }
}
