/*
 * Replays a note or label composable with values captured at construction. invoke receives the
 * Composer and a changed int, and $id picks which composable is called. The two constructors
 * differ only in the order of text and modifier, and both fill the same fields.
 */
package app.ui;

import app.compose.Composer;
import app.compose.ComposeRuntime;
import app.lang.Unit;
import app.function.Function2;
import app.ui.modifier.Modifier;
import fun.harshit.keelassistant.ui.CommonKt;

public final class ControlLambda implements Function2 {
    public final int $id;
    public final Modifier modifier;
    public final String text;
    public final long color;
    /**
     * Flags from the original call. Branches 0 to 2 OR in bit 1 and run them through
     * updateChangedFlags, while the default branch passes them on unmodified as a separate
     * argument.
     */
    public final int changedFlags;
    /**
     * Passed as the last int argument to the callee in every branch.
     */
    public final int defaultMask;

    public ControlLambda(Modifier modifier, String text, long color, int changedFlags, int defaultMask, int id) {
        this.$id = id;
        this.modifier = modifier;
        this.text = text;
        this.color = color;
        this.changedFlags = changedFlags;
        this.defaultMask = defaultMask;
    }

    public ControlLambda(String text, Modifier modifier, long color, int changedFlags, int defaultMask, int id) {
        this.$id = id;
        this.text = text;
        this.modifier = modifier;
        this.color = color;
        this.changedFlags = changedFlags;
        this.defaultMask = defaultMask;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch ($id) {
            case 0: {
                Composer composer = (Composer)p1;
                ((Integer)p2).getClass();
                // p2 is only null-checked here, through getClass, and is otherwise unused. For
                // example, stored flags of 4 become 5 before updateChangedFlags.
                int changed = ComposeRuntime.updateChangedFlags(changedFlags | 1);
                Modifier modifierVal = modifier;
                String titleVal = text;
                long colorVal = color;
                int elevationVal = defaultMask;
                AppComponents.showNote(titleVal, modifierVal, colorVal, composer, changed, elevationVal);
                return Unit.INSTANCE;
            }
            // Same call as branch 0, so ids 0 and 1 do identical work.
            case 1: {
                Composer composer = (Composer)p1;
                ((Integer)p2).getClass();
                int changed = ComposeRuntime.updateChangedFlags(changedFlags | 1);
                Modifier modifierVal = modifier;
                String titleVal = text;
                long colorVal = color;
                int elevationVal = defaultMask;
                AppComponents.showNote(titleVal, modifierVal, colorVal, composer, changed, elevationVal);
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer)p1;
                ((Integer)p2).getClass();
                int changed = ComposeRuntime.updateChangedFlags(changedFlags | 1);
                Modifier modifierVal = modifier;
                String titleVal = text;
                long colorVal = color;
                int elevationVal = defaultMask;
                TextComposables.LabelText(titleVal, modifierVal, colorVal, composer, changed, elevationVal);
                return Unit.INSTANCE;
            }
            // Unlike the other branches, this one unboxes p2 as the changed value, passes
            // changedFlags through untouched, and returns whatever noteBlock returns instead of
            // Unit.
            default: {
                Composer composer = (Composer)p1;
                int changed = (Integer)p2;
                Modifier modifierVal = modifier;
                String titleVal = text;
                long colorVal = color;
                int elevationVal = defaultMask;
                return CommonKt.noteBlock(titleVal, modifierVal, colorVal, changedFlags, elevationVal, composer, changed);
            }
        }
    }
}
