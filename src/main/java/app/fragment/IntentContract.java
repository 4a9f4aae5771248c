/*
 * Contract for launching an Intent and turning its result into a value; subclasses build the
 * Intent and parse the result.
 */
package app.fragment;

import activityresult.ImmediateResult;

import android.content.Intent;

import androidx.fragment.app.A_2;

public abstract class IntentContract {
   public abstract Intent createIntent(A_2 context, Object input);

   /**
    * Returns null unless a subclass overrides it.
    */
   public ImmediateResult getSynchronousResult(A_2 context, Object input) {
      return null;
   }

   public abstract Object parseResult(Intent intent, int resultCode);
}
