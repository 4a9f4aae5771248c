/*
 * Zero-argument callback that calls OperatorUiKt.selectTab when selector is 0 and selectFilter for
 * any other value, passing the stored index and callback.
 */
package fun.harshit.keelassistant.today;

/** Supplies no-arg Operator callbacks. */
public final class OperatorSupplier implements m2.a_2 {
  public final m2.c_2 callback;
  public final int index;
  public final int selector;

  public OperatorSupplier(int index, int selector, m2.c_2 callback) {
    this.selector = selector;
    this.callback = callback;
    this.index = index;
  }

  @Override
  public final Object invoke() {
    switch (selector) {
      case 0:
        return OperatorUiKt.selectTab(index, callback);
      default:
        return OperatorUiKt.selectFilter(index, callback);
    }
  }
}
