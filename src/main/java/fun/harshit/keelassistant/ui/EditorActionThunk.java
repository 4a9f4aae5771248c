/*
 * Captures every value needed for either a routine editor save or a reminder editor save. When
 * invoked with no argument, it passes those values to RoutinesScreenKt$RoutineEditor$1.saveRoutine
 * or to EditUiKt.saveReminderIfIdle. Each constructor sets the case index itself, so the editor
 * kind depends on which constructor is called. The two constructors put different parameters into
 * the same generic slots, and invoke undoes that mapping separately for each case.
 */
package fun.harshit.keelassistant.ui;

import X1.f2_2;

import fun.harshit.keelassistant.data.Reminder;
import fun.harshit.keelassistant.data.Routine;

import java.time.ZoneId;

public final class EditorActionThunk implements m2.a_2 {
    public final int caseIndex;
    public final U.g0_2 first;
    public final m2.a_2 second;
    public final Object third;
    public final U.g0_2 fourth;
    public final U.g0_2 fifth;
    public final U.g0_2 sixth;
    public final U.g0_2 seventh;
    public final f2_2 eighth;
    public final Object item;
    public final Object zone;
    public final Object ninth;

    /**
     * Sets index 0. Parameters land in slots out of order, for example name goes to third,
     * timeError to ninth and done to second, and invoke reads them back in parameter order.
     */
    public EditorActionThunk(Routine routine, x2.v_2 scope, U.g0_2 goalText, U.g0_2 maxSteps, U.g0_2 loop, U.g0_2 timezoneId, U.g0_2 enabled, U.g0_2 name, U.g0_2 timeError, f2_2 callbacks, m2.a_2 done) {
        this.caseIndex = 0;
        this.item = routine;
        this.zone = scope;
        this.first = goalText;
        this.fourth = maxSteps;
        this.fifth = loop;
        this.sixth = timezoneId;
        this.seventh = enabled;
        this.third = name;
        this.ninth = timeError;
        this.eighth = callbacks;
        this.second = done;
    }

    /**
     * Sets index 1. Here save goes to second, delete to third and done to ninth, unlike the
     * routine constructor, which puts done in second.
     */
    public EditorActionThunk(U.g0_2 trigger, Reminder reminder, ZoneId zone, m2.a_2 save, C2.c_2 delete, U.g0_2 snoozeResult, U.g0_2 dismissResult, U.g0_2 timeError, U.g0_2 saved, f2_2 callbacks, m2.a_2 done) {
        this.caseIndex = 1;
        this.first = trigger;
        this.item = reminder;
        this.zone = zone;
        this.second = save;
        this.third = delete;
        this.fourth = snoozeResult;
        this.fifth = dismissResult;
        this.sixth = timeError;
        this.seventh = saved;
        this.eighth = callbacks;
        this.ninth = done;
    }

    @Override
    public final Object invoke() {
        // Neither constructor takes an index, so case 0 can only hold routine-constructor data and
        // the default case can only hold reminder-constructor data.
        switch (this.caseIndex) {
            case 0:
                return RoutinesScreenKt$RoutineEditor$1.saveRoutine((Routine) this.item, (x2.v_2) this.zone, this.first, this.fourth, this.fifth, this.sixth, this.seventh, (U.g0_2) this.third, (U.g0_2) this.ninth, this.eighth, this.second);
            default:
                return EditUiKt.saveReminderIfIdle(this.first, (Reminder) this.item, (ZoneId) this.zone, this.second, (C2.c_2) this.third, this.fourth, this.fifth, this.sixth, this.seventh, this.eighth, (m2.a_2) this.ninth);
        }
    }
}
