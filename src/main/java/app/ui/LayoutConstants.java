/*
 * Two layout weight values, the larger being twice the smaller.
 */
package app.ui;

public abstract class LayoutConstants {
    public static final float largeWeight = 2.0f;
    public static final float smallWeight = 1.0f;
}
