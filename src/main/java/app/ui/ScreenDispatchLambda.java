/*
 * One two-argument callback class serves nine screen calls, chosen by kind in invoke. Three
 * untyped slots, primary, secondary and tertiary, hold each call's captured values. The four
 * constructors fill these slots in different orders so that each branch casts them back in the
 * order it reads them. Kind 0 redraws AppComponents.PrimaryButton with bit 0 of changed set. Every
 * other kind forwards changed and the Integer argument unchanged to a screen function and returns
 * that function's result.
 */
package app.ui;

import fun.harshit.keelassistant.data.Connector;
import fun.harshit.keelassistant.data.Proposal;
import fun.harshit.keelassistant.data.Reminder;
import fun.harshit.keelassistant.data.Routine;
import fun.harshit.keelassistant.today.CommandActions;
import fun.harshit.keelassistant.today.CommandUi;
import fun.harshit.keelassistant.today.OperatorUiKt;
import fun.harshit.keelassistant.today.PlanBlock;
import fun.harshit.keelassistant.today.PlanUiKt;
import fun.harshit.keelassistant.ui.AppsScreenKt;
import fun.harshit.keelassistant.ui.EditUiKt;
import fun.harshit.keelassistant.ui.HomeScreenKt;
import fun.harshit.keelassistant.ui.InboxScreenKt;
import fun.harshit.keelassistant.ui.RoutinesScreenKt;

import java.util.List;
import java.util.Set;

public final class ScreenDispatchLambda implements m2.e_2 {
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final int changed;

    /**
     * Fills the slots in plain order, the layout read by branches 0, 1, 3 and 6, which take
     * primary first.
     */
    public ScreenDispatchLambda(Object obj, Object obj2, Object obj3, int i, int i2) {
        this.kind = i2;
        this.primary = obj;
        this.secondary = obj2;
        this.tertiary = obj3;
        this.changed = i;
    }

    /**
     * The action goes into primary and obj and obj2 move into secondary and tertiary. This matches
     * branches 5 and 7, which read secondary, tertiary, then primary.
     */
    public ScreenDispatchLambda(Object obj, Object obj2, m2.a_2 function0, int i, int i2) {
        this.kind = i2;
        this.secondary = obj;
        this.tertiary = obj2;
        this.primary = function0;
        this.changed = i;
    }

    /**
     * Java picks this constructor over the previous one when the second argument is statically a
     * m2.a_2. It fills secondary, primary, tertiary, the order branches 4 and 8 read back.
     */
    public ScreenDispatchLambda(Object obj, m2.a_2 function0, m2.a_2 function02, int i, int i2) {
        this.kind = i2;
        this.secondary = obj;
        this.primary = function0;
        this.tertiary = function02;
        this.changed = i;
    }

    /**
     * kind is fixed at 2. The modifier goes into tertiary and the callback into secondary,
     * matching how branch 2 reads them after primary.
     */
    public ScreenDispatchLambda(PlanBlock planBlock, g0.q_2 modifier, m2.c_2 function1, int i) {
        this.kind = 2;
        this.primary = planBlock;
        this.tertiary = modifier;
        this.secondary = function1;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                U.n_2 composer = (U.n_2) obj;
                ((Integer) obj2).intValue();
                // Bit 0 is set first, so changed 0 becomes 1 before U.d_2.Z.
                int updateChangedFlags = U.d_2.Z(this.changed | 1);
                AppComponents.PrimaryButton((m2.a_2) this.primary, (String) this.secondary, (g0.q_2) this.tertiary, composer, updateChangedFlags);
                return Z1.G_2.a;
            case 1:
                U.n_2 composer2 = (U.n_2) obj;
                int intValue = ((Integer) obj2).intValue();
                return OperatorUiKt.commandSection((CommandUi) this.primary, (List) this.secondary, (CommandActions) this.tertiary, this.changed, composer2, intValue);
            case 2:
                U.n_2 composer3 = (U.n_2) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return PlanUiKt.planSection((PlanBlock) this.primary, (g0.q_2) this.tertiary, (m2.c_2) this.secondary, this.changed, composer3, intValue2);
            case 3:
                U.n_2 composer4 = (U.n_2) obj;
                int intValue3 = ((Integer) obj2).intValue();
                return AppsScreenKt.appsBodyComposable((List) this.primary, (String) this.secondary, (m2.c_2) this.tertiary, this.changed, composer4, intValue3);
            case 4:
                U.n_2 composer5 = (U.n_2) obj;
                int intValue4 = ((Integer) obj2).intValue();
                return EditUiKt.reminderEditDialogComposable((Reminder) this.secondary, (m2.a_2) this.primary, (m2.a_2) this.tertiary, this.changed, composer5, intValue4);
            case 5:
                U.n_2 composer6 = (U.n_2) obj;
                int intValue5 = ((Integer) obj2).intValue();
                return HomeScreenKt.updateConnectorIcon((Connector) this.secondary, (g0.q_2) this.tertiary, (m2.a_2) this.primary, this.changed, composer6, intValue5);
            case 6:
                U.n_2 composer7 = (U.n_2) obj;
                int intValue6 = ((Integer) obj2).intValue();
                return InboxScreenKt.ProposalCardRestart((Proposal) this.primary, (Set) this.secondary, (m2.c_2) this.tertiary, this.changed, composer7, intValue6);
            case 7:
                U.n_2 composer8 = (U.n_2) obj;
                int intValue7 = ((Integer) obj2).intValue();
                return InboxScreenKt.ExecutedRowRestart((Proposal) this.secondary, (Set) this.tertiary, (m2.a_2) this.primary, this.changed, composer8, intValue7);
            // Covers kind 8 and any other unmatched value, so an out-of-range kind casts secondary
            // to Routine.
            default:
                U.n_2 composer9 = (U.n_2) obj;
                int intValue8 = ((Integer) obj2).intValue();
                return RoutinesScreenKt.drawRoutineEditor((Routine) this.secondary, (m2.a_2) this.primary, (m2.a_2) this.tertiary, this.changed, composer9, intValue8);
        }
    }
}
