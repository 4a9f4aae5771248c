/*
 * Holds one shared c0.b_2 wrapping ScreenLambda2.INSTANCE under a fixed key.
 */
package app.ui;

public abstract class ComposeHolderAlt {
    public static final c0.b_2 sectionContent = new c0.b_2(413958174, ScreenLambda2.INSTANCE, false);
}
