/*
 * Restarts one of two OperatorUiKt list composables with the same seven captured values: items, a
 * time in milliseconds, a ZoneId, a callback, a state object, and a page index and count. invoke
 * receives the composer and an Integer of change flags, unboxes the flags and passes everything
 * on. Kind 0 calls recomposeListContent and any other kind calls recomposeListSection.
 */
package fun.harshit.keelassistant.today;

import java.time.ZoneId;
import java.util.List;

public final class OperatorListFunction implements m2.e_2 {
   // Selects which list composable invoke restarts.
   public final int kind;
   public final List items;
   public final long timeMillis;
   public final ZoneId zone;
   public final m2.c_2 callback;
   public final g0.q_2 state;
   public final int pageIndex;
   public final int pageCount;

   /**
    * All fields are final, so every invoke passes exactly the values this object was built with.
    */
   public OperatorListFunction(List items, long timeMillis, ZoneId zone, m2.c_2 callback, g0.q_2 state, int pageIndex, int pageCount, int kind) {
      this.kind = kind;
      this.items = items;
      this.timeMillis = timeMillis;
      this.zone = zone;
      this.callback = callback;
      this.state = state;
      this.pageIndex = pageIndex;
      this.pageCount = pageCount;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      int kind = this.kind;
      switch(kind) {
      case 0:
         // The second argument must be an Integer; a null throws on unboxing before the target is
         // called.
         int flags = ((Integer)changed).intValue();
         List items = this.items;
         long timeMillis = this.timeMillis;
         ZoneId zone = this.zone;
         m2.c_2 callback = this.callback;
         g0.q_2 state = this.state;
         int pageIndex = this.pageIndex;
         int pageCount = this.pageCount;
         return OperatorUiKt.recomposeListContent(items, timeMillis, zone, callback, state, pageIndex, pageCount, (U.n_2)composer, flags);
      default:
         flags = ((Integer)changed).intValue();
         items = this.items;
         timeMillis = this.timeMillis;
         zone = this.zone;
         callback = this.callback;
         state = this.state;
         pageIndex = this.pageIndex;
         pageCount = this.pageCount;
         return OperatorUiKt.recomposeListSection(items, timeMillis, zone, callback, state, pageIndex, pageCount, (U.n_2)composer, flags);
      }
   }
}
