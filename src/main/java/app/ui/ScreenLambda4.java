/*
 * Replays one of three composable calls with arguments captured at construction. Each constructor
 * fixes the kind and stores its arguments in shared Object slots whose meaning depends on that
 * kind: kind 0 feeds AppComponents.InfoRow, kind 1 feeds TodayUiKt.renderTodayPage and kind 2
 * feeds TodayUiKt.renderTaskGroup. invoke casts each slot back to the type its constructor stored,
 * so the slots must only be read through the matching kind.
 */
package app.ui;

import fun.harshit.keelassistant.today.TodayActions;
import fun.harshit.keelassistant.today.TodayModel;
import fun.harshit.keelassistant.today.TodayUiKt;

import java.util.List;

public final class ScreenLambda4 implements m2.e_2 {
    public final int kind;
    /**
     * These slots hold different types per kind; for kind 2, for example, style holds the List,
     * while first and second hold Strings.
     */
    public final Object first;
    public final Object second;
    public final String title;
    public final Object style;
    public final Object third;
    public final Object fourth;
    public final int index;
    public final int count;

    public ScreenLambda4(String title, g0.q_2 style, String first, t0.g_2 third, String second, m2.a_2 fourth, int index, int count) {
        this.kind = 0;
        this.title = title;
        this.style = style;
        this.first = first;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
        this.index = index;
        this.count = count;
    }

    /**
     * Parameters are stored under other slot names: the List goes to style, the TodayModel to
     * third, the TodayActions to fourth, and the two trailing Strings to first and second, which
     * is the order in which renderTaskGroup reads them back.
     */
    public ScreenLambda4(String name, List first, TodayModel todayModel, TodayActions model, String actions, String style, int index, int count) {
        this.kind = 2;
        this.title = name;
        this.style = first;
        this.third = todayModel;
        this.fourth = model;
        this.first = actions;
        this.second = style;
        this.index = index;
        this.count = count;
    }

    /**
     * Kind 1 puts the TodayModel in first, the TodayActions in second, the String in title, the
     * modifier in style, the B.I_2 value in third and the m2.e_2 in fourth.
     */
    public ScreenLambda4(TodayModel model, TodayActions style, String actions, g0.q_2 title, B.I_2 second, m2.e_2 fourth, int index, int count) {
        this.kind = 1;
        this.first = model;
        this.second = style;
        this.title = actions;
        this.style = title;
        this.third = second;
        this.fourth = fourth;
        this.index = index;
        this.count = count;
    }

    @Override
    public final Object invoke(Object receiver, Object input) {
        switch (this.kind) {
            case 0: {
                U.n_2 composer = (U.n_2) receiver;
                ((Integer) input).intValue();
                // Kind 0 ignores the incoming integer, sets the lowest bit of index to form the
                // mask (so 2 becomes 3) and passes count last; unit is returned.
                int $changed = U.d_2.Z(this.index | 1);
                String title = this.title;
                m2.a_2 onAction = (m2.a_2) this.fourth;
                AppComponents.InfoRow(title, (g0.q_2) this.style, (String) this.first, (t0.g_2) this.third, (String) this.second, onAction, composer, $changed, this.count);
                return Z1.G_2.a;
            }
            case 1: {
                U.n_2 composer = (U.n_2) receiver;
                // Kinds 1 and 2 pass the incoming integer straight through as the last argument
                // and return the target's result.
                return TodayUiKt.renderTodayPage((TodayModel) this.first, (TodayActions) this.second, this.title, (g0.q_2) this.style, (B.I_2) this.third, (m2.e_2) this.fourth, this.index, this.count, composer, ((Integer) input).intValue());
            }
            default: { // 2
                U.n_2 composer = (U.n_2) receiver;
                return TodayUiKt.renderTaskGroup(this.title, (List) this.style, (TodayModel) this.third, (TodayActions) this.fourth, (String) this.first, (String) this.second, this.index, this.count, composer, ((Integer) input).intValue());
            }
        }
    }
}
