/*
 * Passes its single argument, cast to p0.g_2, to PlanUiKt$PlanTimeline$1.drawTimeline together
 * with the stored kind, offset, time in milliseconds and scale.
 */
package fun.harshit.keelassistant.today;

public final class TimelineMapper implements m2.c_2 {
   /**
    * Unlike the other classes here, kind does not choose a branch; it is forwarded as the first
    * argument of drawTimeline.
    */
   public final int kind;
   public final float offset;
   public final long timeMillis;
   public final float scale;

   public TimelineMapper(float offset, float scale, int kind, long timeMillis) {
      this.kind = kind;
      this.offset = offset;
      this.timeMillis = timeMillis;
      this.scale = scale;
   }

   @Override
   public final Object invoke(Object value) {
      int kind = this.kind;
      p0.g_2 scope = (p0.g_2)value;
      float offset = this.offset;
      long timeMillis = this.timeMillis;
      return PlanUiKt$PlanTimeline$1.drawTimeline(kind, offset, timeMillis, this.scale, scope);
   }
}
