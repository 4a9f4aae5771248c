/*
 * Captures one value at construction, and on invoke casts it to the type its selector expects
 * (Context, U.d0_2, c.g_2 or List), then returns the matching static call's result.
 */
package fun.harshit.keelassistant.flow.ui;

import android.content.Context;

import java.util.List;

public final class ContextSupplier implements m2.a_2 {
    public final int kind;

    public final Object subject;

    public ContextSupplier(int i, Object obj) {
        this.kind = i;
        this.subject = obj;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ComposableSingletons$ManageUiKt$2$1.b((Context) this.subject);
            case 1:
                return ComposableSingletons$ManageUiKt$2$1.a((U.d0_2) this.subject);
            case 2:
                return ManageUiKt$ImportExportScreen$1$1.a((c.g_2) this.subject);
            // Every selector above 2, and any negative one, reaches the List branch.
            default:
                return BrowserUiKt.e((List) this.subject);
        }
    }
}
