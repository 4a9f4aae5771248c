/*
 * Reacts to a choice in a dialog by passing the captured state holder and label to one of four
 * selection handlers, chosen by kind. The same label is reused on every invoke.
 */
package fun.harshit.keelassistant.flow.ui;

import U.g0_2;

import kotlin.jvm.functions.Function0;

public final class DialogSupplier implements Function0 {

    public DialogSupplier(String label, g0_2 state, int kind) {
        this.kind = kind;
        this.label = label;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return EditorUiKt$ConditionDialog$2$1.setKind(state, label);
            case 1: return EditorUiKt$ScheduleDialog$2$1.selectKind(state, label);
            case 2: return ServerUiKt$WatchDialog$3$3.selectMember(state, label);
            // Kinds other than 0 to 2 all go to the field selector of the watch dialog.
            default: return ServerUiKt$WatchDialog$3$6$1.selectField(state, label);
        }
    }

    public final int kind;
    public final String label;
    public final g0_2 state;
}
