/*
 * Holds one shared composable lambda, built once at class initialization with a fixed key.
 */
package app.ui;

import app.compose.internal.ComposableLambda;

public abstract class HeaderLambdaHolder {
    public static final ComposableLambda headerLambda = new ComposableLambda(343184742, ScreenLambda2.INSTANCE1, false);
}
