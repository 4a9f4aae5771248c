/*
 * Invokes one of two cap handlers on the settings screen with no input. Kind 0 calls decreaseCap,
 * and any other kind calls increaseCap. Both receive the stored number, setting, owner, source,
 * loadState and filter in the same order, so the two directions differ only in the method called.
 */
package fun.harshit.keelassistant.ui;

import X1.f2_2;

import fun.harshit.keelassistant.data.TypeSetting;

public final class SettingSupplier implements m2.a_2 {
    public final int kind;
    /**
     * Held as a boxed Integer, so it may be null and is forwarded unchanged to either handler.
     */
    public final Integer number;
    public final TypeSetting setting;
    public final x2.v_2 owner;
    public final U.g0_2 source;
    public final LoadState loadState;
    public final f2_2 filter;

    public SettingSupplier(Integer number, TypeSetting setting, x2.v_2 owner, U.g0_2 source, LoadState loadState, f2_2 filter, int kind) {
        this.kind = kind;
        this.number = number;
        this.setting = setting;
        this.owner = owner;
        this.source = source;
        this.loadState = loadState;
        this.filter = filter;
    }

    @Override
    public final Object invoke() {
        // Values outside 0, such as 1 or -1, all reach increaseCap.
        switch (this.kind) {
            case 0:
                return SettingsScreenKt$SettingsScreen$1$2$1$1.decreaseCap(this.number, this.setting, this.owner, this.source, this.loadState, this.filter);
            default:
                return SettingsScreenKt$SettingsScreen$1$2$1$1.increaseCap(this.number, this.setting, this.owner, this.source, this.loadState, this.filter);
        }
    }
}
