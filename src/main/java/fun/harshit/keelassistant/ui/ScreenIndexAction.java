/*
 * Captures two ints and a case index. When invoked with a U.n_2 argument and an Integer, it passes
 * both ints, followed by those two arguments, to one of six functions on the activity, inbox,
 * reminders, routines, runs and settings screens.
 */
package fun.harshit.keelassistant.ui;

public final class ScreenIndexAction implements m2.e_2 {
    public final int caseIndex;
    public final int first;
    public final int second;

    public ScreenIndexAction(int prowSize, int loading, int initialIndex) {
        this.caseIndex = initialIndex;
        this.first = prowSize;
        this.second = loading;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int i = this.caseIndex;
        U.n_2 composer = (U.n_2) composerArg;
        // Unboxing throws NullPointerException on null and ClassCastException on a non-Integer,
        // before any case is chosen.
        int changed = (Integer) changedArg;
        // Index 5 and any value outside 0 to 4 call the settings screen function, so an unexpected
        // index does not throw.
        switch (i) {
            case 0:
                return ActivityScreenKt.updateActivityScreen(this.first, this.second, composer, changed);
            case 1:
                return InboxScreenKt.InboxScreenRestart(this.first, this.second, composer, changed);
            case 2:
                return RemindersScreenKt.rerunRemindersScreen(this.first, this.second, composer, changed);
            case 3:
                return RoutinesScreenKt.drawRoutinesScreen(this.first, this.second, composer, changed);
            case 4:
                return RunsScreenKt.updateRunsScreen(this.first, this.second, composer, changed);
            default:
                return SettingsScreenKt.recomposeSettingsScreen(this.first, this.second, composer, changed);
        }
    }
}
