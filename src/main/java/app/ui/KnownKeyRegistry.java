/*
 * Holds the static set of keys that ThemedModifierFactory checks when choosing the starting value
 * for a non-empty label.
 */
package app.ui;

import java.util.HashSet;

public abstract class KnownKeyRegistry {
    public static final HashSet knownKeys = new HashSet();

    public KnownKeyRegistry() {
    }
}
