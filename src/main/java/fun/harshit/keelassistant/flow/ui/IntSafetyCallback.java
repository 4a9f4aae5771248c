/*
 * Applies an incoming value to one of fourteen static targets, each given the same captured
 * SafetyConfig and U.d0_2 value. The selector fixes both the target and the type the argument must
 * have: Integer for 0 to 8, 12 and the default, Boolean for 9, and String for 10 and 11.
 */
package fun.harshit.keelassistant.flow.ui;

import fun.harshit.keelassistant.flow.engine.SafetyConfig;

public final class IntSafetyCallback implements m2.c_2 {
    public final int kind;

    public final SafetyConfig config;

    public final U.d0_2 scope;

    public IntSafetyCallback(SafetyConfig safetyConfig, U.d0_2 lifecycleRef, int i) {
        this.kind = i;
        this.config = safetyConfig;
        this.scope = lifecycleRef;
    }

    @Override
    public final Object invoke(Object obj) {
        // Read once before the switch; each branch passes the config first, the captured value
        // second and the converted argument last.
        int i = this.kind;
        SafetyConfig safetyConfig = this.config;
        U.d0_2 lifecycleRef = this.scope;
        switch (i) {
            case 0:
                // Because of unboxing, a null Integer throws NullPointerException here and in
                // every other numeric or Boolean branch, while the String branches pass a null
                // through.
                return ComposableSingletons$ManageUiKt$3$2.f(safetyConfig, lifecycleRef, ((Integer) obj).intValue());
            case 1:
                return ComposableSingletons$ManageUiKt$3$2.c(safetyConfig, lifecycleRef, ((Integer) obj).intValue());
            case 2:
                return ComposableSingletons$ManageUiKt$3$2.a(safetyConfig, lifecycleRef, ((Integer) obj).intValue());
            case 3:
                return ComposableSingletons$ManageUiKt$3$2.i(safetyConfig, lifecycleRef, ((Integer) obj).intValue());
            case 4:
                return ComposableSingletons$ManageUiKt$3$2.e(safetyConfig, lifecycleRef, ((Integer) obj).intValue());
            case 5:
                return ComposableSingletons$ManageUiKt$3$2.b(safetyConfig, lifecycleRef, ((Integer) obj).intValue());
            case 6:
                return ComposableSingletons$ManageUiKt$3$2.g(safetyConfig, lifecycleRef, ((Integer) obj).intValue());
            case 7:
                return ComposableSingletons$ManageUiKt$3$2.h(safetyConfig, lifecycleRef, ((Integer) obj).intValue());
            case 8:
                return ComposableSingletons$ManageUiKt$3$2.d(safetyConfig, lifecycleRef, ((Integer) obj).intValue());
            case 9:
                // For example, selector 9 given an Integer throws ClassCastException at this cast,
                // before the target is entered.
                return ComposableSingletons$ManageUiKt$3$4.b(safetyConfig, lifecycleRef, ((Boolean) obj).booleanValue());
            case 10:
                return ComposableSingletons$ManageUiKt$3$4.d(safetyConfig, lifecycleRef, (String) obj);
            case 11:
                return ComposableSingletons$ManageUiKt$3$4.a(safetyConfig, lifecycleRef, (String) obj);
            case 12:
                return ComposableSingletons$ManageUiKt$3$4.c(safetyConfig, lifecycleRef, ((Integer) obj).intValue());
            // Selector 13 and any value outside 0 to 12 land here.
            default:
                return ComposableSingletons$ManageUiKt$3$5.a(safetyConfig, lifecycleRef, ((Integer) obj).intValue());
        }
    }
}
