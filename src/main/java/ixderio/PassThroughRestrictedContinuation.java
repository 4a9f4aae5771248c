/*
 * Restricted-suspension version of the pass-through continuation: same check-then-return body, but
 * with a fixed empty context.
 */
package ixderio;

import outcome.OutcomeChecks;

import app.coroutine.base.RestrictedContinuation;

import coroutines.ContinuationHandle;

public final class PassThroughRestrictedContinuation extends RestrictedContinuation {
   @Override
   public final Object invokeSuspend(Object $result) {
      OutcomeChecks.checkResult($result);
      return $result;
   }

   /**
    * The superclass throws IllegalArgumentException if completion has a non-empty context.
    */
   public PassThroughRestrictedContinuation(ContinuationHandle completion) {
      super(completion);
   }
}
