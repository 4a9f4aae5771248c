/*
 * Classifies a width into a size class once, at construction, and keeps both the raw width and the
 * class.
 */
package app.ui;

public final class WindowSizeClass {
    public final int widthDp;
    public final WidthSizeClass sizeClass;

    public WindowSizeClass(int widthDp) {
        this.widthDp = widthDp;
        // Below 480 is Compact, 480 to 719 is Medium, and 720 and up is Expanded: 479 gives
        // Compact and 720 gives Expanded, while zero or negative widths give Compact.
        this.sizeClass = widthDp < 480 ? WidthSizeClass.Compact : widthDp < 720 ? WidthSizeClass.Medium : WidthSizeClass.Expanded;
    }

    public final int getWidthDp() {
        return widthDp;
    }
}
