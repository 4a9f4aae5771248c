/*
 * An immutable value that holds what an action entry shows and does: a title, an icon, a numeric
 * id, a label, and separate callbacks for click and long click.
 */
package app.ui;

import app.function.Function0;
import app.icons.Icon;

public final class PendingAction {
    public final String title;
    public final Icon icon;
    public final long id;
    public final Function0 onClick;
    public final String label;
    public final Function0 onLongClick;

    public PendingAction(String title, Icon icon, long id, Function0 onClick, String label, Function0 onLongClick) {
        this.title = title;
        this.icon = icon;
        this.id = id;
        this.onClick = onClick;
        this.label = label;
        this.onLongClick = onLongClick;
    }
}
