/*
 * Passes one result either to the flow editor or to the server search, depending on which
 * constructor built the object. Each constructor fixes kind and nulls the five fields of the other
 * path, so exactly one group of five fields is set.
 */
package fun.harshit.keelassistant.flow.ui;

import U.g0_2;

import fun.harshit.keelassistant.flow.engine.Flow;
import fun.harshit.keelassistant.flow.engine.Step;

import kotlin.jvm.functions.Function1;

// Kind 0 replaces a step in the edited flow; kind 1 handles a submitted search.
public final class StepFunction implements Function1 {

    /**
     * The kind 0 path keeps the flow and step id plus the holders for the selected flow, the step
     * list and the selected step.
     */
    public StepFunction(Flow flow, String id, g0_2 selectedFlowId, g0_2 steps, g0_2 selectedStepId) {
        this.kind = 0;
        this.flow = flow;
        this.id = id;
        this.selectedFlowId = selectedFlowId;
        this.steps = steps;
        this.selectedStepId = selectedStepId;
        this.parsed = null;
        this.pathState = null;
        this.onResult = null;
        this.foundCount = null;
        this.searching = null;
    }

    /**
     * The kind 1 path keeps the holders for the parsed data, path, found count and searching flag,
     * plus the onResult object.
     */
    public StepFunction(g0_2 parsed, g0_2 pathState, C2.c_2 onResult, g0_2 foundCount, g0_2 searching) {
        this.kind = 1;
        this.parsed = parsed;
        this.pathState = pathState;
        this.onResult = onResult;
        this.foundCount = foundCount;
        this.searching = searching;
        this.flow = null;
        this.id = null;
        this.selectedFlowId = null;
        this.steps = null;
        this.selectedStepId = null;
    }

    @Override
    public final Object invoke(Object result) {
        switch (kind) {
            // result must be a Step here, and the replace handler receives every kind 0 field in
            // constructor order.
            case 0: return EditorUiKt.replaceStepInFlow(flow, id, selectedFlowId, steps, selectedStepId, (Step) result);
            // Here result must be the submitted String.
            default: return ServerUiKt.onSearchSubmitted(parsed, pathState, onResult, foundCount, searching, (String) result);
        }
    }

    public final int kind;
    public final Flow flow;
    public final String id;
    public final g0_2 selectedFlowId;
    public final g0_2 steps;
    public final g0_2 selectedStepId;
    public final g0_2 parsed;
    public final g0_2 pathState;
    public final C2.c_2 onResult;
    public final g0_2 foundCount;
    public final g0_2 searching;
}
