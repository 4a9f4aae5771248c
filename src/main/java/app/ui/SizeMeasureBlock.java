/*
 * Gives the child new constraints derived from its c0 result at Integer.MAX_VALUE and from the
 * incoming constraints. It then returns the scope's result for a computed width, the child's d,
 * and a DispatchLambda kind 0 block at offset (0, 0).
 */
package app.ui;

public final class SizeMeasureBlock implements m2.f_2 {
    public SizeMeasureBlock() {
    }

    @Override
    public final Object invoke(Object measureScope, Object measurable, Object constraints) {
        C0.N scope = (C0.N)measureScope;
        C0.K_2 m = (C0.K_2)measurable;
        Z0.c_2 constraints2 = (Z0.c_2)constraints;
        int minWidth = m.c0(Integer.MAX_VALUE);
        int minW = minWidth;
        // When Z0.c_2.d holds for the constraints, the width is raised to at least Z0.c_2.h; a c0
        // result of 80 against 120 gives 120.
        if (Z0.c_2.d(constraints2.a)) {
            minW = Math.max(minWidth, Z0.c_2.h(constraints2.a));
        }
        C0.W_2 p = m.a(Z0.c_2.a(constraints2.a, Math.min(Z0.c_2.j(constraints2.a), minW), minW, 0, 0, 12));
        return scope.Z(Z.r_2.y(p.c, Z0.c_2.j(constraints2.a), Math.max(Z0.c_2.j(constraints2.a), Z0.c_2.h(constraints2.a))), p.d, a2.B_2.c, new DispatchLambda(0, p));
    }
}
