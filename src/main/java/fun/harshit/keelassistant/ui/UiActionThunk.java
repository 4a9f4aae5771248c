/*
 * Pairs two untyped captures with a case index and, when invoked with no argument, casts them and
 * passes them to one of seventeen handlers across the apps, flows, home, inbox, routines, server
 * and connectors screens. Which slot holds which value changes from case to case, so callers of
 * the general constructor must pass values in the order their case casts them.
 */
package fun.harshit.keelassistant.ui;

import X1.f2_2;

import Z1.r_2;

import android.content.Context;

import fun.harshit.keelassistant.data.AppRow;
import fun.harshit.keelassistant.data.Connector;
import fun.harshit.keelassistant.data.JobDef;
import fun.harshit.keelassistant.data.ManageAction;
import fun.harshit.keelassistant.data.ProposalAction;
import fun.harshit.keelassistant.data.Routine;
import fun.harshit.keelassistant.flow.engine.Flow;
import fun.harshit.keelassistant.flow.engine.RunRecord;
import fun.harshit.keelassistant.flow.engine.RunStatus;

public final class UiActionThunk implements m2.a_2 {
    public final int caseIndex;
    public final Object second;
    public final Object first;

    /**
     * The third parameter is stored in second. Cases 0, 3, 5, 6, 8, 10, 12 and the default cast
     * first to m2.c_2, and cases 9, 11 and 13 cast it to m2.a_2. Cases 1, 2, 7, 14 and 15 carry a
     * RunStatus, RunRecord, Routine, Context or ChangeController in first.
     */
    public UiActionThunk(Object first, int caseIndex, Object callback) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = callback;
    }

    // Always the apps tile action (case 4).
    public UiActionThunk(Context context, m2.c_2 onUpdateTileClick) {
        // Parameters are stored in reverse order, with the Context in second and the m2.c_2 value
        // in first, which is the layout case 4 reads.
        this.caseIndex = 4;
        this.second = context;
        this.first = onUpdateTileClick;
    }

    @Override
    public final Object invoke() {
        // Any index above 15 or below 0 reaches runWithController, which casts second to
        // ChangeController.
        switch (this.caseIndex) {
            case 0:
                return AppsScreenKt$AppsBody$1$1$4.onSelectRow((m2.c_2) this.first, (AppRow) this.second);
            case 1:
                return FlowsScreenKt$RunLog$2$2.filterByStatus((RunStatus) this.first, (U.g0_2) this.second);
            case 2:
                return FlowsScreenKt$RunLog$3.openRunRecord((RunRecord) this.first, (U.g0_2) this.second);
            case 3:
                return FlowsScreenKt$TakeoverView$1$1$5$1$2.allowNeed((m2.c_2) this.first, (PermUi) this.second);
            case 4:
                return HomeScreenKt$AppsTile$2.onUpdateTileClick((Context) this.second, (m2.c_2) this.first);
            case 5:
                return HomeScreenKt$PagesTile$1$1.onPageClick((m2.c_2) this.first, (r_2) this.second);
            case 6:
                ProposalAction proposalAction = (ProposalAction) this.second;
                return InboxScreenKt$ProposalCard$1.answerAction((m2.c_2) this.first, proposalAction);
            case 7:
                return RoutinesScreenKt$RoutinesScreen$3.selectRoutine((Routine) this.first, (U.g0_2) this.second);
            case 8:
                JobDef job = (JobDef) this.second;
                return ServerScreenKt$JobTiles$2.runJob((m2.c_2) this.first, job);
            case 9:
                m2.a_2 onUnlocked = (m2.a_2) this.first;
                // The target takes second as its first argument, so the call order is the reverse
                // of the slot order. Case 4 and case 14 do the same.
                return ServerScreenKt$LockedCard$1.authenticateUnlock((f2_2) this.second, onUnlocked);
            case 10:
                Connector connector = (Connector) this.second;
                return ConnectorsScreenKt.invokeWithConnectorId((m2.c_2) this.first, connector);
            case 11:
                return EditUiKt.invokeDismissIfIdle((m2.a_2) this.first, (U.g0_2) this.second);
            case 12:
                return FlowsScreenKt.notifyFlowSelected((m2.c_2) this.first, (Flow) this.second);
            case 13:
                return FlowsScreenKt.startEngineAndRetry((m2.a_2) this.first, (U.d0_2) this.second);
            case 14:
                Context context = (Context) this.first;
                return FlowsScreenKt.shareRunLog((U.g0_2) this.second, context);
            case 15:
                ManageAction manageAction = (ManageAction) this.second;
                return ServerScreenKt.askChange((ChangeController) this.first, manageAction);
            default:
                return ServerScreenKt.runWithController((m2.c_2) this.first, (ChangeController) this.second);
        }
    }
}
