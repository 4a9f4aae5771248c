/*
 * Replays one of four screens chosen by $id. invoke casts first and second to the types that
 * screen needs and passes the Composer from p1. Branches 0 and 1 null-check p2, run the stored
 * flags with bit 1 set through updateChangedFlags, and return Unit. Branch 2 and the default unbox
 * p2 as a slot value, pass the stored flags through unchanged, and return the callee's result.
 */
package app.ui;

import app.compose.Composer;
import app.compose.ComposeRuntime;
import app.function.Function0;
import app.function.Function2;
import app.lang.Unit;
import app.model.ListItem;
import app.state.SavedState;
import app.ui.modifier.Modifier;
import fun.harshit.keelassistant.flow.engine.RunRecord;
import fun.harshit.keelassistant.flow.ui.EditorUiKt;
import fun.harshit.keelassistant.flow.ui.ServerUiKt;

public final class ScreenLambda22 implements Function2 {
    public final int $id;
    public final Object first;
    public final Object second;
    public final int changedFlags;

    /**
     * The constructor takes flags first, then the id, then the two values, which differs from the
     * field order.
     */
    public ScreenLambda22(int changedFlags, int id, Object first, Object second) {
        this.$id = id;
        this.first = first;
        this.second = second;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int i = $id;
        Composer composer = (Composer)p1;
        Integer changed = (Integer)p2;
        switch (i) {
            case 0: {
                changed.getClass();
                int newFlags = ComposeRuntime.updateChangedFlags(changedFlags | 1);
                AppComponents.showHeader((SavedState)first, (Modifier)second, composer, newFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                changed.getClass();
                int newFlags = ComposeRuntime.updateChangedFlags(changedFlags | 1);
                AppComponents.showComposableItem((ListItem)first, (Function2)second, composer, newFlags);
                return Unit.INSTANCE;
            }
            case 2: {
                int slot = changed;
                Function0 onClose = (Function0)second;
                int flags = changedFlags;
                return EditorUiKt.renderRunResultSheet((RunRecord)first, onClose, flags, composer, slot);
            }
            // Any id other than 0 to 2 lands here, and first must then be a Function0.
            default: {
                int slot = changed;
                Function0 onClose = (Function0)second;
                int flags = changedFlags;
                return ServerUiKt.showServerScreen((Function0)first, onClose, flags, composer, slot);
            }
        }
    }
}
