/*
 * Keeps the arguments of a titled-row call and replays them into showTitledRow when invoked with a
 * Composer.
 */
package app.ui;

import app.compose.Composer;
import app.compose.ComposeRuntime;
import app.function.Function2;
import app.lang.Unit;
import app.ui.modifier.Modifier;

public final class TextLambda implements Function2 {
    public final long minItemSize;
    public final Modifier modifier;
    public final long color;
    public final boolean interactive;
    public final String text;
    public final int changedFlags;
    public final int defaultMask;

    /**
     * The constructor order differs from the field order: color comes first, and isInteractive is
     * stored as interactive.
     */
    public TextLambda(long color, Modifier modifier, long minItemSize, boolean isInteractive, String text, int flags, int defaultMask) {
        this.color = color;
        this.modifier = modifier;
        this.minItemSize = minItemSize;
        this.interactive = isInteractive;
        this.text = text;
        this.changedFlags = flags;
        this.defaultMask = defaultMask;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer)p1;
        ((Integer)p2).getClass();
        // p2 is only null-checked. The local names differ from the field names, but each value
        // reaches showTitledRow unchanged, with minItemSize, interactive and text in the third to
        // fifth positions.
        int changed = ComposeRuntime.updateChangedFlags(changedFlags | 1);
        long color = this.color;
        Modifier modifier = this.modifier;
        long minTouchTargetSize = minItemSize;
        boolean startOffset = interactive;
        String itemKey = text;
        int slot = defaultMask;
        AppComponents.showTitledRow(color, modifier, minTouchTargetSize, startOffset, itemKey, composer, changed, slot);
        return Unit.INSTANCE;
    }
}
