/*
 * Adds a picked item to the captured flow. Kind 0 takes a Trigger and calls addTriggerToFlow, and
 * any other kind takes a Condition and calls addGuardCondition. Both calls get the flow and the
 * three state holders in the same order.
 */
package fun.harshit.keelassistant.flow.ui;

import U.g0_2;

import fun.harshit.keelassistant.flow.engine.Condition;
import fun.harshit.keelassistant.flow.engine.Flow;
import fun.harshit.keelassistant.flow.engine.Trigger;

import kotlin.jvm.functions.Function1;

public final class TriggerConditionFunction implements Function1 {

    public TriggerConditionFunction(Flow flow, g0_2 first, g0_2 second, g0_2 third, int kind) {
        this.kind = kind;
        this.flow = flow;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke(Object result) {
        switch (kind) {
            // A result of the wrong type for the kind throws ClassCastException.
            case 0: return EditorUiKt.addTriggerToFlow(flow, first, second, third, (Trigger) result);
            default: return EditorUiKt.addGuardCondition(flow, first, second, third, (Condition) result);
        }
    }

    public final int kind;
    public final Flow flow;
    public final g0_2 first;
    public final g0_2 second;
    public final g0_2 third;
}
