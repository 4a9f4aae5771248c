/*
 * Runs one of three connector actions with no input, picked by kind: 0 opens the Instagram login,
 * 1 the Instagram fallback, and any other value the web panel URL. Each receives the stored
 * Context and Connector.
 */
package fun.harshit.keelassistant.ui;

import android.content.Context;

import fun.harshit.keelassistant.data.Connector;

public final class ConnectorActionSupplier implements m2.a_2 {
    public final int kind;
    public final Context context;
    public final Connector connector;

    public ConnectorActionSupplier(Context context, Connector connector, int kind) {
        this.kind = kind;
        this.context = context;
        this.connector = connector;
    }

    @Override
    public final Object invoke() {
        // The result of the chosen call is returned unchanged.
        switch (this.kind) {
            case 0:
                return ConnectorsScreenKt.openInstagramLogin(this.context, this.connector);
            case 1:
                return ConnectorsScreenKt.openInstagramFallback(this.context, this.connector);
            default:
                return ConnectorsScreenKt.openWebPanelUrl(this.context, this.connector);
        }
    }
}
