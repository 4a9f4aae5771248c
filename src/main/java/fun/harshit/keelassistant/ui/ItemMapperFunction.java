/*
 * Bundles many stateless one-argument functions into a single class. The kind picks the target,
 * and invoke() casts its argument to that target's parameter type and returns its result. The
 * targets fall into groups: item keys for inbox, reminder, routine, run, activity and app lists;
 * description callbacks taking an A_2; AIcons path functions taking a t0.h_2; app grid spans
 * taking a C.s_2; and text for flow needs, triggers, run records and steps.
 */
package fun.harshit.keelassistant.ui;

import L0.A_2;

import fun.harshit.keelassistant.data.ActivityItem;
import fun.harshit.keelassistant.data.AppRow;
import fun.harshit.keelassistant.data.JobDef;
import fun.harshit.keelassistant.data.Proposal;
import fun.harshit.keelassistant.data.Reminder;
import fun.harshit.keelassistant.data.Routine;
import fun.harshit.keelassistant.data.Run;
import fun.harshit.keelassistant.data.SpeakItem;
import fun.harshit.keelassistant.flow.engine.RunRecord;
import fun.harshit.keelassistant.flow.engine.StepRecord;
import fun.harshit.keelassistant.flow.engine.Trigger;
import fun.harshit.keelassistant.flow.runtime.Need;

public final class ItemMapperFunction implements m2.Function1 {
    /**
     * The only stored value. No other state is captured, so two instances with the same kind
     * behave identically.
     */
    public final int kind;

    public ItemMapperFunction(int kind) {
        this.kind = kind;
    }

    @Override // m2.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            // Kinds 0 to 3 all produce inbox keys. Kind 0 takes an Outcome, and kinds 1, 2 and 3
            // take a Proposal.
            case 0:
                return InboxScreenKt$InboxScreen$1.outcomeKey((Outcome) obj);
            case 1:
                return InboxScreenKt$InboxScreen$1.pendingKey((Proposal) obj);
            case 2:
                return InboxScreenKt$InboxScreen$1.draftedKey((Proposal) obj);
            case 3:
                return InboxScreenKt$InboxScreen$1.executedKey((Proposal) obj);
            case 4:
                return RemindersScreenKt$RemindersScreen$1.reminderKey((Reminder) obj);
            case 5:
                return RemindersScreenKt$RemindersScreen$1.speakKey((SpeakItem) obj);
            case 6:
                return RoutinesScreenKt$RoutinesScreen$2$1.routineKey((Routine) obj);
            case 7:
                return RunsScreenKt$RunsScreen$2$1.runKey((Run) obj);
            case 8:
                return TilesKt$FlipTile$1$2.setDetailsDescription((A_2) obj);
            // Kinds 9 to 18 forward a t0.h_2 to an AIcons path function. Any other argument type
            // throws ClassCastException here.
            case 9:
                return AIcons.drawTerminalPath((t0.h_2) obj);
            case 10:
                return AIcons.drawUndoPath((t0.h_2) obj);
            case 11:
                return AIcons.drawFlowPath((t0.h_2) obj);
            case 12:
                return AIcons.drawServerPath((t0.h_2) obj);
            case 13:
                return AIcons.drawLinkPath((t0.h_2) obj);
            case 14:
                return AIcons.drawQrPath((t0.h_2) obj);
            case 15:
                return AIcons.drawKeyPath((t0.h_2) obj);
            case 16:
                return AIcons.drawStopPath((t0.h_2) obj);
            case 17:
                return AIcons.drawBoltPath((t0.h_2) obj);
            case 18:
                return AIcons.drawPulsePath((t0.h_2) obj);
            case 19:
                return ActivityScreenKt.activityItemKey((ActivityItem) obj);
            case 20:
                // Kinds 20, 21 and 23 all take the same C.s_2 argument and differ only in which
                // span function they call.
                return AppsScreenKt.headerSpan((C.s_2) obj);
            case 21:
                return AppsScreenKt.footerSpan((C.s_2) obj);
            case 22:
                return AppsScreenKt.appKey((AppRow) obj);
            case 23:
                return AppsScreenKt.itemSpan((C.s_2) obj);
            case 24:
                return ConnectorsScreenKt.announceWhatsAppQr((A_2) obj);
            case 25:
                return FlowsScreenKt.needTitle((Need) obj);
            case 26:
                return FlowsScreenKt.summarizeTrigger((Trigger) obj);
            case 27:
                return FlowsScreenKt.describeRunRecord((RunRecord) obj);
            case 28:
                return FlowsScreenKt.describeStep((StepRecord) obj);
            // Kind 29 and every unmatched kind call doNothingJobTap, which expects a JobDef.
            default:
                return ServerScreenKt.doNothingJobTap((JobDef) obj);
        }
    }
}
