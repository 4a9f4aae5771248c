/*
 * Builds one shared ReadOnlyHolder from DefaultFactory.INSTANCE, once, when the class is first
 * initialised.
 */
package app.contract;

import holder.ReadOnlyHolder;

public abstract class ContractHolder {
   public static final ReadOnlyHolder CONTRACT;

   static {
      DefaultFactory factory = DefaultFactory.INSTANCE;
      CONTRACT = new ReadOnlyHolder(factory);
   }
}
