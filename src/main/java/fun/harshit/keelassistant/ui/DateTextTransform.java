/*
 * Forwards an edited date or string to a form handler, passing the two stored U.g0_2 values first.
 * Kinds 0 and 1 go to the auto-reply controls. Kinds 2 to 4, and any larger value, go to the
 * reminder dialog. The expected input type depends on kind: 0 and 3 need a LocalDate, and the rest
 * need a String.
 */
package fun.harshit.keelassistant.ui;

import java.time.LocalDate;

public final class DateTextTransform implements m2.c_2 {
    public final int kind;
    public final U.g0_2 first;
    public final U.g0_2 second;

    public DateTextTransform(int kind, U.g0_2 first, U.g0_2 second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object value) {
        // A value of the wrong type throws ClassCastException, while a null value passes the cast
        // and is handed on as null.
        switch (this.kind) {
            case 0: {
                LocalDate selected = (LocalDate) value;
                return EditUiKt$AutoReplyControls$1.setDateAndClearError(this.first, this.second, selected);
            }
            case 1: {
                String next = (String) value;
                return EditUiKt$AutoReplyControls$1.setTextAndClearError(this.first, this.second, next);
            }
            case 2: {
                String next = (String) value;
                return EditUiKt$ReminderEditDialog$3.setTitleAndClearError(this.first, this.second, next);
            }
            case 3: {
                LocalDate selected = (LocalDate) value;
                return EditUiKt$ReminderEditDialog$3.setDateAndClearError(this.first, this.second, selected);
            }
            default: {
                String next = (String) value;
                return EditUiKt$ReminderEditDialog$3.setTimeTextAndClearError(this.first, this.second, next);
            }
        }
    }
}
