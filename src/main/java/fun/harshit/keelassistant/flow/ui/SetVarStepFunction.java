/*
 * Receives new text for a set-variable step and hands it, with the step and the name holder, to
 * the step dialog. Kind 0 sets the value and any other kind sets the name, and the input must be a
 * String.
 */
package fun.harshit.keelassistant.flow.ui;

import U.g0_2;

import fun.harshit.keelassistant.flow.engine.SetVarStep;

import kotlin.jvm.functions.Function1;

public final class SetVarStepFunction implements Function1 {

    public SetVarStepFunction(SetVarStep step, g0_2 name, int kind) {
        this.kind = kind;
        this.step = step;
        this.name = name;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0: return EditorUiKt$StepDialog$2.setVarValue(step, name, (String) value);
            default: return EditorUiKt$StepDialog$2.setVarName(step, name, (String) value);
        }
    }

    public final int kind;
    public final SetVarStep step;
    public final g0_2 name;
}
