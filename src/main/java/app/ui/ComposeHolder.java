/*
 * Holds one shared c0.b_2 wrapping CardLambda.INSTANCE under a fixed key.
 */
package app.ui;

public abstract class ComposeHolder {
    public static final c0.b_2 emptyContent = new c0.b_2(-894175272, CardLambda.INSTANCE, false);
}
