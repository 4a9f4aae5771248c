/*
 * Builds a StyleSpec from a label and an icon, using the icon's regular form as the title style
 * and its filled form as the body style, always at level 0.
 */
package app.ui;

public final class StyleFactory {
    public static StyleSpec createStyle(StyleFactory receiver, String label, PhosphorIcon icon) {
        // Dereferencing receiver makes a null one throw NullPointerException.
        receiver.getClass();
        return new StyleSpec(label, icon.getRegularIcon(), icon.getFilledIcon(), 0);
    }
}
