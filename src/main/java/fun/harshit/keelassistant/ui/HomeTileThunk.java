/*
 * Binds an open action and a navigate callback into one zero-argument click handler for the home
 * screen tiles. The kind, fixed at construction, picks which tile's handler invoke() calls, and
 * every handler gets the same two values in the same order.
 */
package fun.harshit.keelassistant.ui;

public final class HomeTileThunk implements m2.Function0 {
    public final int kind;
    public final m2.Function0 obj;
    public final m2.Function1 state;

    public HomeTileThunk(m2.Function0 onOpen, m2.Function1 onNavigate, int kind) {
        this.kind = kind;
        this.obj = onOpen;
        this.state = onNavigate;
    }

    @Override // m2.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return HomeScreenKt$ActivityTile$2.onActivityTileClick(this.obj, this.state);
            case 1:
                return HomeScreenKt$ActivityTile$2.onRunsTileClick(this.obj, this.state);
            case 2:
                return HomeScreenKt$BacklogTile$2.onBacklogAppsClick(this.obj, this.state);
            case 3:
                return HomeScreenKt$BriefingTile$2.onRoutinesTileClick(this.obj, this.state);
            case 4:
                return HomeScreenKt$ProposalsTile$2.onInboxClick(this.obj, this.state);
            case 5:
                return HomeScreenKt$ReminderTile$2.openReminders(this.obj, this.state);
            // Kind 6 and any kind outside 0 to 5 call openServer.
            default:
                return HomeScreenKt$ServerTile$3.openServer(this.obj, this.state);
        }
    }
}
