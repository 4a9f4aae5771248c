/*
 * Spacing sizes are read from AppTheme.current() on every call and are never cached, so they
 * always follow the theme that is current at that moment; unit is a fixed constant of 2.
 */
package app.ui;

public abstract class Dimens {
    public static final float unit = 2;

    public static float getSpacingXl() {
        return AppTheme.current().spacing.xl;
    }

    public static float getSpacingLg() {
        return AppTheme.current().spacing.lg;
    }

    public static float getSpacingMd() {
        return AppTheme.current().spacing.md;
    }

    public static float getSpacingSm() {
        return AppTheme.current().spacing.sm;
    }

    public static float getSpacingXs() {
        return AppTheme.current().spacing.xs;
    }
}
