/*
 * Stores the arguments for one of two ComposableFactory calls and replays that call when invoked:
 * render when kind is 0, and renderWithStyle otherwise. Which constructor was used sets kind, and
 * with it the meaning of the shared slots first and second. invoke casts those slots back to the
 * types that constructor stored. It passes its first argument on as U.n_2, drops its second, and
 * sends flags with bit 0 set through U.d_2.Z.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that re-invokes a composable with updated change flags.
 */
public final class ComposeInvoker implements Function2 {

    public final int kind; // 0 = render, otherwise renderWithStyle
    public final String label;
    public final g0.q_2 style;
    public final String description;
    /**
     * Holds the String key when kind is 0 and a Function2 when kind is 1; invoke casts it to match
     * kind, so storing the other type would throw ClassCastException.
     */
    public final Object first;
    public final Object second;
    public final Function0 factory;
    public final boolean enabled;
    public final boolean flag;
    public final int flags;

    /**
     * Builds the renderWithStyle variant: composable goes into first, composableComposition into
     * second, spinner into enabled and inline into flag.
     */
    public ComposeInvoker(String label, g0.q_2 style,
                 String description,
                 Function2 composable, Function2 composableComposition, Function0 render,
                 boolean spinner, boolean inline, int flag) {
        kind = 1;
        this.label = label;
        this.style = style;
        this.description = description;
        this.first = composable;
        this.second = composableComposition;
        this.factory = render;
        this.enabled = spinner;
        this.flag = inline;
        this.flags = flag;
    }

    /**
     * Builds the render variant, putting key into first and anchor into second, the reverse slot
     * roles of the other constructor.
     */
    public ComposeInvoker(String label, boolean enabled, Function0 factory, g0.q_2 style,
                 String description, n0.B_2 anchor, boolean flag, String key,
                 int flags) {
        kind = 0;
        this.label = label;
        this.enabled = enabled;
        this.factory = factory;
        this.style = style;
        this.description = description;
        this.second = anchor;
        this.flag = flag;
        this.first = key;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object o1, Object o2) {
        switch (kind) {
            case 0: {
                // The argument order here follows render's parameters, not the field order, so the
                // casts of second to n0.B_2 and first to String must stay paired with the kind-0
                // constructor.
                ComposableFactory.render(
                        label, enabled, factory, style, description,
                        (n0.B_2) second, flag, (String) first,
                        (U.n_2) o1, U.d_2.Z(flags | 1));
                return Unit.INSTANCE;
            }
            default: {
                ComposableFactory.renderWithStyle(
                        label, style, description,
                        (Function2) first, (Function2) second, factory, enabled, flag,
                        (U.n_2) o1, U.d_2.Z(flags | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
