/*
 * Pairs one captured object with the argument of invoke() and forwards both to one of eight
 * handlers chosen by kind. The captured object comes first in every call, and each branch casts
 * both values to its handler's types.
 */
package fun.harshit.keelassistant.ui;

import L0.A_2;

import U.J_2;

import X1.f2_2;

import android.content.Context;

import fun.harshit.keelassistant.data.AppRow;
import fun.harshit.keelassistant.data.JobDef;
import fun.harshit.keelassistant.data.Qr;
import fun.harshit.keelassistant.flow.engine.Flow;
import fun.harshit.keelassistant.flow.runtime.Need;

public final class ScreenMapperFunction implements m2.Function1 {
    public final int kind;
    public final Object obj;

    /**
     * obj must suit the kind: a Flow for kind 0, a Context for kind 4, or an f2_2 for kind 7 and
     * any unmatched kind.
     */
    public ScreenMapperFunction(int kind, Object obj) {
        this.kind = kind;
        this.obj = obj;
    }

    @Override // m2.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return FlowsScreenKt$FlowRow$4.describeToggle((Flow) this.obj, (A_2) obj);
            case 1:
                return FlowsScreenKt$TakeoverView$1$1$5$1$2.showSettingsTooltip((PermUi) this.obj, (A_2) obj);
            case 2:
                return AppsScreenKt.describeAppCell((AppRow) this.obj, (A_2) obj);
            case 3:
                // Kind 3 passes the captured QR matrix together with the p0.g_2 argument to
                // drawQrModules.
                return ConnectorsScreenKt.drawQrModules((Qr.Matrix) this.obj, (p0.g_2) obj);
            case 4:
                return FlowsScreenKt.isPermissionGranted((Context) this.obj, (Need) obj);
            case 5:
                return HomeScreenKt.onSpeakerDispose((Speaker) this.obj, (J_2) obj);
            case 6:
                return ServerScreenKt.requestJobRun((ChangeController) this.obj, (JobDef) obj);
            default:
                return ServerScreenKt.requireUnlockThen((f2_2) this.obj, (m2.Function0) obj);
        }
    }
}
