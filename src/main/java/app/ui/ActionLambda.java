/*
 * A one-argument callback that keeps one string and a selector fixed at construction. invoke
 * switches on the selector. Kinds 0 to 2 pass the text (kind 0 prefixed with "Back to ") and the
 * argument to L0.y_2.e, then return Z1.G_2.a. Kinds 3 and 4, and any other value, return the
 * result of reading or matching the text against the typed argument.
 */
package app.ui;

import fun.harshit.keelassistant.data.AnswerOutcome;
import fun.harshit.keelassistant.flow.engine.PythonTrigger;
import fun.harshit.keelassistant.flow.engine.WatchSpec;
import fun.harshit.keelassistant.flow.providers.FakeServerGateway;

import kotlinx.serialization.json.JsonElement;

public final class ActionLambda implements m2.c_2 {
    public final int kind;
    public final String text;

    /**
     * The text comes first and the selector second, the reverse of the field order.
     */
    public ActionLambda(String str, int i) {
        this.kind = i;
        this.text = str;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                L0.A_2 semantics = (L0.A_2) obj;
                L0.y_2.e("Back to " + this.text, semantics);
                return Z1.G_2.a;
            case 1:
                L0.A_2 clearAndSetSemantics = (L0.A_2) obj;
                L0.y_2.e(this.text, clearAndSetSemantics);
                return Z1.G_2.a;
            case 2:
                L0.A_2 semantics2 = (L0.A_2) obj;
                L0.y_2.e(this.text, semantics2);
                return Z1.G_2.a;
            case 3:
                return ((AnswerOutcome.Companion) null).readValue(this.text, (JsonElement) obj);
            case 4:
                return FakeServerGateway.matchesTrigger(this.text, (PythonTrigger) obj);
            // Any selector other than 0 to 4 lands here, so the argument is cast to WatchSpec.
            default:
                return FakeServerGateway.matchesWatch(this.text, (WatchSpec) obj);
        }
    }
}
