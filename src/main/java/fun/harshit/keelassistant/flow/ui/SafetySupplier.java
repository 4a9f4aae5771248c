/*
 * Captures one SafetyConfig and on invoke passes it alone to one of three static targets; 0 and 1
 * pick their own, and every other selector takes the third.
 */
package fun.harshit.keelassistant.flow.ui;

import fun.harshit.keelassistant.flow.engine.SafetyConfig;

public final class SafetySupplier implements m2.a_2 {
    public final int kind;

    public final SafetyConfig config;

    public SafetySupplier(SafetyConfig safetyConfig, int i) {
        this.kind = i;
        this.config = safetyConfig;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ComposableSingletons$ManageUiKt$3$3.c(this.config);
            case 1:
                return ComposableSingletons$ManageUiKt$3$3.e(this.config);
            default:
                return ComposableSingletons$ManageUiKt$3$3.a(this.config);
        }
    }
}
