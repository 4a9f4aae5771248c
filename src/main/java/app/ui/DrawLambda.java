package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DrawLambda implements Function1 {

    // 0 = edge fade drawing, 1 = progress layer transform, otherwise state layer transform
    public final int kind;
    public final float radius;
    public final Object state;

    /**
     * Kind 0 expects provider to be a v.y0_2. Other kinds except 1 expect a U.h1_2. Kind 1 passed
     * here still casts state to u.c_2 in invoke.
     */
    public DrawLambda(float f, Object provider, int kind) {
        this.kind = kind;
        this.radius = f;
        this.state = provider;
    }

    public DrawLambda(u.c_2 anim, float dist) {
        kind = 1;
        this.state = anim;
        this.radius = dist;
    }

    @Override
    public final Object invoke(Object p) {
        switch (kind) {
            case 0: {
                // Draws the content, then a gradient band over each edge whose flag is set.
                E0.L_2 scope = (E0.L_2) p;
                scope.a();
                float fadePx = scope.I(radius);
                v.y0_2 edges = (v.y0_2) state;
                boolean startVisible = edges.a();
                p0.g_2 canvas = scope.c;
                // Each edge band is drawn only when its flag is set. Both, either or neither may
                // appear over the content drawn first.
                if (startVisible) {
                    n0.U_2 brush = n0.s_2.a(n0.t_2.Companion, a2.r_2.t0(new n0.B_2[]{new n0.B_2(n0.B_2.f), new n0.B_2(n0.B_2.b)}), 0.0f, fadePx);
                    p0.g_2.P(scope, brush, 0L, Z0.a_2.f(fadePx, m0.k_2.b(canvas.g())), 0.0f, null, 6, 58);
                }
                if (edges.d()) {
                    // The end band spans the last fadePx of d(size), so it ends flush with that
                    // edge. With d = 300 and fadePx = 24 it covers 276 to 300.
                    n0.U_2 verticalGradient = n0.s_2.a(n0.t_2.Companion, a2.r_2.t0(new n0.B_2[]{new n0.B_2(n0.B_2.b), new n0.B_2(n0.B_2.f)}), m0.k_2.d(canvas.g()) - fadePx, m0.k_2.d(canvas.g()));
                    long packOffset = Z0.a_2.e(m0.k_2.d(canvas.g()) - fadePx, 0.0f);
                    p0.g_2.P(scope, verticalGradient, packOffset, Z0.a_2.f(fadePx, m0.k_2.b(canvas.g())), 0.0f, null, 6, 56);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                // Fades the layer in and slides it by the remaining animated progress.
                n0.m0_2 layer = (n0.m0_2) p;
                // The animated value is read on every invocation, so each draw uses the latest
                // progress.
                float f = ((Number) ((u.c_2) state).d()).floatValue();
                layer.a(Z.r_2.x(f, 0.0f, 1.0f));
                layer.K((1.0f - Z.r_2.u(f, 1.0f)) * radius);
                return Unit.INSTANCE;
            }
            default: {
                // Applies the state value and a scaled offset to the layer.
                n0.m0_2 layer = (n0.m0_2) p;
                layer.h(((Number) ((U.h1_2) state).getValue()).floatValue());
                // The offset scales linearly with radius. A radius of 2 gives 24.
                layer.d(radius * 12.0f);
                return Unit.INSTANCE;
            }
        }
    }
}
