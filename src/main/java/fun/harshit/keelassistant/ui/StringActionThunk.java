/*
 * Captures one string and a U.g0_2 value and, when invoked with no argument, passes them to
 * toggleDay for index 0 or to setKindFilter for any other index.
 */
package fun.harshit.keelassistant.ui;

public final class StringActionThunk implements m2.a_2 {
    public final int caseIndex;
    public final String text;
    public final U.g0_2 first;

    public StringActionThunk(String day, U.g0_2 days, int initialIndex) {
        this.caseIndex = initialIndex;
        this.text = day;
        this.first = days;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                // The same string field is used as a day in this case and as a kind filter in the
                // default case.
                String day = this.text;
                return RoutinesScreenKt$RoutineEditor$1$1$3.toggleDay(this.first, day);
            default:
                String kind = this.text;
                return RunsScreenKt$RunsScreen$2$1$1$1.setKindFilter(this.first, kind);
        }
    }
}
