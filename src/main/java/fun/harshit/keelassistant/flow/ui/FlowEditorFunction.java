/*
 * Applies one edit to the selected flow. Kind picks among eight handlers, and each receives the
 * flow, the flow and selection holders, and the new value. The parameter named stepId carries
 * whatever the chosen handler needs: a step id, a Boolean toggle or text.
 */
package fun.harshit.keelassistant.flow.ui;

import U.g0_2;

import fun.harshit.keelassistant.flow.engine.Flow;

import kotlin.jvm.functions.Function1;

public final class FlowEditorFunction implements Function1 {

    public FlowEditorFunction(g0_2 flow, g0_2 selectedFlowId, Flow flowList, int kind) {
        this.kind = kind;
        this.flow = flow;
        this.selectedFlowId = selectedFlowId;
        this.flowList = flowList;
    }

    @Override
    public final Object invoke(Object stepId) {
        // Kinds 1 and 2 unbox stepId as a Boolean; kinds 0 and 3 to 6 and the default expect a
        // String, so a wrong type throws ClassCastException.
        switch (kind) {
            case 0: return EditorUiKt$FlowEditor$2$5.removeStepById(flowList, flow, selectedFlowId, (String) stepId);
            case 1: return EditorUiKt$FlowEditor$2$6.updateApprovePerRun(flowList, flow, selectedFlowId, ((Boolean) stepId).booleanValue());
            case 2: return EditorUiKt$FlowEditor$2$6.updateHeavy(flowList, flow, selectedFlowId, ((Boolean) stepId).booleanValue());
            case 3: return EditorUiKt$FlowEditor$2$6.updateCooldownMinutes(flowList, flow, selectedFlowId, (String) stepId);
            case 4: return EditorUiKt$FlowEditor$2$6.updateMaxRunsPerHour(flowList, flow, selectedFlowId, (String) stepId);
            case 5: return EditorUiKt$FlowEditor$2$6.updateDedupeKey(flowList, flow, selectedFlowId, (String) stepId);
            case 6: return EditorUiKt$FlowEditor$2$6.updateDedupeWindowMinutes(flowList, flow, selectedFlowId, (String) stepId);
            // Kind 7 and any other unlisted kind rename the flow.
            default: return EditorUiKt.renameFlow(flowList, flow, selectedFlowId, (String) stepId);
        }
    }

    public final int kind;
    public final g0_2 flow;
    public final g0_2 selectedFlowId;
    /**
     * This holds a single Flow, which is passed first to every handler.
     */
    public final Flow flowList;
}
