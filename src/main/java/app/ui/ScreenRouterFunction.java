/*
 * Dispatches on id to one of six screen functions. It passes the stored data and state, cast to
 * the types that function expects, together with changed, mask and the composer and Integer
 * received by invoke. If data or state does not match the casts for its id, a ClassCastException
 * is thrown.
 */
package app.ui;

import fun.harshit.keelassistant.data.Qr;
import fun.harshit.keelassistant.flow.engine.BrowserGateway;
import fun.harshit.keelassistant.flow.ui.BrowserUiKt;
import fun.harshit.keelassistant.today.DayPlan;
import fun.harshit.keelassistant.today.TodayModel;
import fun.harshit.keelassistant.today.TodayUiKt;
import fun.harshit.keelassistant.ui.CommonKt;
import fun.harshit.keelassistant.ui.ConnectorsScreenKt;

import java.util.ArrayList;
import java.util.List;

public final class ScreenRouterFunction implements m2.e_2 {
    public final int id;
    public final Object data;
    public final Object state;
    public final int changed;
    public final int mask;

    /**
     * Argument order differs from field order: the third argument becomes id, and the first two
     * become changed and mask.
     */
    public ScreenRouterFunction(int i, int i2, int i3, Object obj, Object obj2) {
        this.id = i3;
        this.data = obj;
        this.state = obj2;
        this.changed = i;
        this.mask = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.id;
        switch (i) {
            case 0: {
                U.n_2 composer = (U.n_2) obj;
                ((Integer) obj2).getClass();
                int thatChange = U.d_2.Z(this.mask | 1);
                AppComponents.flowItems((ArrayList) this.data, (g0.q_2) this.state, this.changed, composer, thatChange);
                return Z1.G_2.a;
            }
            case 1: {
                U.n_2 composer = (U.n_2) obj;
                Object that = obj2;
                int thatChange = (Integer) that;
                int i2 = this.changed;
                int mask = this.mask;
                BrowserGateway gateway = (BrowserGateway) this.state;
                // Cases 1 to 5 return whatever the called function returns, passing changed and
                // mask as separate arguments along with the unboxed Integer.
                return BrowserUiKt.showBrowserScreen((m2.a_2) this.data, gateway, i2, mask, composer, thatChange);
            }
            case 2: {
                U.n_2 composer = (U.n_2) obj;
                Object that = obj2;
                int thatChange = (Integer) that;
                return TodayUiKt.renderNoPlan((DayPlan) this.data, (g0.q_2) this.state, this.changed, this.mask, composer, thatChange);
            }
            case 3: {
                U.n_2 composer = (U.n_2) obj;
                Object that = obj2;
                int thatChange = (Integer) that;
                return TodayUiKt.renderTodayHeader((TodayModel) this.data, (g0.q_2) this.state, this.changed, this.mask, composer, thatChange);
            }
            case 4: {
                U.n_2 composer = (U.n_2) obj;
                Object that = obj2;
                int thatChange = (Integer) that;
                int i2 = this.changed;
                int mask = this.mask;
                return CommonKt.fieldRowsBlock((List) this.data, (g0.q_2) this.state, i2, mask, composer, thatChange);
            }
            // Any id outside 0 to 4, negative ones included, reaches this branch.
            default: {
                U.n_2 composer = (U.n_2) obj;
                Object that = obj2;
                int thatChange = (Integer) that;
                return ConnectorsScreenKt.qrImageRelay((Qr.Matrix) this.data, (g0.q_2) this.state, this.changed, this.mask, composer, thatChange);
            }
        }
    }
}
