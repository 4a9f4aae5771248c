/*
 * Handles an edit to a stop step. Kind 0 passes new String text to setStopMessage, and any other
 * kind unboxes a Boolean for setStopFail; both calls also get the step and the message holder.
 */
package fun.harshit.keelassistant.flow.ui;

import U.g0_2;

import fun.harshit.keelassistant.flow.engine.StopStep;

import kotlin.jvm.functions.Function1;

public final class StopStepFunction implements Function1 {

    public StopStepFunction(StopStep step, g0_2 message, int kind) {
        this.kind = kind;
        this.step = step;
        this.message = message;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0: return EditorUiKt$StepDialog$2.setStopMessage(step, message, (String) value);
            // A null value here throws NullPointerException when it is unboxed.
            default: return EditorUiKt$StepDialog$2.setStopFail(step, message, ((Boolean) value).booleanValue());
        }
    }

    public final int kind;
    public final StopStep step;
    public final g0_2 message;
}
