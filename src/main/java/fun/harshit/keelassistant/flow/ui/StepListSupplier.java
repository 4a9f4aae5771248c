/*
 * Acts on one listed step when invoked. It passes the one-argument callback and the step to
 * editStep for kind 0, to deleteStep for kind 1, and to EditorUiKt.selectStepId for kind 2 and any
 * other value.
 */
package fun.harshit.keelassistant.flow.ui;

import fun.harshit.keelassistant.flow.engine.Step;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StepListSupplier implements Function0 {

    public StepListSupplier(Function1 onStepsChanged, Step step, int kind) {
        this.kind = kind;
        this.onStepsChanged = onStepsChanged;
        this.step = step;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return EditorUiKt$StepList$1$1$2.editStep(onStepsChanged, step);
            case 1: return EditorUiKt$StepList$1$1$2.deleteStep(onStepsChanged, step);
            default: return EditorUiKt.selectStepId(onStepsChanged, step);
        }
    }

    public final int kind;
    public final Function1 onStepsChanged;
    public final Step step;
}
