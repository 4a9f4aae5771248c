/*
 * Provides a panel composable. It remembers a SavedState and a coroutine scope, builds an
 * UndoSnackbarHelper from them, and exposes that helper to its content through the static content
 * holder while rendering a PaddedContent body. The holder is created once at class initialization
 * with a DefaultFactory, and getContent returns that same instance.
 */
package app.ui;

import app.compose.Composer;
import app.compose.ComposeRuntime;
import app.compose.ComposerImpl;
import app.compose.ComposerSentinels;
import app.compose.EmptyMarker;
import app.compose.ReadOnlyHolder;
import app.compose.RecomposeScope;
import app.compose.StateContainer;
import app.compose.internal.ComposableLambdaKt;
import app.coroutine.CoroutineContextScope;
import app.function.Function2;
import app.state.SavedState;
import app.ui.modifier.Modifier;
import app.util.StateFactory;

public abstract class PanelHolder {
    public static final ReadOnlyHolder content;

    static {
        DefaultFactory factory = new DefaultFactory(9);
        content = new ReadOnlyHolder(factory);
    }

    public static final void ShowPanel(Modifier modifier, float padding, Function2 body, Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-763823595);
        // 0x36 is ORed in whatever the caller passed. Only the body bits under 0x180 are filled in
        // by a check, and only when the caller left them 0.
        int flags = changed | 0x36;
        if ((changed & 0x180) == 0) {
            // 256 records the body as a changed instance, and 128 records it as unchanged.
            flags |= composerImpl.changedInstance(body) ? 256 : 128;
        }
        // Worked example: changed 0 with an unchanged body gives flags 0x36 | 128 = 182, and 182 &
        // 0x93 = 146, so the group is skipped when the composer is skipping.
        if ((flags & 0x93) == 146 && composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            composerImpl.startReplaceableGroup(1654284217);
            Object newInstance = composerImpl.rememberedValue();
            Composer.Companion.getClass();
            EmptyMarker emptyMarker = ComposerSentinels.EMPTY;
            // The SavedState is created on first composition and reused afterward.
            if (newInstance == emptyMarker) {
                newInstance = new SavedState();
                composerImpl.updateRememberedValue(newInstance);
            }
            SavedState savedState = (SavedState) newInstance;
            composerImpl.endReplaceableGroup(false);
            // Scope remembered across recompositions, created on first use
            Object container = composerImpl.rememberedValue();
            CoroutineContextScope scope = ((StateContainer) (container == emptyMarker
                    ? StateFactory.create(ComposeRuntime.currentCompositionContext(composerImpl), composerImpl)
                    : container))._state;
            composerImpl.startReplaceableGroup(1654287115);
            boolean changedScope = composerImpl.changed(scope);
            Object rememberedValue = composerImpl.rememberedValue();
            // The helper is rebuilt when the scope instance changes or when the slot is still
            // empty.
            if (changedScope || rememberedValue == emptyMarker) {
                rememberedValue = new UndoSnackbarHelper(savedState, scope);
                composerImpl.updateRememberedValue(rememberedValue);
            }
            UndoSnackbarHelper helper = (UndoSnackbarHelper) rememberedValue;
            composerImpl.endReplaceableGroup(false);
            ComposeRuntime.CompositionLocalProvider(content.provides(helper), ComposableLambdaKt.composableLambda(531152213, new PaddedContent(modifier, body, savedState, padding), composerImpl), composerImpl, 56);
        }
        RecomposeScope restartScope = composerImpl.endRestartGroup();
        if (restartScope != null) {
            // The restart scope gets a PanelUpdateBlock carrying the original modifier, padding,
            // body and changed value, so a recomposition calls with the same inputs.
            restartScope.updateBlock = new PanelUpdateBlock(modifier, padding, body, changed);
        }
    }

    public static final ReadOnlyHolder getContent() {
        return content;
    }
}
