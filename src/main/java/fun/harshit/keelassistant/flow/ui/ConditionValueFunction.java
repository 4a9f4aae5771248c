/*
 * Routes new text for one side of a comparison condition. Kind 0 updates the left side and any
 * other kind the right, both through the captured base callback and Cmp.
 */
package fun.harshit.keelassistant.flow.ui;

import fun.harshit.keelassistant.flow.engine.Condition;

import kotlin.jvm.functions.Function1;

public final class ConditionValueFunction implements Function1 {

    public ConditionValueFunction(Function1 base, Condition.Cmp cmp, int kind) {
        this.kind = kind;
        this.base = base;
        this.cmp = cmp;
    }

    @Override
    public final Object invoke(Object right) {
        switch (kind) {
            case 0: return EditorUiKt.updateCmpLeft(base, cmp, (String) right);
            default: return EditorUiKt.updateCmpRight(base, cmp, (String) right);
        }
    }

    public final int kind;
    public final Function1 base;
    public final Condition.Cmp cmp;
}
