/*
 * Accepts one value from an editing screen and forwards it with the state captured at
 * construction. Each constructor fixes kind and nulls the fields that the other path does not use,
 * so those fields read as null on the wrong path.
 */
package fun.harshit.keelassistant.flow.ui;

import U.g0_2;

import fun.harshit.keelassistant.flow.engine.ActionStep;
import fun.harshit.keelassistant.flow.engine.FieldSpec;
import fun.harshit.keelassistant.flow.engine.Flow;
import fun.harshit.keelassistant.flow.engine.TriggerEvent;

import kotlin.jvm.functions.Function1;

// Kind 0 edits an action argument; kind 1 runs a test trigger against the flow.
public final class FieldStepFunction implements Function1 {

    /**
     * The kind 0 path keeps the argument's spec and step plus the holders for its text and its
     * error.
     */
    public FieldStepFunction(FieldSpec spec, ActionStep step, g0_2 value, g0_2 error) {
        this.kind = 0;
        this.spec = spec;
        this.step = step;
        this.value = value;
        this.error = error;
        this.scope = null;
        this.params = null;
        this.steps = null;
        this.selectedFlowId = null;
    }

    /**
     * The kind 1 path keeps the scope, the parameter state, the Flow and the selected-flow holder
     * for a test run.
     */
    public FieldStepFunction(x2.v_2 scope, g0_2 params, Flow steps, g0_2 selectedFlowId) {
        this.kind = 1;
        this.scope = scope;
        this.params = params;
        this.steps = steps;
        this.selectedFlowId = selectedFlowId;
        this.spec = null;
        this.step = null;
        this.value = null;
        this.error = null;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            // this.value is required here because the invoke parameter named value shadows the
            // field; the parameter carries the new String text.
            case 0: return EditorUiKt$StepDialog$2.setActionArgument((FieldSpec) spec, (ActionStep) step, this.value, error, (String) value);
            // scope is stored as Object and cast back to its own type on each call, and value must
            // be a TriggerEvent.
            default: return EditorUiKt.runTestTrigger((x2.v_2) scope, params, steps, selectedFlowId, (TriggerEvent) value);
        }
    }

    public final int kind;
    /**
     * spec and step are typed Object, so the casts in invoke check their types on every call
     * rather than at construction.
     */
    public final Object spec;
    public final Object step;
    public final g0_2 value;
    public final g0_2 error;
    public final Object scope;
    public final g0_2 params;
    public final Flow steps;
    public final g0_2 selectedFlowId;
}
