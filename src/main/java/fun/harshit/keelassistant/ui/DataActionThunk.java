/*
 * Binds one U.d0_2 value to a case index and, when invoked with no argument, passes it to one of
 * twelve static handlers spread over the home, flows and server screens. The value is stored once
 * and never replaced, so each call on an instance reaches the same handler with the same value.
 */
package fun.harshit.keelassistant.ui;

public final class DataActionThunk implements m2.a_2 {
    public final int caseIndex;
    public final U.d0_2 first;

    public DataActionThunk(U.d0_2 ready, int initialIndex) {
        this.caseIndex = initialIndex;
        this.first = ready;
    }

    @Override
    public final Object invoke() {
        // Indexes 1 to 5 all reach methods named bumpRefresh or bumpRefresh2, but in different
        // classes, so they are not interchangeable. Index 11 and any unlisted index fall through
        // to bumpRefreshCounter.
        switch (this.caseIndex) {
            case 0:
                return AssistantHomeKt$AssistantHome$6$1$2.showAutopilotTab(this.first);
            case 1:
                return AssistantHomeKt$AssistantHome$6$1$2.bumpRefresh(this.first);
            case 2:
                return AssistantHomeKt$AssistantHome$6$1$2.bumpRefresh2(this.first);
            case 3:
                return AssistantHomeKt$AssistantHome$6$1$2$2$1.bumpRefresh(this.first);
            case 4:
                return AssistantHomeKt$AssistantHome$6$1$2$4.bumpRefresh(this.first);
            case 5:
                return AssistantHomeKt$AssistantHome$6$1$2$5.bumpRefresh(this.first);
            case 6:
                return FlowsScreenKt$RunLog$3.showMoreRuns(this.first);
            case 7:
                return AssistantHomeKt.resetTab(this.first);
            case 8:
                return FlowsScreenKt.reloadFlows(this.first);
            case 9:
                return FlowsScreenKt.bumpTick(this.first);
            case 10:
                return ServerScreenKt.incrementCounter(this.first);
            default:
                return ServerScreenKt.bumpRefreshCounter(this.first);
        }
    }
}
