/*
 * Holds three shared composable lambdas, each built once at class initialization with a fixed key
 * and a body taken from a CardLambda or ScreenLambda2 singleton.
 */
package app.ui;

import app.compose.internal.ComposableLambda;

public abstract class ComposableLambdas {
    public static final ComposableLambda emptyLambda = new ComposableLambda(-83943247, CardLambda.INSTANCE1, false);
    public static final ComposableLambda footerLambda = new ComposableLambda(-1555884467, ScreenLambda2.INSTANCE3, false);
    public static final ComposableLambda itemLambda = new ComposableLambda(2136982835, ScreenLambda2.INSTANCE2, false);
}
