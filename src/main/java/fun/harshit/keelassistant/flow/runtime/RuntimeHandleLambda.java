/*
 * Single-argument adapter casting its argument to String and returning Rt.flowToken2 for it.
 */
package fun.harshit.keelassistant.flow.runtime;

import functions.OneArgFunction;

public final class RuntimeHandleLambda implements OneArgFunction {
  @Override
  public final Object invoke(Object value) {
    return Rt.flowToken2((String) value);
  }
}
