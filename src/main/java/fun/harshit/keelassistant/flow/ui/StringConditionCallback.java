/*
 * Passes two captured U.g0_2 values plus the incoming argument to one of two static targets.
 * Selector 0 expects a String argument and every other selector a Condition, with the captured
 * values always first, in constructor order.
 */
package fun.harshit.keelassistant.flow.ui;

import fun.harshit.keelassistant.flow.engine.Condition;

public final class StringConditionCallback implements m2.c_2 {
    public final int kind;

    public final U.g0_2 scope;

    public final U.g0_2 option;

    public StringConditionCallback(int i, U.g0_2 mutableState, U.g0_2 mutableState2) {
        this.kind = i;
        this.scope = mutableState;
        this.option = mutableState2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return BrowserUiKt$JobDetail$4$7.c(this.scope, this.option, (String) obj);
            default:
                return EditorUiKt.B0(this.scope, this.option, (Condition) obj);
        }
    }
}
