/*
 * Takes the two arguments of a Function2, a composer and an Integer named _changed. It forwards
 * them, together with the captured label, two suppliers and index, to one of two EditorUiKt
 * flow-editor functions, chosen by kind.
 */
package fun.harshit.keelassistant.flow.ui;

import U.n_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IndexedEditorFunction implements Function2 {

    public IndexedEditorFunction(String label, Function0 first, Function0 second, int index, int kind) {
        this.kind = kind;
        this.label = label;
        this.first = first;
        this.second = second;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composer, Object _changed) {
        switch (kind) {
            // The composer must be of type n_2 and _changed an Integer, or the cast throws
            // ClassCastException.
            case 0: return EditorUiKt.showFlowEditor(label, first, second, index, (n_2) composer, (Integer) _changed);
            default: return EditorUiKt.renderFlowEditor(label, first, second, index, (n_2) composer, (Integer) _changed);
        }
    }

    public final int kind;
    public final String label;
    public final Function0 first;
    public final Function0 second;
    public final int index;
}
