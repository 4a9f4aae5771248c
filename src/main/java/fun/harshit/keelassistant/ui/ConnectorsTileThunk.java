/*
 * Packs one of three click actions into a single zero-argument function object. The constructor
 * stores up to three captured values and a kind, and invoke() casts those values back and forwards
 * them to the matching static handler.
 */
package fun.harshit.keelassistant.ui;

import X1.f2_2;

import fun.harshit.keelassistant.data.Connector;

public final class ConnectorsTileThunk implements m2.Function0 {
    public final int kind;
    public final Object obj;
    public final Object state;
    public final Object state2;

    public ConnectorsTileThunk(Object first, Object second, U.g0_2 state, int kind) {
        this.kind = kind;
        this.obj = first;
        this.state = second;
        this.state2 = state;
    }

    /**
     * Always kind 0. The connector goes into state2 and onOpen into state, which are the slots
     * case 0 of invoke() reads them from.
     */
    public ConnectorsTileThunk(m2.Function1 onClick, Connector connector, m2.Function1 onOpen) {
        this.kind = 0;
        this.obj = onClick;
        this.state2 = connector;
        this.state = onOpen;
    }

    @Override // m2.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                m2.Function1 onOpen = (m2.Function1) this.state;
                return HomeScreenKt$ConnectorsTile$1.onConnectorClick((m2.Function1) this.obj, (Connector) this.state2, onOpen);
            case 1:
                U.g0_2 tokenState = (U.g0_2) this.state2;
                return ServerScreenKt$TokenSetup$1.saveToken((m2.Function0) this.obj, (f2_2) this.state, tokenState);
            // Any kind other than 0 or 1 lands here, so a kind of 5 also calls removeToken.
            default:
                U.g0_2 targetState = (U.g0_2) this.state2;
                return ServerScreenKt.removeToken((f2_2) this.obj, (U.g0_2) this.state, targetState);
        }
    }
}
