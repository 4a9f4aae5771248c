/*
 * Holds one shared composable lambda, built once when the class initializes.
 */
package app.ui;

import app.compose.internal.ComposableLambda;

public abstract class CardLambdaHolder {
    public static final ComposableLambda cardLambda = new ComposableLambda(-2135217725, CardLambda.INSTANCE2, false);
}
