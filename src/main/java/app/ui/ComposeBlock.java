/*
 * Holds every argument of one AppComponents.render call so that the call can be repeated later as
 * a two-argument function. invoke casts its first argument to U.n_2 and passes it to render. It
 * ignores its second argument. It also sets the lowest bit of changedBits, passes that through
 * U.d_2.Z, and hands the result on together with the unchanged extraBits.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposeBlock implements Function2 {
    public final int kind;
    public final String tag;
    public final boolean wrap;
    public final Function1 transform;
    public final g0.q_2 modifier;
    public final String title;
    public final boolean checked;
    public final int changedBits;
    public final int extraBits;

    /**
     * kind is the last parameter even though it is stored first, so callers must pass the render
     * arguments in the order render expects and put kind at the end.
     */
    public ComposeBlock(String tag, boolean wrap, Function1 transform, g0.q_2 modifier, String title, boolean checked, int changedBits, int extraBits, int kind) {
        this.kind = kind;
        this.tag = tag;
        this.wrap = wrap;
        this.transform = transform;
        this.modifier = modifier;
        this.title = title;
        this.checked = checked;
        this.changedBits = changedBits;
        this.extraBits = extraBits;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                // Setting bit 0 means U.d_2.Z always receives an odd value, for example
                // changedBits 4 becomes 5 and 0 becomes 1.
                AppComponents.render(this.tag, this.wrap, this.transform, this.modifier, this.title, this.checked, (U.n_2) p1, U.d_2.Z(this.changedBits | 1), this.extraBits);
                return Unit.INSTANCE;
            }
            default: {
                AppComponents.render(this.tag, this.wrap, this.transform, this.modifier, this.title, this.checked, (U.n_2) p1, U.d_2.Z(this.changedBits | 1), this.extraBits);
                return Unit.INSTANCE;
            }
        }
    }
}
