/*
 * Callbacks for reporting a result with an edit block, with or without a tag, and for showing a
 * message with an action label and action.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface ResultCallbacks {
    void reportResult(String type, Function0<Unit> editBlock);

    void reportResultWithTag(String type, String tag, Function0<Unit> editBlock);

    void reportResult(String message, String actionLabel, Function0<Unit> action);

    void show(String message, String actionLabel, Function0<Unit> action);
}
