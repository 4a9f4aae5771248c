/*
 * Forwards one edited value from several dialogs to its handler, chosen by kind. The first
 * constructor always sets kind 0 with a buffer and FieldSpec. The second takes the kind as given,
 * with an untyped arg and a state holder that invoke casts per case. Fields for the unused path
 * stay null.
 */
package fun.harshit.keelassistant.flow.ui;

import U.g0_2;

import android.content.Context;
import android.net.Uri;

import fun.harshit.keelassistant.flow.engine.Condition;
import fun.harshit.keelassistant.flow.engine.DelayStep;
import fun.harshit.keelassistant.flow.engine.FieldSpec;
import fun.harshit.keelassistant.flow.engine.IfStep;
import fun.harshit.keelassistant.flow.engine.RepeatStep;

import kotlin.jvm.functions.Function1;

public final class StepDialogFunction implements Function1 {

    /**
     * This constructor serves the parameter-field path only, so arg and state stay null.
     */
    public StepDialogFunction(g0_2 buffer, FieldSpec spec) {
        this.kind = 0;
        this.buffer = buffer;
        this.spec = spec;
        this.arg = null;
        this.state = null;
    }

    /**
     * invoke reads buffer and spec only for kind 0, and this constructor leaves both null.
     */
    public StepDialogFunction(Object arg, g0_2 state, int kind) {
        this.kind = kind;
        this.arg = arg;
        this.state = state;
        this.buffer = null;
        this.spec = null;
    }

    @Override
    public final Object invoke(Object value) {
        // arg's runtime type depends on kind: IfStep, DelayStep, RepeatStep, Context, String, or
        // Function1 for the default. value is a Condition for kind 1, a Uri for kind 4 and a
        // String otherwise.
        switch (kind) {
            case 0: return EditorUiKt$ParamDialog$2.updateFieldValue(buffer, spec, (String) value);
            case 1: return EditorUiKt$StepDialog$2.setIfCondition((IfStep) arg, state, (Condition) value);
            case 2: return EditorUiKt$StepDialog$2.setDelayMs((DelayStep) arg, state, (String) value);
            case 3: return EditorUiKt$StepDialog$2.setRepeatCount((RepeatStep) arg, state, (String) value);
            case 4: return ManageUiKt$ImportExportScreen$1.saveBackupToUri((Context) arg, state, (Uri) value);
            case 5: return ServerUiKt$WatchDialog$3.putParam((String) arg, state, (String) value);
            // Kind 6 and any unlisted kind treat arg as a Function1.
            default: return ManageUiKt.onNumberChanged((Function1) arg, state, (String) value);
        }
    }

    public final int kind;
    public final g0_2 buffer;
    public final FieldSpec spec;
    public final Object arg;
    public final g0_2 state;
}
