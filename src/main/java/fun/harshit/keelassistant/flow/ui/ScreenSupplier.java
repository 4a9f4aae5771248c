/*
 * Carries no captured values, only a selector, and on invoke returns the result of one of thirty
 * argument-free static calls. Since nothing else is stored, two instances with the same selector
 * behave identically.
 */
package fun.harshit.keelassistant.flow.ui;

public final class ScreenSupplier implements m2.a_2 {
    public final int kind;

    public ScreenSupplier(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        // Selectors are grouped by target class: 0 to 5 go to ComposableSingletons$ManageUiKt$4, 6
        // to ManageUiKt$ImportExportScreen$1, 7 to 11 to BrowserUiKt and 12 onward to EditorUiKt.
        // The numbers do not follow method-name order (3 calls a, while 0 calls e), so look up the
        // branch before reusing a selector.
        switch (this.kind) {
            case 0:
                return ComposableSingletons$ManageUiKt$4.e();
            case 1:
                return ComposableSingletons$ManageUiKt$4.c();
            case 2:
                return ComposableSingletons$ManageUiKt$4.b();
            case 3:
                return ComposableSingletons$ManageUiKt$4.a();
            case 4:
                return ComposableSingletons$ManageUiKt$4.f();
            case 5:
                return ComposableSingletons$ManageUiKt$4.d();
            case 6:
                return ManageUiKt$ImportExportScreen$1.b();
            case 7:
                return BrowserUiKt.o();
            case 8:
                return BrowserUiKt.s();
            case 9:
                return BrowserUiKt.m();
            case 10:
                return BrowserUiKt.g();
            case 11:
                return BrowserUiKt.d();
            case 12:
                return EditorUiKt.G();
            case 13:
                return EditorUiKt.E0();
            case 14:
                return EditorUiKt.a0();
            case 15:
                return EditorUiKt.y();
            case 16:
                return EditorUiKt.t0();
            case 17:
                return EditorUiKt.e0();
            case 18:
                return EditorUiKt.m();
            case 19:
                return EditorUiKt.L();
            case 20:
                return EditorUiKt.S();
            case 21:
                return EditorUiKt.k0();
            case 22:
                return EditorUiKt.v();
            case 23:
                return EditorUiKt.A();
            case 24:
                return EditorUiKt.l();
            case 25:
                return EditorUiKt.B();
            case 26:
                return EditorUiKt.d();
            case 27:
                return EditorUiKt.U();
            case 28:
                return EditorUiKt.p0();
            // Reached by 29 and by any selector outside 0 to 28.
            default:
                return EditorUiKt.A0();
        }
    }
}
