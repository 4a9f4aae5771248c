/*
 * Applies a captured string to the A_2 given to invoke(). Kind 0 uses the tile's own
 * setDescription, and any other kind uses the one in TilesKt.
 */
package fun.harshit.keelassistant.ui;

import L0.A_2;

public final class TileInvoker implements m2.Function1 {
    public final int kind;

    public final String obj;

    public TileInvoker(String str, int kind) {
        this.kind = kind;
        this.obj = str;
    }

    @Override // m2.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return TilesKt$Tile$1.setDescription(this.obj, (A_2) obj);
            default:
                return TilesKt.setDescription(this.obj, (A_2) obj);
        }
    }
}
