/*
 * Stores up to five captured values and a case index and, when invoked with no argument, casts
 * them back and passes them to one of six actions on the activity, connectors, edit and routines
 * screens. Three constructors set their own index (1, 0 and 5), and the fourth takes the index
 * from the caller for cases 2 to 4. As a result, the same slot can hold callbacks, a Context, a
 * string or a Routine depending on the case.
 */
package fun.harshit.keelassistant.ui;

import X1.f2_2;

import android.content.Context;

import fun.harshit.keelassistant.data.Routine;

public final class ScreenActionThunk implements m2.a_2 {
    public final int caseIndex;
    public final C2.c_2 first;
    public final U.g0_2 second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * Sets index 1 for startGoogleConnect, which reads third as the callbacks and fourth as the
     * Context.
     */
    public ScreenActionThunk(C2.c_2 suggestReply, U.g0_2 pending, f2_2 callbacks, Context context, m2.a_2 send) {
        this.caseIndex = 1;
        this.first = suggestReply;
        this.second = pending;
        this.third = callbacks;
        this.fourth = context;
        this.fifth = send;
    }

    /**
     * Sets index 0. confirmPending goes to second and last goes to first, so invoke passes them to
     * confirmAskAgentOn in the order the constructor received them.
     */
    public ScreenActionThunk(U.g0_2 confirmPending, C2.c_2 last, U.g0_2 state, f2_2 callbacks, LoadState loadState) {
        this.caseIndex = 0;
        this.second = confirmPending;
        this.first = last;
        this.fourth = state;
        this.third = callbacks;
        this.fifth = loadState;
    }

    /**
     * Sets index 5. The two strings go to third and fifth and callResult goes to fourth, and
     * runTestPrompt reads them back in the constructor's parameter order.
     */
    public ScreenActionThunk(String trigger, C2.c_2 suggestReply, U.g0_2 pending, String kind, U.g0_2 callResult) {
        this.caseIndex = 5;
        this.third = trigger;
        this.first = suggestReply;
        this.second = pending;
        this.fifth = kind;
        this.fourth = callResult;
    }

    // The third argument is stored in fourth and the fourth argument in third.
    public ScreenActionThunk(C2.c_2 first, U.g0_2 second, Object fourth, Object third, Object fifth, int caseIndex) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.third = third;
        this.fifth = fifth;
    }

    @Override
    public final Object invoke() {
        // Case 2 casts fifth to U.e0_2 and case 4 casts fourth to Routine. No dedicated
        // constructor stores those types, so these cases are reachable only through the general
        // constructor with a matching index.
        switch (this.caseIndex) {
            case 0:
                return ActivityScreenKt.confirmAskAgentOn(this.second, this.first, (U.g0_2) this.fourth, (f2_2) this.third, (LoadState) this.fifth);
            case 1:
                return ConnectorsScreenKt.startGoogleConnect(this.first, this.second, (f2_2) this.third, (Context) this.fourth, (m2.a_2) this.fifth);
            case 2:
                return ConnectorsScreenKt.whatsAppAskRelay(this.first, this.second, (U.g0_2) this.fourth, (U.g0_2) this.third, (U.e0_2) this.fifth);
            case 3:
                return EditUiKt.turnOffAutoReplyNow(this.first, this.second, (U.g0_2) this.fourth, (f2_2) this.third, (m2.a_2) this.fifth);
            case 4:
                return RoutinesScreenKt.confirmRemoveRoutine(this.first, this.second, (Routine) this.fourth, (f2_2) this.third, (m2.a_2) this.fifth);
            default:
                return RoutinesScreenKt.runTestPrompt((String) this.third, this.first, this.second, (String) this.fifth, (U.g0_2) this.fourth);
        }
    }
}
