/*
 * Bundles several zero-argument actions into one Function0. $id picks the branch in invoke, and
 * receiver and argument are cast to whatever that branch expects, so each constructor call must
 * pair an id with objects of matching types or invoke throws ClassCastException. Branches 0 to 2
 * run side effects and return Unit. Branches 3 to 6 and the default pass both values to a static
 * serializer or JSON-names helper and return its result unchanged.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

import app.focus.FocusController;
import app.focus.FocusMove;
import app.function.Function0;
import app.function.Function1;
import app.lang.Unit;
import app.layout.Comparators;
import app.view.InsetsControllerApi30;
import app.view.InsetsControllerLegacy;
import app.view.ViewCallback;
import kotlinx.serialization.SealedClassSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.internal.EnumSerializer;
import kotlinx.serialization.internal.ObjectSerializer;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonNamingStrategy;
import kotlinx.serialization.json.internal.JsonNamesMapKt;

public final class ActionLambda2 implements Function0 {
    /**
     * Branch selector for invoke. Any value other than 0 to 6 falls through to the default branch.
     */
    public final int $id;
    /**
     * receiver and argument have no fixed type; their meaning and required class depend on $id.
     */
    public final Object receiver;
    public final Object argument;

    public ActionLambda2(Object receiver, int id, Object argument) {
        this.$id = id;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch ($id) {
            // Calls the receiver callback with an empty string first, then makes the focus call.
            // Here argument must be a FocusController of that concrete class, or the cast fails.
            case 0: {
                ((Function1)receiver).invoke("");
                androidx.compose.ui.focus.b_2 focus = (androidx.compose.ui.focus.b_2) (FocusController) argument;
                focus.getClass();
                FocusMove.Companion.getClass();
                focus.a(8, false, true);
                return Unit.INSTANCE;
            }
            // Runs the receiver action first and the holder's onAction second, in that order.
            case 1: {
                ((Function0)receiver).invoke();
                ((NavigationHolder)argument).onAction.invoke();
                return Unit.INSTANCE;
            }
            // Finds the window through the view's context. A context that is not itself an
            // Activity, such as a wrapper around one, leaves activity and window null, and the
            // bars are left untouched.
            case 2: {
                View view = (View)receiver;
                Context context = view.getContext();
                boolean isActivity = context instanceof Activity;
                Window window = null;
                Activity activity;
                if (isActivity) {
                    activity = (Activity)context;
                } else {
                    activity = null;
                }
                if (activity != null) {
                    window = activity.getWindow();
                }
                if (window != null) {
                    if (Build.VERSION.SDK_INT >= 30) {
                        new ViewCallback(3, view).view = view;
                    }
                    Comparators primary;
                    // API 30 and above use the insets-controller implementation and older releases
                    // the legacy one. Both are driven through the same Comparators type.
                    if (Build.VERSION.SDK_INT >= 30) {
                        primary = new InsetsControllerApi30(window);
                    } else {
                        primary = new InsetsControllerLegacy(window);
                    }
                    WindowSettings settings = (WindowSettings)argument;
                    // Light system bars only when the dark theme is off
                    primary.setLightStatusBars(!settings.dark);
                    primary.setLightNavigationBars(!settings.dark);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                return SealedClassSerializer.c((String)receiver, (SealedClassSerializer)argument);
            }
            case 4: {
                return EnumSerializer.a((EnumSerializer)receiver, (String)argument);
            }
            case 5: {
                return ObjectSerializer.b((String)receiver, (ObjectSerializer)argument);
            }
            case 6: {
                return JsonNamesMapKt.a((SerialDescriptor)receiver, (Json)argument);
            }
            // Covers $id 7 and also any other unmatched value, so an id that is too large lands
            // here silently.
            default: {
                return JsonNamesMapKt.b((SerialDescriptor)receiver, (JsonNamingStrategy)argument);
            }
        }
    }
}
