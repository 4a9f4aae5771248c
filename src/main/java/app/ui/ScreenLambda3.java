/*
 * Replays a row-button call with the values captured at construction, forwarding them to
 * showRowButton with the Composer passed to invoke.
 */
package app.ui;

import app.compose.Composer;
import app.compose.ComposeRuntime;
import app.function.Function0;
import app.function.Function2;
import app.lang.Unit;
import app.ui.modifier.Modifier;

public final class ScreenLambda3 implements Function2 {
    public final int $id;
    public final boolean enabled;
    public final Modifier modifier;
    public final boolean primary;
    public final Function0 action;
    public final int changedFlags;
    public final int defaultMask;

    /**
     * primaryAction is stored in the action field.
     */
    public ScreenLambda3(int id, boolean enabled, Modifier modifier, boolean primary, Function0 primaryAction, int changedFlags, int defaultMask) {
        this.$id = id;
        this.enabled = enabled;
        this.modifier = modifier;
        this.primary = primary;
        this.action = primaryAction;
        this.changedFlags = changedFlags;
        this.defaultMask = defaultMask;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer)p1;
        ((Integer)p2).getClass();
        // p2 is only null-checked. Bit 1 is ORed into the stored flags before updateChangedFlags,
        // so flags of 0 become 1.
        int changed = ComposeRuntime.updateChangedFlags(this.changedFlags | 1);
        Function0 actionVal = action;
        int slot = defaultMask;
        // $id is passed as the first argument to showRowButton, so here it is data for the button
        // rather than a branch selector.
        AppComponents.showRowButton($id, enabled, modifier, primary, actionVal, composer, changed, slot);
        return Unit.INSTANCE;
    }
}
