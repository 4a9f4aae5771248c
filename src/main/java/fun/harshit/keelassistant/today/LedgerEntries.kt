/*
 * Renders each ledger entry as a full-width list-item row. The row holds a weighted column and,
 * when the entry can still be reversed, an Undo text button at its end. The column shows the
 * summary, optional evidence, and a footer that marks undone entries and gives a done stamp
 * formatted from atMs against the supplied now and zone. Each loop pass begins with T(...,
 * entry.id), so row state is tied to the entry id rather than its position in the list. Undo
 * clicks go through a DeferredCommand tagged 2 that wraps onUndo and the entry. undoEntry simply
 * calls onUndo with the entry.
 */
package `fun`.harshit.keelassistant.today

import A.A0_2
import A.B_2
import A.l_2
import A.x0_2
import A.z0_2
import A.z_2
import N0.U_2
import R.m3
import U.m_2
import U.u0_2
import androidx.compose.foundation.layout.FillElement
import g0.b_2
import m.G0
import app.ui.AppComponents
import app.ui.AppTheme
import app.ui.Dimens
import java.time.ZoneId

internal class LedgerEntries(
  private val entries: List<LedgerEntry>,
  private val onUndo: Function1<LedgerEntry, Unit>,
  private val now: Long,
  private val zone: ZoneId
) : Function2<U.n_2, Int, Unit> {
  override fun invoke(composer: U.n_2, changed: Int) {
    if ((changed and 3) == 2) {
      val impl = composer as U.r_2
      if (impl.B()) {
        impl.P()
        return
      }
    }
    for (entry in entries) {
      val impl = composer as U.r_2
      impl.T(-352170977, entry.id)
      val modifier: g0.n_2 = g0.q_2.Companion
      val fillWidth: FillElement = androidx.compose.foundation.layout.c_2.a
      modifier.j(fillWidth)
      // The fill-width element is passed straight to listItem, so every row spans the available
      // width.
      val itemModifier: g0.q_2 = AppComponents.listItem(fillWidth, null, 3)
      val start: Float = Dimens.inset()
      val end: Float = Dimens.spacingMd()
      // Horizontal padding is Dimens.inset() at the start and spacingMd() at the end, and
      // spacingMd() is used for both vertical sides.
      val rowModifier: g0.q_2 = androidx.compose.foundation.layout.a_2.l(itemModifier, start, Dimens.spacingMd(), end, Dimens.spacingMd())
      val verticalAlignment: g0.h_2 = b_2.l
      val rowMeasurePolicy: z0_2 = x0_2.a(l_2.a, verticalAlignment, impl, 48)
      val rowKeyHash: Int = impl.P
      val rowLocalMap: u0_2 = impl.m()
      val rowMaterialized: g0.q_2 = g0.a_2.d(impl, rowModifier)
      val factory: E0.i_2 = E0.j_2.b

      // Row layout node.
      impl.Z()
      if (impl.O_2) {
        impl.l(factory)
      } else {
        impl.i0()
      }
      val setMeasurePolicy: E0.h_2 = E0.j_2.f
      U.d_2.V(impl, rowMeasurePolicy, setMeasurePolicy)
      val setLocalMap: E0.h_2 = E0.j_2.e
      U.d_2.V(impl, rowLocalMap, setLocalMap)
      val setCompositeKeyHash: E0.h_2 = E0.j_2.g
      if (impl.O_2 || impl.K() != rowKeyHash) {
        G0.l(rowKeyHash, impl, rowKeyHash, setCompositeKeyHash)
      }
      val setModifier: E0.h_2 = E0.j_2.d
      U.d_2.V(impl, rowMaterialized, setModifier)

      // Column node taking the remaining row width.
      val columnModifier: g0.q_2 = A0_2.a(modifier, 1.0F)
      // Summary, evidence and footer are separated vertically by Dimens.unit.
      val columnMeasurePolicy: B_2 = z_2.a(l_2.g(Dimens.unit), b_2.n, impl, 0)
      val columnKeyHash: Int = impl.P
      val columnLocalMap: u0_2 = impl.m()
      val columnMaterialized: g0.q_2 = g0.a_2.d(impl, columnModifier)
      impl.Z()
      if (impl.O_2) {
        impl.l(factory)
      } else {
        impl.i0()
      }
      U.d_2.V(impl, columnMeasurePolicy, setMeasurePolicy)
      U.d_2.V(impl, columnLocalMap, setLocalMap)
      if (impl.O_2 || impl.K() != columnKeyHash) {
        G0.l(columnKeyHash, impl, columnKeyHash, setCompositeKeyHash)
      }
      U.d_2.V(impl, columnMaterialized, setModifier)

      val summary: String = entry.summary
      val summaryStyle: U_2 = AppComponents.typography().j
      // An undone entry keeps its summary visible but drawn in the muted color instead of the
      // normal text color.
      val summaryColor: Long = if (entry.undone) AppTheme.colors().muted else AppTheme.colors().text
      m3.b(summary, null, summaryColor, 0L, null, null, null, 0L, null, null, 0L, 2, false, 3, 0, null, summaryStyle, impl, 0, 3120, 55290)
      impl.V(-1954188982)
      // A blank or whitespace-only evidence string emits no text line at all, so the footer moves
      // up directly under the summary.
      if (!entry.evidence.isBlank()) {
        val evidence: String = entry.evidence
        val evidenceStyle: U_2 = AppComponents.typography().l
        m3.b(evidence, null, AppTheme.colors().muted, 0L, null, null, null, 0L, null, null, 0L, 2, false, 3, 0, null, evidenceStyle, impl, 0, 3120, 55290)
      }
      impl.p(false)
      val undonePrefix: String = if (entry.undone) "Undone. " else ""
      // Only the stamp's first character is uppercased, so a stamp beginning "done" reads "Done".
      // For an undone entry the footer then reads "Undone. Done…", and otherwise it is just the
      // stamp.
      val stamp: String = DueText.doneStamp(entry.atMs, now, zone).replaceFirstChar { it.uppercase() }
      val footer: String = A.Q_2.g(undonePrefix, stamp)
      val footerStyle: U_2 = AppComponents.typography().m
      m3.b(footer, null, AppTheme.colors().subtle, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, footerStyle, impl, 0, 0, 65530)
      impl.p(true)

      impl.V(507276170)
      // Both flags must agree, so once an entry is undone the button disappears even if
      // undoAvailable stays true.
      if (entry.undoAvailable && !entry.undone) {
        impl.V(507277874)
        // onUndo and entry are both always checked, so passing a changed entry object rebuilds the
        // handler for that row.
        val invalid: Boolean = impl.f(onUndo) or impl.f(entry)
        var onClick: Any? = impl.K()
        // Reuse the remembered click handler unless its inputs changed.
        if (invalid || onClick === m_2.b) {
          onClick = DeferredCommand(onUndo, 2, entry)
          impl.f0(onClick)
        }
        impl.p(false)
        AppComponents.textButton("Undo", onClick as () -> Unit, null, false, false, 0L, impl, 6, 60)
      }
      impl.p(false)
      impl.p(true)
      impl.p(false)
    }
  }

  companion object {
    @JvmStatic
    fun undoEntry(onUndo: Function1<LedgerEntry, Unit>, entry: LedgerEntry) {
      onUndo.invoke(entry)
    }
  }
}
