/*
 * Two-argument callback whose constructor decides the target. The String-first form sets selector
 * 0 and forwards to TodayUiKt.renderSection with a nested m2.e_2. The int-first form sets selector
 * 1 and forwards to renderCheckButton with a nested m2.a_2.
 */
package fun.harshit.keelassistant.today;

/** Anonymous callback class for section/row callbacks in the Today screen UI layer. */
public final class TodayUiCallback implements m2.e_2 {
  /**
   * Holds the nested callback from either constructor; invoke casts it back to the type that
   * constructor accepted.
   */
  public final Z1.f_2 nested;
  public final String label;
  public final int level;
  public final int selector;

  public TodayUiCallback(String label, m2.e_2 nested, int level) {
    this.selector = 0;
    this.label = label;
    this.nested = nested;
    this.level = level;
  }

  public TodayUiCallback(int level, String label, m2.a_2 nested) {
    this.selector = 1;
    this.nested = nested;
    this.label = label;
    this.level = level;
  }

  @Override
  public final Object invoke(Object argument0, Object argument1) {
    U.n_2 composer = (U.n_2) argument0;
    int dirtyChange = ((Integer) argument1).intValue();
    switch (this.selector) {
      case 0:
        return TodayUiKt.renderSection(label, (m2.e_2) nested, level, composer, dirtyChange);
      default:
        return TodayUiKt.renderCheckButton(
            (m2.a_2) nested, label, level, composer, dirtyChange);
    }
  }
}
