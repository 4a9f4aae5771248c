/*
 * Builds a value from the captured Flow through one of three EditorUiKt factories, chosen by kind.
 * Kind 2 and any unlisted kind use the null-state factory.
 */
package fun.harshit.keelassistant.flow.ui;

import fun.harshit.keelassistant.flow.engine.Flow;

import kotlin.jvm.functions.Function0;

public final class FlowEditorSupplier implements Function0 {

    public FlowEditorSupplier(Flow flow, int kind) {
        this.kind = kind;
        this.flow = flow;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return EditorUiKt.sampleFieldsText(flow);
            case 1: return EditorUiKt.newFlowJsonState(flow);
            default: return EditorUiKt.newFlowNullState(flow);
        }
    }

    public final int kind;
    public final Flow flow;
}
