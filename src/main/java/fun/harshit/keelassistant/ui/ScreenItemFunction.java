/*
 * Defers redrawing one item-based panel until a composer and int arrive in invoke(). The
 * constructor captures the item, a callback and a slot number, and the kind selects which of seven
 * screen functions receives them. The callback is stored as Z1.f_2 and cast to a zero-argument
 * function for every kind except 5, which casts it to a one-argument function.
 */
package fun.harshit.keelassistant.ui;

import fun.harshit.keelassistant.data.AppRow;
import fun.harshit.keelassistant.data.AutoReply;
import fun.harshit.keelassistant.data.Connector;
import fun.harshit.keelassistant.data.Run;

public final class ScreenItemFunction implements m2.Function2 {
    public final int kind;
    public final Z1.f_2 obj;
    public final Object state;
    public final int slot;

    /**
     * The item comes first here but lands in state. Its type must match the kind, for example a
     * Run for kind 4, or an AutoReply for kind 6 and any unmatched kind.
     */
    public ScreenItemFunction(Object item, Z1.f_2 callback, int slot, int kind) {
        this.kind = kind;
        this.state = item;
        this.obj = callback;
        // Passed unchanged as the third argument of every target.
        this.slot = slot;
    }

    @Override // m2.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        U.Composer composer = (U.Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        switch (kind) {
            case 0: {
                Z1.f_2 callback = this.obj;
                int slot = this.slot;
                return InboxScreenKt.OutcomeCardRestart((Outcome) this.state, (m2.Function0) callback, slot, composer, changed);
            }
            case 1: {
                Z1.f_2 callback = this.obj;
                int slot = this.slot;
                return AppsScreenKt.showAppDetail((AppRow) this.state, (m2.Function0) callback, slot, composer, changed);
            }
            case 2: {
                Z1.f_2 callback = this.obj;
                int slot = this.slot;
                return ConnectorsScreenKt.googlePanelRelay((Connector) this.state, (m2.Function0) callback, slot, composer, changed);
            }
            case 3: {
                Z1.f_2 callback = this.obj;
                int slot = this.slot;
                return FlowsScreenKt.recomposeRunLog((FlowsModel) this.state, (m2.Function0) callback, slot, composer, changed);
            }
            case 4: {
                Z1.f_2 callback = this.obj;
                int slot = this.slot;
                return RunsScreenKt.updateRunDetail((Run) this.state, (m2.Function0) callback, slot, composer, changed);
            }
            // Kind 5 is the only case whose callback is cast to m2.Function1 and whose item is a
            // ChangeController.
            case 5: {
                Z1.f_2 callback = this.obj;
                int slot = this.slot;
                return ServerScreenKt.showChangeDialogs((ChangeController) this.state, (m2.Function1) callback, slot, composer, changed);
            }
            default: {
                Z1.f_2 callback = this.obj;
                int slot = this.slot;
                return SettingsScreenKt.recomposeAutoReplyCard((AutoReply) this.state, (m2.Function0) callback, slot, composer, changed);
            }
        }
    }
}
