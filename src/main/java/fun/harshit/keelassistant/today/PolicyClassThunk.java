/*
 * Captures a PolicyActions object, a PolicyClass and an index, and on an argument-free invoke
 * passes them to a PolicyClassCard handler. Kind 0 calls onIndexPicked, and any other kind calls
 * onIndexCommitted.
 */
package fun.harshit.keelassistant.today;

public final class PolicyClassThunk implements m2.a_2 {
   // Selects which captured call invoke runs.
   public final int kind;
   public final PolicyActions actions;
   public final PolicyClass policyClass;
   /**
    * Passed through unchanged, with no range check here.
    */
   public final int index;

   public PolicyClassThunk(PolicyActions actions, PolicyClass policyClass, int index, int kind) {
      this.kind = kind;
      this.actions = actions;
      this.policyClass = policyClass;
      this.index = index;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
      case 0:
         int index = this.index;
         return OperatorUiKt$PolicyClassCard$1.onIndexPicked(this.actions, this.policyClass, index);
      default:
         index = this.index;
         return OperatorUiKt$PolicyClassCard$1.onIndexCommitted(this.actions, this.policyClass, index);
      }
   }
}
