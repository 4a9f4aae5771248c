/*
 * On every change notification, whatever the selfChange flag, re-reads
 * SystemSettingsState.readSettings() and passes the result to settingsState.i.
 */
package app.ui;

import android.database.ContentObserver;
import android.os.Handler;

public final class SettingsContentObserver extends ContentObserver {
    public SettingsContentObserver(Handler handler) {
        super(handler);
    }

    @Override
    public final void onChange(boolean z) {
        SystemSettingsState.settingsState.i(SystemSettingsState.readSettings());
    }
}
