/*
 * Two-argument callback with a single target: it forwards firstIndex, secondIndex, modifier,
 * columnIndex and rowIndex to TodayUiKt.renderTaskCounts, followed by the first argument cast to
 * U.n_2 and the second unboxed.
 */
package fun.harshit.keelassistant.today;

/** Anonymous callback class for routing composable slots in the Today UI layer. */
public final class TodayLayoutCallback implements m2.e_2 {
  public final int firstIndex;
  public final int secondIndex;
  public final g0.q_2 modifier;
  public final int columnIndex;
  public final int rowIndex;

  /**
   * The constructor takes columnIndex and rowIndex before modifier, while the forwarded call
   * places modifier third.
   */
  public TodayLayoutCallback(int firstIndex, int secondIndex, int columnIndex, int rowIndex, g0.q_2 modifier) {
    this.firstIndex = firstIndex;
    this.secondIndex = secondIndex;
    this.modifier = modifier;
    this.columnIndex = columnIndex;
    this.rowIndex = rowIndex;
  }

  @Override
  public final Object invoke(Object arg0, Object arg1) {
    var composer = (U.n_2) arg0;
    int dirtyChange = ((Integer) arg1).intValue();
    return TodayUiKt.renderTaskCounts(firstIndex, secondIndex, modifier, columnIndex, rowIndex, composer, dirtyChange);
  }
}
