/*
 * Casts its three arguments to PolicyClass, ContactMode and Mode and passes them straight to
 * PolicyActions.onContactModeChange; it holds no state.
 */
package fun.harshit.keelassistant.today;

public final class PolicyTriFunction implements m2.f_2 {
   @Override
   public final Object invoke(Object policyClass, Object contactMode, Object mode) {
      return PolicyActions.onContactModeChange((PolicyClass)policyClass, (ContactMode)contactMode, (Mode)mode);
   }
}
