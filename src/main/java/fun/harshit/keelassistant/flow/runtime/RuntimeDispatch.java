/*
 * No-argument supplier whose kind selects one of fourteen runtime accessors, most of them on Rt,
 * such as config, engine, db and notifier; each invoke() calls the accessor anew.
 */
package fun.harshit.keelassistant.flow.runtime;

import functions.NoArgFunction;

public final class RuntimeDispatch implements NoArgFunction {
  public final int kind;

  public RuntimeDispatch(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      // Kind 0 alone reads from ListenerService$startPoll$1 instead of Rt.
      case 0: return ListenerService$startPoll$1.pollMessage();
      case 1: return Rt.config();
      case 2: return Rt.approvals();
      case 3: return Rt.enginePrefs();
      case 4: return Rt.engine();
      case 5: return Rt.unit();
      case 6: return Rt.ambient2();
      case 7: return Rt.identityToken();
      case 8: return Rt.db();
      case 9: return Rt.secrets();
      case 10: return Rt.identity();
      case 11: return Rt.api();
      case 12: return Rt.registry();
      // Kinds above 12 or below 0 return the notifier.
      default: return Rt.notifier();
    }
  }
}
