/*
 * Builds a one-element list of an L0.d_2 that holds the label and the wrapped action, and hands it
 * with the receiver to the property L0.m_2.v. Kind 0 wraps with ActionWrapper kind 0, and any
 * other kind with kind 1. Both wrappers run the action and return TRUE.
 */
package app.ui;

import java.util.List;

public final class ListActionHandler implements m2.c_2 {
    public final String label;
    public final m2.a_2 action;
    public final int kind;

    public ListActionHandler(int i, String str, m2.a_2 function) {
        this.kind = i;
        this.label = str;
        this.action = function;
    }

    @Override
    public final Object invoke(Object obj) {
        Z1.G_2 unit = Z1.G_2.a;
        String str = label;
        m2.a_2 function = action;
        switch (kind) {
            case 0:
                L0.A_2 receiver = (L0.A_2) obj;
                // Z.r_2.R receives the single L0.d_2, and its result, cast to List, becomes the
                // whole value set on the receiver.
                List actions = Z.r_2.R(new L0.d_2(str, new ActionWrapper(function, 0)));
                s2.i_2[] slots = L0.y_2.a;
                L0.z_2 property = L0.m_2.v;
                s2.i_2 slot = L0.y_2.a[25];
                property.a(receiver, actions);
                return unit;
                
            default:
                L0.A_2 receiver2 = (L0.A_2) obj;
                List actions2 = Z.r_2.R(new L0.d_2(str, new ActionWrapper(function, 1)));
                s2.i_2[] slots2 = L0.y_2.a;
                L0.z_2 property2 = L0.m_2.v;
                s2.i_2 slot2 = L0.y_2.a[25];
                property2.a(receiver2, actions2);
                return unit;
        }
    }
}
