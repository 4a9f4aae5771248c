/*
 * A suspendable block, built on f2.j_2, whose single effect is setting the captured U.g0_2 to
 * true. invoke builds a fresh instance through create with the given continuation and runs
 * invokeSuspend at once, returning unit. create passes the same flag holder to each new instance,
 * so every copy writes the same state.
 */
package app.ui;

public final class EnableFlagCoroutine extends f2.j_2 implements m2.e_2 {
    public final U.g0_2 flag;

    public EnableFlagCoroutine(U.g0_2 flag, d2.d_2 continuation) {
        super(2, continuation);
        this.flag = flag;
    }

    @Override // m2.e_2
    public final Object invoke(Object obj, Object obj2) {
        EnableFlagCoroutine coroutine = (EnableFlagCoroutine) create(obj, (d2.d_2) obj2);
        Z1.G_2 unit = Z1.G_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override // f2.j_2
    public final d2.d_2 create(Object obj, d2.d_2 continuation) {
        return new EnableFlagCoroutine(this.flag, continuation);
    }

    @Override // f2.j_2
    public final Object invokeSuspend(Object obj) {
        e2.a_2 suspended = e2.a_2.COROUTINE_SUSPENDED;
        // Z.r_2.i0 runs on the incoming result first; the body has no suspension point, so one
        // call completes it.
        Z.r_2.i0(obj);
        float defaultValue = ThemeSection.defaultValue;
        this.flag.setValue(Boolean.TRUE);
        return Z1.G_2.a;
    }
}
