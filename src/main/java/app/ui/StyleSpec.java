/*
 * Immutable holder for a label, two t0.g_2 values and a level, created through the shared
 * Companion factory; the only constructor sets tag to null, so tag is always null.
 */
package app.ui;

public final class StyleSpec {
    public static final StyleFactory Companion = new StyleFactory();
    public final String label;
    public final t0.g_2 titleStyle;
    public final t0.g_2 bodyStyle;
    public final int level;
    public final String tag;

    public StyleSpec(String label, t0.g_2 titleStyle, t0.g_2 bodyStyle, int level) {
        this.label = label;
        this.titleStyle = titleStyle;
        this.bodyStyle = bodyStyle;
        this.level = level;
        this.tag = null;
    }
}
