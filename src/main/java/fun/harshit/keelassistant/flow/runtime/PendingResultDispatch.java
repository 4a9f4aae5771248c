/*
 * Deferred call bound to a broadcast's PendingResult; invoke() hands it to one of three
 * EventReceiver finish methods chosen by kind.
 */
package fun.harshit.keelassistant.flow.runtime;

import android.content.BroadcastReceiver;

import functions.NoArgFunction;

///
/// Finishes the broadcast's pending result through the `EventReceiver` call selected by `kind`.
///

public final class PendingResultDispatch implements NoArgFunction {
  public final int kind;
  public final BroadcastReceiver.PendingResult result;

  /**
   * Each instance holds exactly one result and one choice of finish method.
   */
  public PendingResultDispatch(BroadcastReceiver.PendingResult result, int kind) {
    this.kind = kind;
    this.result = result;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0: return EventReceiver.finishActionResult(result);
      case 1: return EventReceiver.finishEventResult(result);
      // Any kind other than 0 or 1 finishes through finishFireResult.
      default: return EventReceiver.finishFireResult(result);
    }
  }
}
