/*
 * Binds one U.g0_2 value to a case index and, when invoked with one argument, passes both to one
 * of sixteen setters across the apps, home, connectors, edit, flows, routines and server screens.
 * Most cases expect a String, but case 10 and the default case unbox a Boolean and case 12 expects
 * an L0.A_2. The argument type must therefore match the chosen index.
 */
package fun.harshit.keelassistant.ui;

import L0.A_2;

public final class StringActionDispatcher implements m2.c_2 {
    public final int caseIndex;
    public final U.g0_2 first;

    public StringActionDispatcher(int initialIndex, U.g0_2 selected) {
        this.caseIndex = initialIndex;
        this.first = selected;
    }

    @Override
    public final Object invoke(Object value) {
        // A wrong argument type throws ClassCastException only when its case runs. A null passes
        // through the String and L0.A_2 cases but throws on unboxing in case 10 and the default
        // case.
        switch (this.caseIndex) {
            case 0:
                return AppsScreenKt$AppsScreen$1.toggleSelection(this.first, (String) value);
            case 1:
                return AssistantHomeKt$AssistantHome$6$1$2.setFocus(this.first, (String) value);
            case 2:
                return AssistantHomeKt$AssistantHome$6$1$2$4.setFocus(this.first, (String) value);
            case 3:
                return ConnectorsScreenKt$ConnectorsScreen$2.toggleSelection(this.first, (String) value);
            case 4:
                return EditUiKt$AutoReplyControls$1.setTemplateText(this.first, (String) value);
            case 5:
                return FlowsScreenKt$FlowsScreen$7$16.setEditing(this.first, (String) value);
            case 6:
                return FlowsScreenKt$FlowsScreen$7$16.setScreen(this.first, (String) value);
            case 7:
                return RoutinesScreenKt$RoutineEditor$1.updateName(this.first, (String) value);
            case 8:
                return RoutinesScreenKt$RoutineEditor$1.updateTime(this.first, (String) value);
            case 9:
                return RoutinesScreenKt$RoutineEditor$1.updatePrompt(this.first, (String) value);
            case 10:
                boolean on = (Boolean) value;
                return RoutinesScreenKt$RoutineEditor$1.updateOn(this.first, on);
            case 11:
                return ServerScreenKt$TokenSetup$1.setToken(this.first, (String) value);
            case 12:
                return ConnectorsScreenKt.copyPairingCode(this.first, (A_2) value);
            case 13:
                return FlowsScreenKt.setRunLogSearch(this.first, (String) value);
            case 14:
                return ServerScreenKt.setSearchText(this.first, (String) value);
            // Index 15 and any unlisted index unbox the argument as a Boolean, so such an index
            // called with a String throws here.
            default:
                boolean flag = (Boolean) value;
                return ServerScreenKt.setBoolValue(this.first, flag);
        }
    }
}
