/*
 * Single-argument function bound to an owner and a position; it passes both with the argument to
 * Qr.Matrix.cellSymbol for kind 0, or to TodayScreenKt.setPolicyValue otherwise.
 */
package fun.harshit.keelassistant.data;

import fun.harshit.keelassistant.today.Policy;
import fun.harshit.keelassistant.today.PolicyClass;
import fun.harshit.keelassistant.today.TodayScreenKt;

import functions.OneArgFunction;

public final class TodayPolicyDispatch implements OneArgFunction {
  public final int kind;
  public final Object owner;
  public final int pos;

  /**
   * Parameter order differs from field order: pos comes first here.
   */
  public TodayPolicyDispatch(int pos, int kind, Object owner) {
    this.kind = kind;
    this.owner = owner;
    this.pos = pos;
  }

  @Override
  public final Object invoke(Object value) {
    switch (kind) {
      case 0: {
        // For kind 0, owner must be a Qr.Matrix and value an Integer; a null value throws
        // NullPointerException on unboxing.
        int x = (Integer) value;
        return Qr.Matrix.cellSymbol((Qr.Matrix) owner, pos, x);
      }
      default: {
        Policy policy = (Policy) value;
        return TodayScreenKt.setPolicyValue((PolicyClass) owner, pos, policy);
      }
    }
  }
}
