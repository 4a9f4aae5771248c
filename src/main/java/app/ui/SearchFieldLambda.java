/*
 * Keeps the arguments of a search-field call. When invoked with a Composer, it calls
 * showSearchField again with exactly those arguments.
 */
package app.ui;

import app.compose.Composer;
import app.compose.ComposeRuntime;
import app.function.Function0;
import app.function.Function2;
import app.lang.Unit;
import app.ui.modifier.Modifier;

public final class SearchFieldLambda implements Function2 {
    public final String query;
    public final Function0 onQueryChange;
    public final Modifier modifier;
    public final boolean singleLine;
    public final boolean isLoading;
    public final long openCycleStart;
    public final int flags;
    public final int defaultMask;

    public SearchFieldLambda(String query, Function0 onQueryChange, Modifier modifier, boolean singleLine, boolean isLoading, long openCycleStart, int flags, int defaultMask) {
        this.query = query;
        this.onQueryChange = onQueryChange;
        this.modifier = modifier;
        this.singleLine = singleLine;
        this.isLoading = isLoading;
        this.openCycleStart = openCycleStart;
        this.flags = flags;
        this.defaultMask = defaultMask;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer)p1;
        ((Integer)p2).getClass();
        // p2 is only null-checked. The stored flags, with bit 1 set, go through updateChangedFlags
        // to form the changed value, and defaultMask is passed unchanged as the last argument.
        int changed = ComposeRuntime.updateChangedFlags(flags | 1);
        long cycleStart = openCycleStart;
        int slot = defaultMask;
        AppComponents.showSearchField(query, onQueryChange, modifier, singleLine, isLoading, cycleStart, composer, changed, slot);
        return Unit.INSTANCE;
    }
}
