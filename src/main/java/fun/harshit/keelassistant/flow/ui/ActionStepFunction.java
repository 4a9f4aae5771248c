/*
 * Applies one edited value to an action step. Kind picks which step-dialog setter is called, and
 * that setter receives the step, the shared state holder and the new value.
 */
package fun.harshit.keelassistant.flow.ui;

import U.g0_2;

import fun.harshit.keelassistant.flow.engine.ActionStep;

import kotlin.jvm.functions.Function1;

public final class ActionStepFunction implements Function1 {

    public ActionStepFunction(ActionStep step, g0_2 actionId, int kind) {
        this.kind = kind;
        this.step = step;
        this.actionId = actionId;
    }

    @Override
    public final Object invoke(Object value) {
        // Kinds 0 to 2 expect a String; every other kind expects a Boolean, and unboxing a null
        // there throws NullPointerException.
        switch (kind) {
            case 0: return EditorUiKt$StepDialog$2.setActionId(step, actionId, (String) value);
            case 1: return EditorUiKt$StepDialog$2.setActionRetries(step, actionId, (String) value);
            case 2: return EditorUiKt$StepDialog$2.setActionTimeoutSeconds(step, actionId, (String) value);
            default: return EditorUiKt$StepDialog$2.setActionContinueOnError(step, actionId, ((Boolean) value).booleanValue());
        }
    }

    public final int kind;
    public final ActionStep step;
    public final g0_2 actionId;
}
