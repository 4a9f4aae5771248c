/*
 * Turns a Boolean toggle value into a call on a settings or ask-agent handler, chosen by the kind
 * fixed at construction. The six-argument constructor takes kind from its caller and stores a
 * TypeSetting. The five-argument one fixes kind 2 and stores a U.g0_2 in the same setting field.
 * The cast in invoke therefore only holds when kind and constructor agree. Each call unboxes the
 * value and forwards it with the captured fields, and nothing is kept between calls.
 */
package fun.harshit.keelassistant.ui;

import X1.f2_2;

import fun.harshit.keelassistant.data.TypeSetting;

public final class BooleanSettingTransform implements m2.c_2 {
    public final int kind;
    /**
     * Declared as Object because it holds a TypeSetting for kinds 0 and 1 and a U.g0_2 for kind 2.
     */
    public final Object setting;
    public final x2.v_2 owner;
    public final U.g0_2 first;
    public final f2_2 filter;
    public final LoadState loadState;

    public BooleanSettingTransform(TypeSetting setting, x2.v_2 owner, U.g0_2 first, LoadState loadState, f2_2 filter, int kind) {
        this.kind = kind;
        this.setting = setting;
        this.owner = owner;
        this.first = first;
        this.loadState = loadState;
        this.filter = filter;
    }

    public BooleanSettingTransform(U.g0_2 first, x2.v_2 owner, U.g0_2 setting, f2_2 filter, LoadState loadState) {
        this.kind = 2;
        this.first = first;
        this.owner = owner;
        this.setting = setting;
        this.filter = filter;
        this.loadState = loadState;
    }

    @Override
    public final Object invoke(Object value) {
        // Any kind other than 0 or 1 falls to the default branch, so a six-argument instance built
        // with kind 5 still takes the ask-agent path and casts setting to U.g0_2.
        switch (this.kind) {
            case 0: {
                // Unboxing throws NullPointerException on a null value, and the cast throws
                // ClassCastException on a non-Boolean.
                boolean checked = ((Boolean) value).booleanValue();
                LoadState capturedLoadState = this.loadState;
                f2_2 logResult = this.filter;
                return SettingsScreenKt$SettingsScreen$1$2$1$1.toggleEnabled((TypeSetting) this.setting, this.owner, this.first, capturedLoadState, logResult, checked);
            }
            case 1: {
                boolean checked = ((Boolean) value).booleanValue();
                LoadState capturedLoadState = this.loadState;
                f2_2 logResult = this.filter;
                return SettingsScreenKt$SettingsScreen$1$2$1$1.toggleTrust((TypeSetting) this.setting, this.owner, this.first, capturedLoadState, logResult, checked);
            }
            default: {
                f2_2 logResult = this.filter;
                LoadState capturedLoadState = this.loadState;
                boolean checked = ((Boolean) value).booleanValue();
                // Argument order differs from the other branches: first leads, and filter comes
                // before loadState.
                return ActivityScreenKt$AskAgentCard$1$1.onAskAgentToggled(this.first, this.owner, (U.g0_2) this.setting, logResult, capturedLoadState, checked);
            }
        }
    }
}
