/*
 * A two-argument callback that covers two composable restart shapes, chosen by kind. Kinds 0 and 1
 * redraw AppComponents.ConfirmDialog from four strings, a modifier, a confirm action and content.
 * Kind 2, which only the second constructor sets, forwards a CheckinUi, four one-argument
 * callbacks and an action to OperatorUiKt.checkinSection. Because the title, subtitle, first,
 * second and content fields hold different types per kind, each branch casts them back.
 */
package app.ui;

import fun.harshit.keelassistant.today.CheckinUi;
import fun.harshit.keelassistant.today.OperatorUiKt;

public final class OperatorCheckinLambda implements m2.e_2 {
    public final int kind;
    public final m2.a_2 onConfirm;
    public final Z1.f_2 content;
    public final Object title;
    public final Object subtitle;
    public final Object first;
    public final Object second;
    public final g0.q_2 modifier;
    public final int changedFlags;
    public final int extraFlags;

    /**
     * kind is the last argument. Only 0 and 1 reach ConfirmDialog, and any other value takes the
     * checkinSection branch.
     */
    public OperatorCheckinLambda(String str, String str2, g0.q_2 modifier, String str3, String str4, m2.a_2 function0, m2.e_2 function2, int i, int i2, int i3) {
        this.kind = i3;
        this.title = str;
        this.subtitle = str2;
        this.modifier = modifier;
        this.first = str3;
        this.second = str4;
        this.onConfirm = function0;
        this.content = function2;
        this.changedFlags = i;
        this.extraFlags = i2;
    }

    /**
     * kind is fixed at 2. The CheckinUi goes into title and the four callbacks into subtitle,
     * first, second and content in order, which is the order the default branch casts them back.
     */
    public OperatorCheckinLambda(CheckinUi checkinUi, m2.c_2 function1, m2.c_2 function12, m2.c_2 function13, m2.c_2 function14, m2.a_2 function0, g0.q_2 modifier, int i, int i2) {
        this.kind = 2;
        this.title = checkinUi;
        this.subtitle = function1;
        this.first = function12;
        this.second = function13;
        this.content = function14;
        this.onConfirm = function0;
        this.modifier = modifier;
        this.changedFlags = i;
        this.extraFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                U.n_2 composer = (U.n_2) obj;
                ((Integer) obj2).intValue();
                // changedFlags gets bit 0 set before U.d_2.Z, for example 4 becomes 5. The Integer
                // argument's value is unused here, and extraFlags passes through unchanged.
                int updateChangedFlags = U.d_2.Z(this.changedFlags | 1);
                AppComponents.ConfirmDialog((String) this.title, (String) this.subtitle, this.modifier, (String) this.first, (String) this.second, this.onConfirm, (m2.e_2) this.content, composer, updateChangedFlags, this.extraFlags);
                return Z1.G_2.a;
            case 1:
                U.n_2 composer2 = (U.n_2) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = U.d_2.Z(this.changedFlags | 1);
                AppComponents.ConfirmDialog((String) this.title, (String) this.subtitle, this.modifier, (String) this.first, (String) this.second, this.onConfirm, (m2.e_2) this.content, composer2, updateChangedFlags2, this.extraFlags);
                return Z1.G_2.a;
            default:
                U.n_2 composer3 = (U.n_2) obj;
                // Unlike kinds 0 and 1, this branch passes the raw changedFlags, extraFlags and
                // the Integer on to checkinSection and returns its result.
                int intValue = ((Integer) obj2).intValue();
                return OperatorUiKt.checkinSection((CheckinUi) this.title, (m2.c_2) this.subtitle, (m2.c_2) this.first, (m2.c_2) this.second, (m2.c_2) this.content, this.onConfirm, this.modifier, this.changedFlags, this.extraFlags, composer3, intValue);
        }
    }
}
