/*
 * Holds the values needed to fill a lazy list and hands them, together with the list scope passed
 * to invoke(), to one of two content builders. Kind 0 builds the inbox list and kind 1 the
 * activity feed. The two constructors store their arguments in overlapping fields, so a field's
 * type depends on the kind, and the matching branch casts it back.
 */
package fun.harshit.keelassistant.ui;

import X1.f2_2;

public final class InboxScreenFunction implements m2.Function1 {
    public final int kind;
    public final LoadState loadState;
    public final f2_2 navigator;
    public final U.g0_2 state;
    public final Object obj;
    public final Object state2;
    public final x2.v_2 state3;

    /**
     * Kind 1: the second and third load states go into obj and state2, and the scope into state3.
     * This is why the default branch casts those fields to LoadState and C2.c_2.
     */
    public InboxScreenFunction(LoadState loadState, LoadState secondLoadState, LoadState thirdLoadState, C2.c_2 scope, f2_2 navigator, U.g0_2 state) {
        this.kind = 1;
        this.loadState = loadState;
        this.obj = secondLoadState;
        this.state2 = thirdLoadState;
        this.state3 = scope;
        this.navigator = navigator;
        this.state = state;
    }

    /**
     * Kind 0: data sits in obj and the second state holder in state2. Case 0 casts them back to
     * InboxData and U.g0_2.
     */
    public InboxScreenFunction(InboxData data, U.g0_2 state, x2.v_2 scope, f2_2 navigator, LoadState loadState, U.g0_2 state2) {
        this.kind = 0;
        this.obj = data;
        this.state = state;
        this.state3 = scope;
        this.navigator = navigator;
        this.loadState = loadState;
        this.state2 = state2;
    }

    @Override // m2.Function1
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0: {
                B.LazyListScope lazyListScope = (B.LazyListScope) arg;
                f2_2 navigator = this.navigator;
                LoadState loadState = this.loadState;
                return InboxScreenKt$InboxScreen$1.buildInboxContent((InboxData) this.obj, this.state, this.state3, navigator, loadState, (U.g0_2) this.state2, lazyListScope);
            }
            default: {
                B.LazyListScope lazyListScope = (B.LazyListScope) arg;
                C2.c_2 scope = (C2.c_2) this.state3;
                f2_2 navigator = this.navigator;
                return ActivityScreenKt.buildActivityFeed(this.loadState, (LoadState) this.obj, (LoadState) this.state2, scope, navigator, this.state, lazyListScope);
            }
        }
    }
}
