/*
 * Routes new String input for a wait step to one of three step-dialog handlers, chosen by kind.
 * Kind 0 goes to the wait name, kind 1 to the provider, and kind 2 and any other value to the
 * timeout in minutes.
 */
package fun.harshit.keelassistant.flow.ui;

import U.g0_2;

import fun.harshit.keelassistant.flow.engine.WaitStep;

import kotlin.jvm.functions.Function1;

public final class WaitStepFunction implements Function1 {

    public WaitStepFunction(WaitStep step, g0_2 timeoutMs, int kind) {
        this.kind = kind;
        this.step = step;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0: return EditorUiKt$StepDialog$2.setWaitName(step, timeoutMs, (String) value);
            case 1: return EditorUiKt$StepDialog$2.updateWaitProvider(step, timeoutMs, (String) value);
            default: return EditorUiKt$StepDialog$2.setWaitTimeoutMinutes(step, timeoutMs, (String) value);
        }
    }

    public final int kind;
    public final WaitStep step;
    /**
     * The same holder is passed to all three handlers together with the step.
     */
    public final g0_2 timeoutMs;
}
