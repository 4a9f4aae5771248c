/*
 * Continuation over a given context whose body checks the incoming result with
 * OutcomeChecks.checkResult and then returns it unchanged.
 */
package ixderio;

import outcome.OutcomeChecks;

import coroutinebase.ContextContinuation;

import coroutines.ContinuationHandle;

import coroutines.ExecutionContext;

public final class PassThroughContinuation extends ContextContinuation {
   @Override
   public final Object invokeSuspend(Object $result) {
      OutcomeChecks.checkResult($result);
      return $result;
   }

   /**
    * Both completion and context go straight to ContextContinuation.
    */
   public PassThroughContinuation(ContinuationHandle completion, ExecutionContext context) {
      super(completion, context);
   }
}
