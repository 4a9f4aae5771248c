/*
 * Produces initial values for the editor and server screens. Kind picks one of seventeen
 * factories, which cover flag and interval states, preset flows and server screen states. Each
 * invoke calls its factory again, so callers get whatever that factory returns on that call.
 */
package fun.harshit.keelassistant.flow.ui;

import kotlin.jvm.functions.Function0;

public final class EditorPresetSupplier implements Function0 {

    public EditorPresetSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return EditorUiKt.newRunSheetFlag();
            case 1: return EditorUiKt.newDeleteFlagState();
            case 2: return EditorUiKt.newSimulateFlagState();
            case 3: return EditorUiKt.defaultIntervalState();
            case 4: return EditorUiKt.defaultEveryMinutesState();
            // Kinds 5 to 12 return preset flows from PresetsKt rather than editor state.
            case 5: return PresetsKt.weeklySummaryFlow();
            case 6: return PresetsKt.batteryWarningFlow();
            case 7: return PresetsKt.carBluetoothFlow();
            case 8: return PresetsKt.followUpFlow();
            case 9: return PresetsKt.bankLinkFlow();
            case 10: return PresetsKt.morningRoutineFlow();
            case 11: return PresetsKt.serverAlertFlow();
            case 12: return PresetsKt.externalFireFlow();
            case 13: return ServerUiKt.createSearchState();
            case 14: return ServerUiKt.createBlankState();
            case 15: return ServerUiKt.createIntervalState();
            // Kind 16 and every other unlisted kind fall through to the lifetime-days factory.
            default: return ServerUiKt.createLifetimeDaysState();
        }
    }

    public final int kind;
}
