/*
 * Deferred call on an InstagramHandoffActivity: kind picks which static handler runs when invoke()
 * is called, and that handler's return value is passed back.
 */
package fun.harshit.keelassistant;

import functions.NoArgFunction;

public final class ActivityAction implements NoArgFunction {
  public final int kind;
  public final InstagramHandoffActivity activity;

  public ActivityAction(InstagramHandoffActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0: return InstagramHandoffActivity.dismissActivityQuietly(activity);
      case 1: return InstagramHandoffActivity.sendFromScreen(activity);
      case 2: return InstagramHandoffActivity.dismissActivityFinal(activity);
      case 3: return InstagramHandoffActivity.dismissActivityWithBad(activity);
      // Any kind outside 0 to 3, including negative values, falls through to dismissActivity.
      default: return InstagramHandoffActivity.dismissActivity(activity);
    }
  }
}
