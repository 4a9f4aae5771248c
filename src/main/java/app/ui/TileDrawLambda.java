/*
 * A drawing callback whose branch is fixed by the constructor used: kind 0 draws a bar itself,
 * kind 1 hands off to TilesKt.drawTileRing and kind 2 to TilesKt.drawSparkbars, each with the
 * stored color and span.
 */
package app.ui;

import fun.harshit.keelassistant.ui.TilesKt;

import java.util.List;

public final class TileDrawLambda implements m2.c_2 {
    /**
     * The three constructors differ only in parameter order: (color, span, holder) gives 1,
     * (color, holder, span) gives 0 and (list, color, span) gives 2.
     */
    public final int kind;
    public final long color;
    public final long span;
    public final Object data;

    public TileDrawLambda(long color, long span, U.h1_2 holder) {
        this.kind = 1;
        this.color = color;
        this.span = span;
        this.data = holder;
    }

    @Override // m2.c_2
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                p0.g_2 drawScope = (p0.g_2) obj;
                // The whole area is filled with color first, so the bar drawn in span sits on top.
                p0.g_2.p0(drawScope, this.color, 0L, 0L, 0.0f, 126);
                float fullWidth = m0.k_2.d(drawScope.g());
                float progress = ((Number) ((U.h1_2) this.data).getValue()).floatValue();
                // NaN progress becomes 0; otherwise Z.r_2.x bounds it with 0 and 1 before it is
                // multiplied by fullWidth, and a result of 0 or less draws no bar.
                float filled = (Float.isNaN(progress) ? 0.0f : Z.r_2.x(progress, 0.0f, 1.0f)) * fullWidth;
                if (filled > 0.0f) {
                    long barSize = Z0.a_2.f(Z.r_2.s(filled, m0.k_2.b(drawScope.g())), m0.k_2.b(drawScope.g()));
                    // The corner radius is half the b value, used for both components.
                    float radius = m0.k_2.b(drawScope.g()) / 2.0f;
                    long cornerRadius = Z0.d_2.h(radius, radius);
                    p0.g_2.p(drawScope, this.span, 0L, barSize, cornerRadius, null, 242);
                }
                return Z1.G_2.a;
            case 1:
                return TilesKt.drawTileRing(this.color, this.span, (U.h1_2) this.data, (p0.g_2) obj);
            default:
                return TilesKt.drawSparkbars((List) this.data, this.color, this.span, (p0.g_2) obj);
        }
    }

    public TileDrawLambda(long color, U.h1_2 holder, long span) {
        this.kind = 0;
        this.color = color;
        this.data = holder;
        this.span = span;
    }

    public TileDrawLambda(List list, long color, long span) {
        this.kind = 2;
        this.data = list;
        this.color = color;
        this.span = span;
    }
}
