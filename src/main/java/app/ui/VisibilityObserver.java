/*
 * A coroutine body that keeps a MutableState in step with a VisibilityTracker. When the tracker's
 * visibility differs from the state's value, it stores the new value and, unless the new value is
 * Hidden, passes the view to updateViewVisibility. create builds a fresh copy bound to a new
 * continuation, and invoke runs that copy once. The body makes no suspending calls, so it
 * completes within invoke.
 */
package app.ui;

import android.view.View;

import app.compose.MutableState;
import app.coroutine.Continuation;
import app.coroutine.CoroutineScope;
import app.coroutine.base.ContinuationImpl;
import app.function.Function2;
import app.kotlin.ResultKt;
import app.lang.Unit;
import app.state.Visibility;
import app.state.VisibilityTracker;

public final class VisibilityObserver extends ContinuationImpl implements Function2 {
    public final VisibilityTracker tracker;
    public final View targetView;
    public final MutableState visibility;

    public VisibilityObserver(VisibilityTracker tracker, View targetView, MutableState visibility, Continuation continuation) {
        super(2, continuation);
        this.tracker = tracker;
        this.targetView = targetView;
        this.visibility = visibility;
    }

    @Override
    public final Continuation create(Object p1, Continuation continuation) {
        View view = this.targetView;
        MutableState state = this.visibility;
        return new VisibilityObserver(tracker, view, state, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The scope in p1 is only cast. The fresh copy shares the tracker, view and state with
        // this instance.
        VisibilityObserver observer = (VisibilityObserver)create((CoroutineScope)p1, (Continuation)p2);
        Unit instance = Unit.INSTANCE;
        observer.invokeSuspend(instance);
        return instance;
    }

    @Override
    public final Object invokeSuspend(Object p1) {
        // Rethrows if the resumed result carries a failure, before any state is read.
        ResultKt.throwOnFailure(p1);
        VisibilityTracker tracker = this.tracker;
        Visibility vis = tracker.visibility();
        MutableState updateState = visibility;
        if (vis != ((Visibility)updateState.getValue())) {
            // Each call to visibility() is a separate read. The stored value and the value tested
            // against Hidden come from these later reads, not from vis.
            updateState.setValue(tracker.visibility());
            if (tracker.visibility() != Visibility.Hidden) {
                AppComponents.updateViewVisibility(targetView);
            }
        }

        return Unit.INSTANCE;
    }
}
