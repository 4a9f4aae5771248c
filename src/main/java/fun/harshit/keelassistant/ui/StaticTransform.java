/*
 * Forwards its single argument to a server screen handler. Kind 0 unboxes it as a Boolean for
 * doNothingToggle, and any other kind casts it to String for ignoreBoardText.
 */
package fun.harshit.keelassistant.ui;

public final class StaticTransform implements m2.c_2 {
    public final int kind;

    public StaticTransform(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                return ServerScreenKt.doNothingToggle(((Boolean) value).booleanValue());
            default:
                return ServerScreenKt.ignoreBoardText((String) value);
        }
    }
}
