package app.ui;

import app.theme.ColorRole;
import app.theme.ColorRoles;

/**
 * Theme colors read from the current app theme.
 */
public abstract class ThemeColors {
    /**
     * Always 0. The static block also loads ColorRoles together with this class.
     */
    public static final int defaultValue;

    static {
        defaultValue = 0;
        // Forces ColorRoles to be initialized
        ColorRole defaultRole = ColorRoles.DEFAULT;
    }

    /**
     * Gets the primary theme color.
     */
    public static ColorRole getPrimaryColor() {
        // Reads the current theme on every call, so the result follows theme changes.
        return AppTheme.current().palette.primary;
    }

    /**
     * Gets the secondary theme color.
     */
    public static ColorRole getSecondaryColor() {
        return AppTheme.current().palette.secondary;
    }

    /**
     * Gets the surface theme color.
     */
    public static ColorRole getSurfaceColor() {
        return AppTheme.current().palette.surface;
    }
}
