/*
 * Deferred accessor bound to one LiveRegistry; each invoke() calls the selected static method
 * afresh with that registry.
 */
package fun.harshit.keelassistant.flow.providers;

import functions.NoArgFunction;

///
/// Returns the `LiveRegistry` value selected by `kind`.
///

public final class LiveRegistryDispatch implements NoArgFunction {
  public final int kind;
  public final LiveRegistry registry;

  public LiveRegistryDispatch(LiveRegistry registry, int kind) {
    this.kind = kind;
    this.registry = registry;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0: return LiveRegistry.builtinsOf(registry);
      // Every kind other than 0 returns the builtin ids.
      default: return LiveRegistry.builtinIdsOf(registry);
    }
  }
}
