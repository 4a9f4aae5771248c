/*
 * A three-argument function object whose behavior is fixed by switchId at construction; the four
 * shared instances cover ids 0 to 3. Ids 0 and 1 only test the int mask in the third argument, may
 * call P() on the second argument, and return unit. Id 2 renders a section: ThemeSection.render
 * when TraceKt.isEnabled() is true, otherwise a card built through R.K2.b from AppShapes and
 * AppTheme values. Any other id takes a modifier and returns a new one from
 * androidx.compose.ui.graphics.a_2.a, after storing an animatable, an AnimationCoroutine and a
 * DispatchLambda through the second argument.
 */
package app.ui;

public final class CardLambda implements m2.f_2 {
    public static final CardLambda INSTANCE1 = new CardLambda(1);
    public static final CardLambda INSTANCE3 = new CardLambda(3);
    public static final CardLambda INSTANCE2 = new CardLambda(2);
    public static final CardLambda INSTANCE = new CardLambda(0);
    /**
     * Selects the branch in invoke; every value other than 0, 1 and 2 runs the default branch, so
     * INSTANCE3 takes it.
     */
    public final int switchId;

    public CardLambda(int switchId) {
        this.switchId = switchId;
    }

    @Override // m2.f_2
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Z1.G_2 unit = Z1.G_2.a;
        switch (this.switchId) {
            case 0:
                A.A0_2 layoutScope = (A.A0_2) obj;
                U.n_2 composer = (U.n_2) obj2;
                // Only bit 16 set with bit 1 clear passes, so mask 16 reaches the B() check while
                // masks 0 or 17 go straight to returning unit.
                if ((((Number) obj3).intValue() & 17) == 16) {
                    U.r_2 composerImpl = (U.r_2) composer;
                    if (composerImpl.B()) {
                        composerImpl.P();
                    }
                }
                return unit;
            case 1:
                A.A0_2 layoutScope2 = (A.A0_2) obj;
                U.n_2 composer2 = (U.n_2) obj2;
                // Same mask test as id 0, so ids 0 and 1 behave the same.
                if ((((Number) obj3).intValue() & 17) == 16) {
                    U.r_2 composerImpl2 = (U.r_2) composer2;
                    if (composerImpl2.B()) {
                        composerImpl2.P();
                    }
                }
                return unit;
            case 2:
                R.y2_2 scope = (R.y2_2) obj;
                U.n_2 composer3 = (U.n_2) obj2;
                int flags = ((Number) obj3).intValue();
                // When bits 2 and 4 are both clear, the f(scope) result adds 4 when true and 2
                // when false; for example flags 16 with f true becomes 20.
                if ((flags & 6) == 0) {
                    flags |= ((U.r_2) composer3).f(scope) ? 4 : 2;
                }
                // Matches masks such as 18 (bits 16 and 2 set, bits 1 and 4 clear). If the step
                // above added 4 instead of 2, bit 2 stays clear, so this early return cannot
                // happen and rendering goes on.
                if ((flags & 19) == 18) {
                    U.r_2 composerImpl3 = (U.r_2) composer3;
                    if (composerImpl3.B()) {
                        composerImpl3.P();
                        return unit;
                    }
                }
                // The two rendering paths exclude each other, and each pairs its V(key) call with
                // a p(false) on the same object before returning.
                if (TraceKt.isEnabled()) {
                    U.r_2 composerImpl4 = (U.r_2) composer3;
                    composerImpl4.V(-2033503902);
                    // flags & 14 keeps only bits 2, 4 and 8, so the bits prepared above are passed
                    // on without bits 1 and 16.
                    ThemeSection.render(scope, composerImpl4, flags & 14);
                    composerImpl4.p(false);
                    return unit;
                }
                U.r_2 composerImpl5 = (U.r_2) composer3;
                composerImpl5.V(1385925370);
                G.d_2 shape = AppShapes.cardShape();
                long containerColor = AppTheme.colorScheme().e;
                long contentColor = AppTheme.colorScheme().g;
                long borderColor = AppTheme.colorScheme().l;
                R.K2.b(scope, androidx.compose.foundation.layout.a_2.i(g0.q_2.Companion, Dimens.contentPadding()), false, shape, containerColor, contentColor, borderColor, 0L, 0L, composerImpl5, flags & 14, 388);
                composerImpl5.p(false);
                return unit;
            default:
                g0.q_2 modifier = (g0.q_2) obj;
                U.n_2 composer4 = (U.n_2) obj2;
                ((Number) obj3).intValue();
                U.r_2 composerImpl6 = (U.r_2) composer4;
                composerImpl6.V(-495502286);
                composerImpl6.V(299425734);
                // When K() yields the marker U.m_2.b, a new value is built and handed to f0();
                // otherwise the value from K() is reused as is.
                Object cachedAnimatable = composerImpl6.K();
                U.n_2.Companion.getClass();
                U.Y_2 emptyMarker = U.m_2.b;
                if (cachedAnimatable == emptyMarker) {
                    u.A_2 spec = AnimationSpecs.defaultSpec;
                    // Start fully shown when reduced motion is on
                    cachedAnimatable = u.d_2.a(ReduceMotion.isEnabled() ? 1.0f : 0.0f);
                    composerImpl6.f0(cachedAnimatable);
                }
                u.c_2 animatableState = (u.c_2) cachedAnimatable;
                composerImpl6.p(false);
                composerImpl6.V(299428429);
                // The effect is rebuilt when h(animatableState) is true or nothing was stored yet,
                // so a new animatable state always gets an AnimationCoroutine bound to it.
                boolean changed = composerImpl6.h(animatableState);
                Object cachedEffect = composerImpl6.K();
                if (changed || cachedEffect == emptyMarker) {
                    cachedEffect = new AnimationCoroutine(animatableState, null);
                    composerImpl6.f0(cachedEffect);
                }
                m2.e_2 effect = (m2.e_2) cachedEffect;
                composerImpl6.p(false);
                // unit is passed as the key next to the cached effect.
                U.d_2.e(composerImpl6, unit, effect);
                composerImpl6.V(299431333);
                boolean changedAgain = composerImpl6.h(animatableState);
                Object cachedBlock = composerImpl6.K();
                // The same rebuild rule keeps DispatchLambda id 1 tied to the current animatable
                // state.
                if (changedAgain || cachedBlock == emptyMarker) {
                    cachedBlock = new DispatchLambda(1, animatableState);
                    composerImpl6.f0(cachedBlock);
                }
                m2.c_2 block = (m2.c_2) cachedBlock;
                composerImpl6.p(false);
                // The incoming modifier is combined with block; the final p(false) below pairs
                // with the first V(-495502286), closing the outer group.
                g0.q_2 result = androidx.compose.ui.graphics.a_2.a(modifier, block);
                composerImpl6.p(false);
                return result;
        }
    }
}
