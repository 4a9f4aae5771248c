/*
 * Pairs one captured value with the argument passed to invoke and hands both to one of three
 * static targets, the selector deciding which types are expected.
 */
package fun.harshit.keelassistant.flow.ui;

import android.content.Context;

import fun.harshit.keelassistant.flow.engine.Schedule;
import fun.harshit.keelassistant.flow.engine.Step;

public final class ContextStepCallback implements m2.c_2 {
    public final int kind;

    public final Object subject;

    public ContextStepCallback(int i, Object obj) {
        this.kind = i;
        this.subject = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return BrowserUiKt$TakeoverDialog$2.b((Context) obj, (String) this.subject);
            case 1:
                Object obj2 = this.subject;
                // Both are Steps: the captured one goes first, the incoming one second.
                return EditorUiKt.a((Step) obj2, (Step) obj);
            // Any selector besides 0 and 1 lands here.
            default:
                return EditorUiKt.m0((m2.c_2) this.subject, (Schedule) obj);
        }
    }
}
