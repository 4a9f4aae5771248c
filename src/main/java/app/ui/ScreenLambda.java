/*
 * Holds the arguments for one of ten screen-drawing calls and runs the call picked by classId when
 * invoked with a composer. Four untyped slots, first through fourth, and two ints carry the
 * arguments. Each constructor fills them in its own layout, and three of them fix the id (0, 4 and
 * 9), so what a slot means depends on which constructor made the instance. invoke casts each slot
 * back to the type its target takes, and a slot holding the wrong type fails that cast.
 */
package app.ui;

import fun.harshit.keelassistant.data.Routine;
import fun.harshit.keelassistant.data.Schedule;
import fun.harshit.keelassistant.today.CommandActions;
import fun.harshit.keelassistant.today.CommandUi;
import fun.harshit.keelassistant.today.DayPlan;
import fun.harshit.keelassistant.today.OperatorUiKt;
import fun.harshit.keelassistant.today.PlanUiKt;
import fun.harshit.keelassistant.today.TodayActions;
import fun.harshit.keelassistant.today.TodayModel;
import fun.harshit.keelassistant.today.TodayUiKt;
import fun.harshit.keelassistant.ui.AssistantHomeKt;
import fun.harshit.keelassistant.ui.FlowsModel;
import fun.harshit.keelassistant.ui.FlowsScreenKt;
import fun.harshit.keelassistant.ui.HomeBrief;
import fun.harshit.keelassistant.ui.HomeScreenKt;
import fun.harshit.keelassistant.ui.RoutinesScreenKt;
import fun.harshit.keelassistant.ui.Speaker;

import java.util.List;

public final class ScreenLambda implements m2.e_2 {
    public final int classId;
    public final int firstInt;
    public final Object first;
    public final Object second;
    public final Object fourth;
    public final Object third;
    public final int secondInt;

    /**
     * The modifier goes into fourth and the callback into third, which matches cases 6 to 8: they
     * read fourth as the modifier and third as the m2.c_2 argument.
     */
    public ScreenLambda(int firstInt, Object first, Object second, g0.q_2 modifier, m2.c_2 callback, int secondInt, int classId) {
        this.classId = classId;
        this.firstInt = firstInt;
        this.first = first;
        this.second = second;
        this.fourth = modifier;
        this.third = callback;
        this.secondInt = secondInt;
    }

    /**
     * Fixes id 9, the default branch; drawRoutineDetail receives the slots in the order third,
     * second, fourth, so the three m2.a_2 parameters here are not passed in the order they are
     * declared.
     */
    public ScreenLambda(Routine routine, int firstInt, m2.a_2 third, m2.a_2 second, m2.a_2 fourth, int secondInt) {
        this.classId = 9;
        this.first = routine;
        this.firstInt = firstInt;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
        this.secondInt = secondInt;
    }

    /**
     * Keeps slots in parameter order, which fits cases 1 to 3 and 5: they read first, second and
     * third as data or callbacks and fourth as the modifier.
     */
    public ScreenLambda(Object first, Object second, Object third, g0.q_2 modifier, int firstInt, int secondInt, int classId) {
        this.classId = classId;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = modifier;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    /**
     * Fixes id 4; firstInt here is passed to renderPagePane as its second argument, and fourth
     * holds an m2.a_2 rather than a modifier.
     */
    public ScreenLambda(String first, int firstInt, String second, m2.a_2 third, m2.a_2 fourth, int secondInt) {
        this.classId = 4;
        this.first = first;
        this.firstInt = firstInt;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.secondInt = secondInt;
    }

    /**
     * Fixes id 0; the modifier goes into fourth, and the String in second is passed after the
     * m2.a_2 action in third.
     */
    public ScreenLambda(String first, g0.q_2 modifier, m2.a_2 third, String second, int firstInt, int secondInt) {
        this.classId = 0;
        this.first = first;
        this.fourth = modifier;
        this.third = third;
        this.second = second;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.classId) {
            case 0:
                {
                    U.n_2 composer = (U.n_2) composerArg;
                    // Only this case rewrites firstInt and ignores changedArg, and it returns
                    // Z1.G_2.a; every other case unboxes changedArg and passes it as its last
                    // argument.
                    int changed = U.d_2.Z(this.firstInt | 1);
                    String second = (String) this.second;
                    int secondInt = this.secondInt;
                    AppComponents.renderLabeledAction((String) first, (g0.q_2) this.fourth, (m2.a_2) this.third, second, composer, changed, secondInt);
                    return Z1.G_2.a;
                }
            case 1:
                {
                    U.n_2 composer = (U.n_2) composerArg;
                    // Unboxing casts changedArg to Integer, so a null here would throw
                    // NullPointerException.
                    int intValue = (Integer) changedArg;
                    int firstInt = this.firstInt;
                    int secondInt = this.secondInt;
                    return OperatorUiKt.renderOperatorCommands((CommandUi) first, (List) this.second, (CommandActions) this.third, (g0.q_2) this.fourth, firstInt, secondInt, composer, intValue);
                }
            case 2:
                {
                    U.n_2 composer = (U.n_2) composerArg;
                    int intValue = (Integer) changedArg;
                    int firstInt = this.firstInt;
                    int secondInt = this.secondInt;
                    return PlanUiKt.renderPlanDay((DayPlan) first, (TodayModel) this.second, (TodayActions) this.third, (g0.q_2) this.fourth, firstInt, secondInt, composer, intValue);
                }
            case 3:
                {
                    U.n_2 composer = (U.n_2) composerArg;
                    int intValue = (Integer) changedArg;
                    int firstInt = this.firstInt;
                    int secondInt = this.secondInt;
                    return TodayUiKt.renderDoneGroup((List) first, (TodayModel) this.second, (TodayActions) this.third, (g0.q_2) this.fourth, firstInt, secondInt, composer, intValue);
                }
            case 4:
                {
                    U.n_2 composer = (U.n_2) composerArg;
                    int intValue = (Integer) changedArg;
                    m2.a_2 fourth = (m2.a_2) this.fourth;
                    int secondInt = this.secondInt;
                    return AssistantHomeKt.renderPagePane((String) first, this.firstInt, (String) this.second, (m2.a_2) this.third, fourth, secondInt, composer, intValue);
                }
            case 5:
                {
                    U.n_2 composer = (U.n_2) composerArg;
                    int intValue = (Integer) changedArg;
                    int firstInt = this.firstInt;
                    int secondInt = this.secondInt;
                    return FlowsScreenKt.flowTiles((FlowsModel) first, (m2.c_2) this.second, (m2.c_2) this.third, (g0.q_2) this.fourth, firstInt, secondInt, composer, intValue);
                }
            case 6:
                {
                    U.n_2 composer = (U.n_2) composerArg;
                    int intValue = (Integer) changedArg;
                    m2.c_2 third = (m2.c_2) this.third;
                    int secondInt = this.secondInt;
                    // Cases 6 to 8 put firstInt first, ahead of the data slots, and pass third as
                    // the m2.c_2 callback after the modifier.
                    return HomeScreenKt.updateBriefingTile(this.firstInt, (HomeBrief) first, (Speaker) this.second, (g0.q_2) this.fourth, third, secondInt, composer, intValue);
                }
            case 7:
                {
                    U.n_2 composer = (U.n_2) composerArg;
                    int intValue = (Integer) changedArg;
                    m2.c_2 third = (m2.c_2) this.third;
                    int secondInt = this.secondInt;
                    return HomeScreenKt.updateActivityTile(this.firstInt, (List) first, (List) this.second, (g0.q_2) this.fourth, third, secondInt, composer, intValue);
                }
            case 8:
                {
                    U.n_2 composer = (U.n_2) composerArg;
                    int intValue = (Integer) changedArg;
                    m2.c_2 third = (m2.c_2) this.third;
                    int secondInt = this.secondInt;
                    return HomeScreenKt.updateWaitingTile(this.firstInt, (List) first, (Schedule) this.second, (g0.q_2) this.fourth, third, secondInt, composer, intValue);
                }
            // Every id outside 0 to 8 lands here, so an instance made by the first or third
            // constructor with an unexpected id is treated as a routine detail, and its first slot
            // is cast to Routine.
            default:
                {
                    U.n_2 composer = (U.n_2) composerArg;
                    int intValue = (Integer) changedArg;
                    m2.a_2 fourth = (m2.a_2) this.fourth;
                    int secondInt = this.secondInt;
                    return RoutinesScreenKt.drawRoutineDetail((Routine) first, this.firstInt, (m2.a_2) this.third, (m2.a_2) this.second, fourth, secondInt, composer, intValue);
                }
        }
    }
}
