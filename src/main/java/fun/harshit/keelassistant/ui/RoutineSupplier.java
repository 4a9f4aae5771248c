/*
 * Runs one of two actions with no input: kind 0 confirms turning auto-reply on, and any other kind
 * starts a routine's generation. Fields whose contents depend on kind are typed loosely, and
 * invoke casts them back per branch. For kind 0, owner must be a C2.c_2, routine a U.g0_2,
 * briefing a Pending and loadState an m2.a_2. For other kinds, routine must be a Routine, briefing
 * a BriefingState and loadState a LoadState.
 */
package fun.harshit.keelassistant.ui;

import X1.f2_2;

import fun.harshit.keelassistant.data.BriefingState;
import fun.harshit.keelassistant.data.Routine;

public final class RoutineSupplier implements m2.a_2 {
    public final int kind;
    public final x2.v_2 owner;
    public final U.g0_2 source;
    public final Object routine;
    public final Object briefing;
    public final f2_2 filter;
    public final Object loadState;

    public RoutineSupplier(x2.v_2 owner, U.g0_2 source, Object routine, Object briefing, f2_2 filter, Object loadState, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.source = source;
        this.routine = routine;
        this.briefing = briefing;
        this.filter = filter;
        this.loadState = loadState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // A mismatch between kind and stored types throws ClassCastException when the
                // action runs, not when the instance is built.
                C2.c_2 capturedOwner = (C2.c_2) this.owner;
                Pending capturedDraft = (Pending) this.briefing;
                return EditUiKt.confirmAutoReplyOn(capturedOwner, this.source, (U.g0_2) this.routine, capturedDraft, this.filter, (m2.a_2) this.loadState);
            }
            default: {
                Routine capturedRoutine = (Routine) this.routine;
                BriefingState capturedBriefing = (BriefingState) this.briefing;
                return RoutinesScreenKt$RoutineDetail$2$2$2$1.startGeneration(this.owner, this.source, capturedRoutine, capturedBriefing, this.filter, (LoadState) this.loadState);
            }
        }
    }
}
