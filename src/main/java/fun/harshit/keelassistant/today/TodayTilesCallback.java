/*
 * Two-argument callback serving two renderers, where the constructor used fixes the selector. A
 * Health value builds selector 1 for TilesKt.statusDot, and an m2.c_2 builds selector 0 for
 * TodayUiKt.renderToggle. Both store that value in the untyped health field, which invoke casts
 * back.
 */
package fun.harshit.keelassistant.today;

import fun.harshit.keelassistant.data.Health;
import fun.harshit.keelassistant.ui.TilesKt;

/** Anonymous callback class for tile composable slots in the Today UI layer. */
public final class TodayTilesCallback implements m2.e_2 {
  public final Object health;
  public final g0.q_2 style;
  public final boolean enabled;
  public final int columnIndex;
  public final int rowIndex;
  public final int selector;

  /**
   * Sets selector 1, which the default branch handles.
   */
  public TodayTilesCallback(Health health, g0.q_2 style, boolean enabled, int columnIndex, int rowIndex) {
    this.selector = 1;
    this.health = health;
    this.style = style;
    this.enabled = enabled;
    this.columnIndex = columnIndex;
    this.rowIndex = rowIndex;
  }

  public TodayTilesCallback(m2.c_2 health, boolean enabled, g0.q_2 style, int columnIndex, int rowIndex) {
    this.selector = 0;
    this.health = health;
    this.enabled = enabled;
    this.style = style;
    this.columnIndex = columnIndex;
    this.rowIndex = rowIndex;
  }

  @Override
  public final Object invoke(Object argument0, Object argument1) {
    U.n_2 composer = (U.n_2) argument0;
    int dirtyChange = ((Integer) argument1).intValue();
    // The two targets take enabled and style in opposite order: renderToggle gets enabled first
    // and statusDot gets style first.
    switch (selector) {
      case 0:
        return TodayUiKt.renderToggle(
            (m2.c_2) health, enabled, style, columnIndex, rowIndex, composer, dirtyChange);
      default:
        return TilesKt.statusDot(
            (Health) health, style, enabled, columnIndex, rowIndex,
            composer, dirtyChange);
    }
  }
}
