/*
 * Forwards a composer and an Integer to one of two number-field renderers, along with the captured
 * text, minimum, change callback and content description. Kind 0 uses the manage screen's renderer
 * and any other kind the operator screen's. Both receive the same four captured values in the same
 * order.
 */
package fun.harshit.keelassistant.flow.ui;

import U.n_2;

import fun.harshit.keelassistant.today.OperatorUiKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ManageOperatorFunction implements Function2 {

    public ManageOperatorFunction(String currentText, int minValue, Function1 onValueChange, int contentDescription, int kind) {
        this.kind = kind;
        this.currentText = currentText;
        this.minValue = minValue;
        this.onValueChange = onValueChange;
        this.contentDescription = contentDescription;
    }

    @Override
    public final Object invoke(Object composer, Object _changed) {
        switch (kind) {
            case 0: return ManageUiKt.rerenderNumberField(currentText, minValue, onValueChange, contentDescription, (n_2) composer, (Integer) _changed);
            default: return OperatorUiKt.renderOperatorField(currentText, minValue, onValueChange, contentDescription, (n_2) composer, (Integer) _changed);
        }
    }

    public final int kind;
    public final String currentText;
    public final int minValue;
    public final Function1 onValueChange;
    /**
     * This is stored as an int and passed through unchanged to both renderers.
     */
    public final int contentDescription;
}
