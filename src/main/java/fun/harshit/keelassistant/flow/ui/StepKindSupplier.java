/*
 * Adds a new step when invoked by calling one of seven StepKindPicker handlers, chosen by kind,
 * with the onKindPicked callback. Kinds 0 to 5 add if, delay, wait, repeat, while and set-variable
 * steps; kind 6 and any other value add a stop step.
 */
package fun.harshit.keelassistant.flow.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StepKindSupplier implements Function0 {

    public StepKindSupplier(Function1 onKindPicked, int kind) {
        this.kind = kind;
        this.onKindPicked = onKindPicked;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return EditorUiKt$StepKindPicker$1.addIfStep(onKindPicked);
            case 1: return EditorUiKt$StepKindPicker$1.addDelayStep(onKindPicked);
            case 2: return EditorUiKt$StepKindPicker$1.addWaitStep(onKindPicked);
            case 3: return EditorUiKt$StepKindPicker$1.addRepeatStep(onKindPicked);
            case 4: return EditorUiKt$StepKindPicker$1.addWhileStep(onKindPicked);
            case 5: return EditorUiKt$StepKindPicker$1.addSetVarStep(onKindPicked);
            default: return EditorUiKt$StepKindPicker$1.addStopStep(onKindPicked);
        }
    }

    public final int kind;
    public final Function1 onKindPicked;
}
