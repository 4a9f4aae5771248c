/*
 * Captures a LoadState and a selected-id value and, when invoked, passes both to a
 * clearSelectionAndReload method. Index 0 uses the one on RoutinesScreenKt$RoutinesScreen$3, and
 * any other index uses the one on RoutinesScreenKt.
 */
package fun.harshit.keelassistant.ui;

public final class RoutinesLoadThunk implements m2.a_2 {
    public final int caseIndex;
    public final LoadState state;
    public final U.g0_2 first;

    public RoutinesLoadThunk(LoadState load, U.g0_2 selectedId, int initialIndex) {
        this.caseIndex = initialIndex;
        this.state = load;
        this.first = selectedId;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return RoutinesScreenKt$RoutinesScreen$3.clearSelectionAndReload(this.state, this.first);
            default:
                return RoutinesScreenKt.clearSelectionAndReload(this.state, this.first);
        }
    }
}
