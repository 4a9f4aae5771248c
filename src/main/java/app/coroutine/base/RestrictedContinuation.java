/*
 * Base continuation for restricted suspension: its context is always
 * EmptyExecutionContext.INSTANCE, and construction rejects any non-null completion whose context
 * differs.
 */
package app.coroutine.base;

import coroutines.ContinuationHandle;

import coroutines.ExecutionContext;

import coroutines.EmptyExecutionContext;

public abstract class RestrictedContinuation extends CoroutineBase {
   @Override
   public ExecutionContext getContext() {
      return EmptyExecutionContext.INSTANCE;
   }

   public RestrictedContinuation(ContinuationHandle completion) {
      super(completion);
      // A null completion passes; the check compares by identity, not equals.
      if (completion != null && completion.getContext() != EmptyExecutionContext.INSTANCE) {
         throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
      }
   }
}
