/*
 * Selects a branch target of an if-step when invoked. Kind 0 passes the base callback and step to
 * the then-branch selector, and any other kind passes them to the else-branch selector. Nothing is
 * kept between calls.
 */
package fun.harshit.keelassistant.flow.ui;

import fun.harshit.keelassistant.flow.engine.IfStep;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IfStepSupplier implements Function0 {

    public IfStepSupplier(Function1 base, IfStep step, int kind) {
        this.kind = kind;
        this.base = base;
        this.step = step;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return EditorUiKt.selectIfThenTarget(base, step);
            default: return EditorUiKt.selectIfElseTarget(base, step);
        }
    }

    public final int kind;
    public final Function1 base;
    public final IfStep step;
}
