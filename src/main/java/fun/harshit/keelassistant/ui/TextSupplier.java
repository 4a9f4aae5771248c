/*
 * Passes the stored m2.c_2 transform and text, with no further input, to
 * ServerScreenKt$ServiceGrid$1.selectService for kind 0 or to ServerScreenKt.invokeWithString for
 * any other kind.
 */
package fun.harshit.keelassistant.ui;

public final class TextSupplier implements m2.a_2 {
    public final int kind;
    public final String text;
    public final m2.c_2 transform;

    public TextSupplier(int kind, String text, m2.c_2 transform) {
        this.kind = kind;
        this.transform = transform;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ServerScreenKt$ServiceGrid$1.selectService(this.transform, this.text);
            default:
                return ServerScreenKt.invokeWithString(this.transform, this.text);
        }
    }
}
