/*
 * Forwards one value to a flows or routines handler together with the two stored U.g0_2 values and
 * an extra object. The four-argument constructor takes kind from its caller and stores a U.d0_2 as
 * extra, for the string callbacks 0 and 1. The List constructor fixes kind 2, and invoke then
 * expects a B.x_2 scope and calls routineListContent.
 */
package fun.harshit.keelassistant.ui;

import java.util.List;

public final class TextPairTransform implements m2.c_2 {
    public final int kind;
    public final U.g0_2 first;
    public final U.g0_2 second;
    /**
     * Typed Object because it holds a U.d0_2 or a List, depending on which constructor ran.
     */
    public final Object extra;

    public TextPairTransform(List extra, U.g0_2 first, U.g0_2 second) {
        this.kind = 2;
        this.extra = extra;
        this.first = first;
        this.second = second;
    }

    public TextPairTransform(U.g0_2 first, U.g0_2 second, U.d0_2 extra, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                String text = (String) value;
                return FlowsScreenKt.onFlowSaved(this.first, this.second, (U.d0_2) this.extra, text);
            }
            case 1: {
                String text = (String) value;
                return FlowsScreenKt.onFlowOpened(this.first, this.second, (U.d0_2) this.extra, text);
            }
            // A four-argument instance built with a kind other than 0 or 1 also lands here and
            // casts extra to List.
            default: {
                B.x_2 scope = (B.x_2) value;
                return RoutinesScreenKt$RoutinesScreen$2$1.routineListContent((List) this.extra, this.first, this.second, scope);
            }
        }
    }
}
