/*
 * Content of one list row. It either skips when the composer reports nothing to redo, or it
 * remembers a Function0 built from the scroll state and the two callbacks, then shows an action
 * item with the label and that remembered callback.
 */
package app.ui;

import app.compose.Composer;
import app.compose.ComposerImpl;
import app.compose.ComposerSentinels;
import app.function.Function0;
import app.function.Function1;
import app.function.Function2;
import app.lang.Unit;
import app.state.ListState;

public final class ListItemLambda implements Function2 {
    public final String label;
    public final ListState scrollState;
    public final Function1 onSelect;
    public final Function0 onLongPress;

    public ListItemLambda(String label, ListState scrollState, Function1 onSelect, Function0 onLongPress) {
        this.label = label;
        this.scrollState = scrollState;
        this.onSelect = onSelect;
        this.onLongPress = onLongPress;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer)p1;
        ComposerImpl skippingComposer;
        // The body is skipped only when the low two bits of p2 are exactly 2 and the composer is
        // skipping. For example, p2 = 6 gives 6 & 3 = 2.
        if ((((Number)p2).intValue() & 3) == 2 && (skippingComposer = (ComposerImpl)composer).getSkipping()) {
            skippingComposer.skipToGroupEnd();
        } else {
            ComposerImpl composerImpl = (ComposerImpl)composer;
            composerImpl.startReplaceableGroup(914797141);
            ListState scrollState = this.scrollState;
            // The non-short-circuit | makes changed() run for all three captured values on every
            // composition. The remembered callback is rebuilt if any one of them changed.
            boolean changedState = composerImpl.changed(scrollState);
            Function1 onSelect = this.onSelect;
            boolean changedSelect = changedState | composerImpl.changed(onSelect);
            Function0 onLongPress = this.onLongPress;
            boolean hasChanges = changedSelect | composerImpl.changed(onLongPress);
            Object rememberedValue = composerImpl.rememberedValue();
            boolean refresh = hasChanges;
            if (!refresh) {
                Composer.Companion.getClass();
                // Even with nothing changed, a value is still created on first composition, when
                // the slot still holds the EMPTY sentinel.
                refresh = rememberedValue == ComposerSentinels.EMPTY;
            }
            if (refresh) {
                rememberedValue = new kotlinx.serialization.internal.d_2(scrollState, onSelect, onLongPress, 2);
                composerImpl.updateRememberedValue(rememberedValue);
            }
            Function0 longPress = (Function0)rememberedValue;
            // The replaceable group opened above is closed here, before showActionItem adds its
            // own content.
            composerImpl.endReplaceableGroup(false);
            // Only the label and the remembered callback carry values; the other optional
            // arguments are passed as null or false.
            AppComponents.showActionItem(label, longPress, null, null, null, false, null, null, composerImpl, 0, 252);
        }
        return Unit.INSTANCE;
    }
}
