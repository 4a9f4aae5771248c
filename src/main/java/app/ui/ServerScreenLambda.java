/*
 * A two-argument callback that redraws either AppComponents.ServerCard (kinds 0 and 1, from the
 * second constructor) or ServerScreenKt.showServiceTile (kind 2, fixed by the first constructor).
 * The value, payload and callback fields are typed loosely so both shapes fit. The card stores two
 * strings and a three-argument callback, and the tile stores a Svc, an action and a one-argument
 * callback.
 */
package app.ui;

import fun.harshit.keelassistant.data.Svc;
import fun.harshit.keelassistant.ui.ServerScreenKt;

public final class ServerScreenLambda implements m2.e_2 {
    public final int kind;
    public final boolean enabled;
    public final Z1.f_2 callback;
    public final Object value;
    public final boolean visible;
    public final g0.q_2 modifier;
    public final Object payload;
    public final int changed;
    public final int flags;

    /**
     * changed leads the argument list, mirroring showServiceTile's parameter order. kind is fixed
     * at 2.
     */
    public ServerScreenLambda(int changed, Svc svc, boolean enabled, boolean visible, g0.q_2 modifier, m2.a_2 function0, m2.c_2 function1, int flags) {
        this.kind = 2;
        this.changed = changed;
        this.value = svc;
        this.enabled = enabled;
        this.visible = visible;
        this.modifier = modifier;
        this.payload = function0;
        this.callback = function1;
        this.flags = flags;
    }

    /**
     * kind comes last, and any value other than 0 or 1 falls to the tile branch.
     */
    public ServerScreenLambda(String str, g0.q_2 modifier, String str2, boolean z, boolean z2, m2.f_2 function3, int i, int i2, int i3) {
        this.kind = i3;
        this.value = str;
        this.modifier = modifier;
        this.payload = str2;
        this.enabled = z;
        this.visible = z2;
        this.callback = function3;
        this.changed = i;
        this.flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                U.n_2 composer = (U.n_2) obj;
                ((Integer) obj2).intValue();
                // The card branches set bit 0 of changed (for example 2 becomes 3), ignore the
                // Integer's value and pass flags unchanged.
                int updateChangedFlags = U.d_2.Z(this.changed | 1);
                AppComponents.ServerCard((String) this.value, this.modifier, (String) this.payload, this.enabled, this.visible, (m2.f_2) this.callback, composer, updateChangedFlags, this.flags);
                return Z1.G_2.a;
            case 1:
                U.n_2 composer2 = (U.n_2) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = U.d_2.Z(this.changed | 1);
                AppComponents.ServerCard((String) this.value, this.modifier, (String) this.payload, this.enabled, this.visible, (m2.f_2) this.callback, composer2, updateChangedFlags2, this.flags);
                return Z1.G_2.a;
            default:
                U.n_2 composer3 = (U.n_2) obj;
                // The tile branch passes changed, flags and the unboxed Integer through untouched
                // and returns showServiceTile's result.
                int intValue = ((Integer) obj2).intValue();
                return ServerScreenKt.showServiceTile(this.changed, (Svc) this.value, this.enabled, this.visible, this.modifier, (m2.a_2) this.payload, (m2.c_2) this.callback, this.flags, composer3, intValue);
        }
    }
}
