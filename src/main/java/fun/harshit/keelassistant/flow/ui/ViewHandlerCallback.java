/*
 * Stores only a selector and forwards the argument of invoke to one of fourteen static targets.
 */
package fun.harshit.keelassistant.flow.ui;

import android.content.Context;
import android.webkit.WebView;

import fun.harshit.keelassistant.flow.engine.Step;

import java.util.Map;

public final class ViewHandlerCallback implements m2.c_2 {
    public final int kind;

    public ViewHandlerCallback(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // The selector dictates the argument type: WebView for 0, Step for 1, Map.Entry for 2 to
        // 6, String for 7, and Context for 8 to 12 and the default. A mismatch, such as selector 7
        // given a Context, throws ClassCastException at the cast.
        switch (this.kind) {
            case 0:
                return BrowserUiKt$TakeoverDialog$2.a((WebView) obj);
            case 1:
                return EditorUiKt$FlowEditor$2$5.e((Step) obj);
            case 2:
                return ServerUiKt$ServerScreen$1$6.a((Map.Entry) obj);
            case 3:
                return ServerUiKt$WatchDialog$3$9$1$1.b((Map.Entry) obj);
            case 4:
                return EditorUiKt.z0((Map.Entry) obj);
            case 5:
                return EditorUiKt.j0((Map.Entry) obj);
            case 6:
                return EditorUiKt.r((Map.Entry) obj);
            case 7:
                return EditorUiKt.X((String) obj);
            case 8:
                return ManageUiKt.f((Context) obj);
            case 9:
                return ManageUiKt.n((Context) obj);
            case 10:
                return ManageUiKt.j((Context) obj);
            case 11:
                return ManageUiKt.g((Context) obj);
            case 12:
                return ManageUiKt.a((Context) obj);
            // Covers 13 and every other selector outside 0 to 12.
            default:
                return ManageUiKt.k((Context) obj);
        }
    }
}
