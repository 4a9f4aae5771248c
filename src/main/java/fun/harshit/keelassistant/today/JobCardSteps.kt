/*
 * Lays out a vertical column spaced by Dimens.spacingXs() with one text line for each step of the
 * job. The column node is set up first: its measure policy, local map, key hash and modifier are
 * applied in that order. Then the step loop emits the labels, and the two closing p calls end the
 * function. An empty steps list still produces the empty column.
 */
package `fun`.harshit.keelassistant.today

import A.B_2
import A.l_2
import A.z_2
import N0.U_2
import R.m3
import U.u0_2
import g0.b_2
import m.G0
import app.ui.AppComponents
import app.ui.AppTheme
import app.ui.Dimens

internal class JobCardSteps(private val job: OpJob) : Function3<A.C_2, U.n_2, Int, Unit> {
  override fun invoke(scope: A.C_2, composer: U.n_2, changed: Int) {
    // Skip when the inputs are unchanged and the composer allows skipping.
    if ((changed and 0x11) == 16) {
      val impl = composer as U.r_2
      if (impl.B()) {
        impl.P()
        return
      }
    }
    val verticalArrangement: A.i_2 = l_2.g(Dimens.spacingXs())
    val modifier: g0.n_2 = g0.q_2.Companion
    val columnMeasurePolicy: B_2 = z_2.a(verticalArrangement, b_2.n, composer, 0)
    val impl = composer as U.r_2
    val compoundKeyHash: Int = impl.P
    val localMap: u0_2 = impl.m()
    val materialized: g0.q_2 = g0.a_2.d(composer, modifier)
    val factory: E0.i_2 = E0.j_2.b

    // Column layout node.
    impl.Z()
    if (impl.O_2) {
      impl.l(factory)
    } else {
      impl.i0()
    }
    U.d_2.V(composer, columnMeasurePolicy, E0.j_2.f)
    U.d_2.V(composer, localMap, E0.j_2.e)
    val setCompositeKeyHash: E0.h_2 = E0.j_2.g
    // The key hash is written when O_2 is set, or when the stored value from K() no longer equals
    // the current compoundKeyHash.
    if (impl.O_2 || impl.K() != compoundKeyHash) {
      G0.l(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
    }
    U.d_2.V(composer, materialized, E0.j_2.d)

    impl.V(1778982396)
    for (step in job.steps) {
      val summary: String = step.summary
      // Without a summary, show the tool name with separators turned into spaces.
      val label: String = if (summary.isBlank()) step.tool.replace('.', ' ').replace('_', ' ') else summary
      val textStyle: U_2 = AppComponents.typography().l
      val color: Long = AppTheme.colors().text
      // Every label uses typography slot l and the theme text color, so all steps look the same.
      m3.b(label, null, color, 0L, null, null, null, 0L, null, null, 0L, 2, false, 2, 0, null, textStyle, composer, 0, 3120, 55290)
    }
    impl.p(false)
    impl.p(true)
  }
}
