/*
 * On any broadcast, whatever its action or extras, re-reads
 * SystemSettingsState.readBroadcastValue() and stores it in broadcastState.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class ThemeChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        SystemSettingsState.broadcastState.setValue(SystemSettingsState.readBroadcastValue());
    }
}
