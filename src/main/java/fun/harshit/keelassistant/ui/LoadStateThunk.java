/*
 * Binds a LoadState to a case index and, when invoked with no argument, passes it to one of seven
 * reload handlers on the activity, connectors, settings, common and reminders screens.
 */
package fun.harshit.keelassistant.ui;

public final class LoadStateThunk implements m2.a_2 {
    public final int caseIndex;
    public final LoadState state;

    public LoadStateThunk(LoadState state, int caseIndex) {
        this.caseIndex = caseIndex;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int i = this.caseIndex;
        LoadState state = this.state;
        // Indexes 0 to 5 each select their own handler. Index 6 and any other value reach
        // SettingsScreenKt.reloadLoadState, which is a different method from the
        // SettingsScreenKt$SettingsScreen$1$3.reloadAutoReply used by index 2.
        switch (i) {
            case 0:
                return ActivityScreenKt$ActivityScreen$1$1$3.reloadFeed(state);
            case 1:
                return ConnectorsScreenKt$ConnectorsScreen$2.reloadState(state);
            case 2:
                return SettingsScreenKt$SettingsScreen$1$3.reloadAutoReply(state);
            case 3:
                return CommonKt.reloadStateOnRetry(state);
            case 4:
                return CommonKt.reloadStateOnClick(state);
            case 5:
                return RemindersScreenKt.reloadState(state);
            default:
                return SettingsScreenKt.reloadLoadState(state);
        }
    }
}
