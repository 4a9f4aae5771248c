/*
 * Holds a context and an app row and, when invoked with no argument, passes both to one of two
 * AppsScreenKt$AppDetail$1 methods chosen by the index fixed at construction.
 */
package fun.harshit.keelassistant.ui;

import android.content.Context;

import fun.harshit.keelassistant.data.AppRow;

public final class AppDetailThunk implements m2.a_2 {
    public final int caseIndex;
    public final Context context;
    public final AppRow row;

    public AppDetailThunk(Context context, AppRow app, int initialIndex) {
        this.caseIndex = initialIndex;
        this.context = context;
        this.row = app;
    }

    @Override
    public final Object invoke() {
        // Index 0 calls launchApp, and every other value, including negatives, calls
        // openAppSettings, so no index can fail to match.
        switch (this.caseIndex) {
            case 0:
                return AppsScreenKt$AppDetail$1.launchApp(this.context, this.row);
            default:
                return AppsScreenKt$AppDetail$1.openAppSettings(this.context, this.row);
        }
    }
}
