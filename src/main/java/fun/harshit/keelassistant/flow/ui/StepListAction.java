/*
 * Moves a step within the step list when invoked. Kind 0 calls moveStepUp and any other kind
 * moveStepDown, each with the captured two-argument onStepsChanged callback and the step.
 */
package fun.harshit.keelassistant.flow.ui;

import fun.harshit.keelassistant.flow.engine.Step;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class StepListAction implements Function0 {

    public StepListAction(Function2 onStepsChanged, Step step, int kind) {
        this.kind = kind;
        this.onStepsChanged = onStepsChanged;
        this.step = step;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return EditorUiKt$StepList$1$1$2.moveStepUp(onStepsChanged, step);
            default: return EditorUiKt$StepList$1$1$2.moveStepDown(onStepsChanged, step);
        }
    }

    public final int kind;
    public final Function2 onStepsChanged;
    public final Step step;
}
