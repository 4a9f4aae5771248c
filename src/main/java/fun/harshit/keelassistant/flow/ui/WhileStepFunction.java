/*
 * Handles edits to a while step. Kind 0 takes a Condition and sets the loop condition, and any
 * other kind takes String text for the maximum iteration count; both calls also get the step and
 * the maxIterations holder.
 */
package fun.harshit.keelassistant.flow.ui;

import U.g0_2;

import fun.harshit.keelassistant.flow.engine.Condition;
import fun.harshit.keelassistant.flow.engine.WhileStep;

import kotlin.jvm.functions.Function1;

public final class WhileStepFunction implements Function1 {

    public WhileStepFunction(WhileStep step, g0_2 maxIterations, int kind) {
        this.kind = kind;
        this.step = step;
        this.maxIterations = maxIterations;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            // value must be a Condition here, not text, or the cast throws ClassCastException.
            case 0: return EditorUiKt$StepDialog$2.setWhileCondition(step, maxIterations, (Condition) value);
            default: return EditorUiKt$StepDialog$2.updateWhileMaxIterations(step, maxIterations, (String) value);
        }
    }

    public final int kind;
    public final WhileStep step;
    public final g0_2 maxIterations;
}
