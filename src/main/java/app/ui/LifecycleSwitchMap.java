/*
 * Builds a table indexed by Lifecycle.Event ordinal that maps ON_START to 1, ON_RESUME to 2 and
 * ON_STOP to 3. Every other event keeps 0, which matches no numbered case in a switch over the
 * table.
 */
package app.ui;

import androidx.lifecycle.Lifecycle;

// Switch indexes for the lifecycle events handled elsewhere.
public abstract class LifecycleSwitchMap {
    public static final int[] $SwitchMap$androidx$lifecycle$Lifecycle$Event;

    static {
        int[] map = new int[Lifecycle.Event.values().length];
        // Each store is guarded so that a missing enum constant leaves its slot at 0 instead of
        // failing class setup.
        try {
            map[Lifecycle.Event.ON_START.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[Lifecycle.Event.ON_RESUME.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            map[Lifecycle.Event.ON_STOP.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        $SwitchMap$androidx$lifecycle$Lifecycle$Event = map;
    }
}
