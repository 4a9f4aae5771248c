/*
 * Supplies a value on demand from Reads or Writes, calling the selected method afresh on every
 * invoke().
 */
package fun.harshit.keelassistant.data;

import functions.NoArgFunction;

///
/// Returns the result of the `Reads`/`Writes` call selected by `kind`.
///

public final class ReadWriteDispatch implements NoArgFunction {
  public final int kind;

  public ReadWriteDispatch(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object invoke() {
    switch (kind) {
      case 0: return Reads.INSTANCE.currentToken();
      case 1: return Reads.createCacheStore();
      case 2: return Writes.getSharedOutbox();
      // Kinds beyond 2, and negative kinds, return the runner.
      default: return Writes.getSharedRunner();
    }
  }
}
