/*
 * Coroutine body taking two arguments that sets the shared state flag to TRUE when it runs. invoke
 * builds a fresh instance through create, which carries over only the state reference plus the new
 * continuation, and then runs invokeSuspend once. The body never suspends: it passes the incoming
 * result to Z.r_2.i0, sets the flag and returns unit.
 */
package app.ui;

public final class ShowFlagCoroutine extends f2.j_2 implements m2.e_2 {
    public final U.g0_2 state;

    public ShowFlagCoroutine(U.g0_2 state, d2.d_2 continuation) {
        super(2, continuation);
        this.state = state;
    }

    @Override
    public final d2.d_2 create(Object obj, d2.d_2 continuation) {
        return new ShowFlagCoroutine(this.state, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ShowFlagCoroutine) create((x2.v_2) obj, (d2.d_2) obj2)).invokeSuspend(Z1.G_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        e2.a_2 coroutineSingletons = e2.a_2.COROUTINE_SUSPENDED;
        Z.r_2.i0(obj);
        this.state.setValue(Boolean.TRUE);
        return Z1.G_2.a;
    }
}
