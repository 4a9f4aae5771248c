/*
 * Deferred call that starts or ends a briefing for the held Context.
 */
package fun.harshit.keelassistant;

import android.content.Context;

import functions.NoArgFunction;

public final class ContextAction implements NoArgFunction {
  public final int kind;
  public final Context context;

  public ContextAction(Context context, int kind) {
    this.kind = kind;
    this.context = context;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0: return AssistantIsland.endBriefing(context);
      // Kind 0 ends the briefing; any other value, not only 1, starts it.
      default: return AssistantIsland.startBriefing(context);
    }
  }
}
