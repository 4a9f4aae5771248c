/*
 * Zero-argument callback that passes a stored dismiss handler and snooze choice to one of two
 * pickChoice functions; selector 0 selects the first and every other value the second.
 */
package fun.harshit.keelassistant.today;

/** Supplies one concrete snooze action for a choice. */
public final class SnoozeChoiceSupplier implements m2.a_2 {
  public final m2.c_2 onDismiss;
  public final SnoozeChoice choice;
  public final int selector;

  public SnoozeChoiceSupplier(m2.c_2 onDismiss, SnoozeChoice choice, int selector) {
    this.selector = selector;
    this.onDismiss = onDismiss;
    this.choice = choice;
  }

  @Override
  public final Object invoke() {
    switch (selector) {
      case 0:
        return TodayUiKt$SnoozeContent$1$1.pickChoice(onDismiss, choice);
      default:
        return TodayUiKt$SnoozeContent$1$2.pickChoice(onDismiss, choice);
    }
  }
}
