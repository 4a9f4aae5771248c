/*
 * Bundles seven screen-level composable calls into one Function2 keyed by $id. invoke takes a
 * Composer and a changed int, casts target and callback for the chosen branch, and forwards them
 * with flag. The label constructor fixes $id at 1 and the toggle-group constructor fixes it at 0,
 * while the general constructor accepts any id. Branches 0 and 1 return Unit, and the others
 * return the callee's result.
 */
package app.ui;

import app.compose.Composer;
import app.compose.ComposeRuntime;
import app.function.Function0;
import app.function.Function1;
import app.function.Function2;
import app.lang.LambdaBase;
import app.lang.Unit;
import app.ui.modifier.Modifier;
import fun.harshit.keelassistant.data.ActivityItem;
import fun.harshit.keelassistant.data.AppRow;
import fun.harshit.keelassistant.data.Run;
import fun.harshit.keelassistant.flow.ui.BrowserUiKt;
import fun.harshit.keelassistant.ui.ActivityScreenKt;
import fun.harshit.keelassistant.ui.AppsScreenKt;
import fun.harshit.keelassistant.ui.RunsScreenKt;
import fun.harshit.keelassistant.ui.ServerScreenKt;

import java.util.List;

public final class UiLambda implements Function2 {
    public final int $id;
    /**
     * target and callback have no fixed type, and their required class depends on $id; a mismatch
     * surfaces as ClassCastException in invoke.
     */
    public final Object target;
    public final boolean flag;
    public final Object callback;
    public final int changedFlags;

    public UiLambda(Object target, boolean flag, LambdaBase lambda, int changedFlags, int id) {
        this.$id = id;
        this.target = target;
        this.flag = flag;
        this.callback = lambda;
        this.changedFlags = changedFlags;
    }

    /**
     * label goes into callback and modifier into target, matching the casts in branch 1.
     */
    public UiLambda(String label, Modifier modifier, boolean flag, int changedFlags) {
        this.$id = 1;
        this.callback = label;
        this.target = modifier;
        this.flag = flag;
        this.changedFlags = changedFlags;
    }

    /**
     * onChange goes into callback and items into target, matching the casts in branch 0.
     */
    public UiLambda(boolean flag, Function0 onChange, List items, int changedFlags) {
        this.$id = 0;
        this.flag = flag;
        this.callback = onChange;
        this.target = items;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch ($id) {
            case 0: {
                Composer composer = (Composer)p1;
                ((Integer)p2).intValue();
                // Only branches 0 and 1 build a new changed value, with bit 1 set. Here p2 is read
                // through intValue, which still fails on null.
                int changed = ComposeRuntime.updateChangedFlags(changedFlags | 1);
                AppComponents.showToggleGroup(flag, (Function0)callback, (List)target, composer, changed);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer)p1;
                ((Integer)p2).getClass();
                int changed = ComposeRuntime.updateChangedFlags(changedFlags | 1);
                AppComponents.showToggleLabel((String)callback, (Modifier)target, flag, composer, changed);
                return Unit.INSTANCE;
            }
            // From this branch on, p2 is unboxed as the changed value, and the stored flags travel
            // as a separate argument.
            case 2: {
                Composer composer = (Composer)p1;
                int changed = (Integer)p2;
                Function0 onCancel = (Function0)callback;
                int changed2 = changedFlags;
                String target = (String)this.target;
                boolean allowBack = flag;
                return BrowserUiKt.showTakeoverDialog(target, allowBack, onCancel, changed2, composer, changed);
            }
            case 3: {
                Composer composer = (Composer)p1;
                int changed = (Integer)p2;
                Function0 action = (Function0)callback;
                int changed2 = changedFlags;
                ActivityItem item = (ActivityItem)target;
                boolean isGrid = flag;
                return ActivityScreenKt.updateActivityRow(item, isGrid, action, changed2, composer, changed);
            }
            case 4: {
                Composer composer = (Composer)p1;
                int changed = (Integer)p2;
                Function0 action = (Function0)callback;
                int changed2 = changedFlags;
                AppRow item = (AppRow)target;
                boolean isGrid = flag;
                return AppsScreenKt.drawAppCell(item, isGrid, action, changed2, composer, changed);
            }
            case 5: {
                Composer composer = (Composer)p1;
                int changed = (Integer)p2;
                Function0 action = (Function0)callback;
                int changed2 = changedFlags;
                Run item = (Run)target;
                boolean isGrid = flag;
                return RunsScreenKt.updateRunCard(item, isGrid, action, changed2, composer, changed);
            }
            // Any id above 5 ends here, and callback must then be a Function1 rather than a
            // Function0.
            default: {
                Composer composer = (Composer)p1;
                int changed = (Integer)p2;
                Function1 action = (Function1)callback;
                int changed2 = changedFlags;
                List jobs = (List)target;
                boolean isLoading = flag;
                return ServerScreenKt.showJobTiles(jobs, isLoading, action, changed2, composer, changed);
            }
        }
    }
}
