/*
 * Draws one task row of the Today list: a pressable, full-width row whose fill marks selection.
 * The row holds a done button, then a column with the title, an optional reason and the chips,
 * then a due or snooze label. The click and done lambdas built in invoke only call the two
 * companion functions, so they are the row's only path to TodayActions. Row and column are built
 * with the same factory and the same setter sequence, in the same order.
 */
package `fun`.harshit.keelassistant.today

import A.A0_2
import A.l_2
import A.x0_2
import A.z_2
import R.m3
import U.Composer
import U.ComposerImpl
import U.d_2
import U.m_2
import g0.Modifier
import g0.b_2
import m.G0
import n0.B_2
import n0.k0_2
import n0.q0_2
import app.ui.AppComponents
import app.ui.AppTheme
import app.ui.ContinuousShape
import app.ui.Dimens

/**
 * Content of a task row. Tapping the row selects the task; the row shows a done button,
 * the title, the reason, the chips and the due or snooze time.
 */
internal class TaskRowItemContent(
    private val selected: Boolean,
    private val cell: Long,
    private val actions: TodayActions,
    private val task: Task,
    private val model: TodayModel
) : (Composer, Int) -> Unit {

    companion object {
        /**
         * Selects the task by its id with "t:" in front, so a task whose id is 42 is selected as
         * "t:42".
         */
        fun selectTask(actions: TodayActions, task: Task) {
            actions.select("t:" + task.id)
        }

        /**
         * Hands the whole task, not its id, to actions.done.
         */
        fun markTaskDone(actions: TodayActions, task: Task) {
            actions.done(task)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // B() is asked only when the low two bits of changed equal 2 (changed = 2, not 0 or 3). If
        // it returns true, P() is called and nothing below runs.
        if ((changed and 3) == 2) {
            val skipping = composer as ComposerImpl
            if (skipping.B()) {
                skipping.P()
                return
            }
        }
        val fill = androidx.compose.foundation.layout.c_2.a
        Modifier.then(fill)
        // A selected row takes its fill from B_2.b applied to 0.1f and the theme accent. An
        // unselected row uses the cell value as it is.
        val background =
            androidx.compose.foundation.a_2.a(
                fill,
                if (selected) B_2.b(0.1f, AppTheme.current().accent) else cell,
                k0_2.a
            )
        val r = composer as ComposerImpl
        r.V(1180080747)
        // invalid covers a change in either actions or task. Together with the m_2.b marker test
        // below, it decides whether a new lambda replaces the stored one.
        val invalid = r.f(actions) or r.h(task)
        var onSelect = r.K()
        val empty = m_2.b
        // Remembered click handler, rebuilt when the actions or the task change.
        if (invalid || onSelect === empty) {
            onSelect = { selectTask(actions, task) }
            r.f0(onSelect)
        }
        r.p(false)
        // Only the exact string "continuous" picks ContinuousShape with 14 and the theme radius.
        // Any other corner style gets shapes.rounded.
        val pressShape: q0_2 =
            if (AppTheme.current().prefs.cornerStyle == "continuous") {
                ContinuousShape(14, AppTheme.current().shapes.radius)
            } else {
                AppTheme.current().shapes.rounded
            }
        val contentModifier =
            AppComponents.pressable(
                background,
                onSelect as () -> Unit,
                false,
                pressShape,
                null,
                "Open details",
                0.0f,
                null,
                null,
                234
            )
        // start and end take gap and small. The same call also uses gap and tiny for its other two
        // values, in argument order.
        val start = Dimens.gap()
        val end = Dimens.small()
        val rowModifier =
            androidx.compose.foundation.layout.a_2
                .l(
                    contentModifier,
                    start,
                    Dimens.gap(),
                    end,
                    Dimens.tiny()
                )
        val centerVertically = b_2.k

        // Row node
        val rowPolicy = x0_2.a(l_2.a, centerVertically, r, 48)
        val rowHash = r.P
        val rowLocals = r.m()
        val rowMaterialized = g0.a_2.d(r, rowModifier)
        val factory = E0.j_2.b
        r.Z()
        if (r.O_2) {
            r.l(factory)
        } else {
            r.i0()
        }
        val setPolicy = E0.j_2.f
        d_2.V(r, rowPolicy, setPolicy)
        val setLocals = E0.j_2.e
        d_2.V(r, rowLocals, setLocals)
        val setHash = E0.j_2.g
        if (r.O_2 || r.K() != rowHash) {
            G0.l(rowHash, r, rowHash, setHash)
        }
        val setModifier = E0.j_2.d
        d_2.V(r, rowMaterialized, setModifier)

        // The done handler gets its own stored lambda, rebuilt on the same actions-or-task test
        // and the same empty marker as onSelect.
        r.V(251925310)
        val invalidDone = r.f(actions) or r.h(task)
        var onDone = r.K()
        if (invalidDone || onDone === empty) {
            onDone = { markTaskDone(actions, task) }
            r.f0(onDone)
        }
        r.p(false)
        TodayUiKt.CheckButton(onDone as () -> Unit, task.title, r, 0)

        // Column node with the texts and chips
        val textColumnModifier =
            androidx.compose.foundation.layout.a_2.m(
                A0_2.a(
                    Modifier,
                    1.0f
                ),
                0.0f,
                Dimens.tiny(),
                0.0f,
                0.0f,
                13
            )
        val columnPolicy =
            z_2.a(
                l_2.g(Dimens.gap()),
                b_2.n,
                r,
                0
            )
        val columnHash = r.P
        val columnLocals = r.m()
        val columnMaterialized = g0.a_2.d(r, textColumnModifier)
        r.Z()
        if (r.O_2) {
            r.l(factory)
        } else {
            r.i0()
        }
        d_2.V(r, columnPolicy, setPolicy)
        d_2.V(r, columnLocals, setLocals)
        if (r.O_2 || r.K() != columnHash) {
            G0.l(columnHash, r, columnHash, setHash)
        }
        d_2.V(r, columnMaterialized, setModifier)
        val title = task.title
        val titleStyle = AppComponents.typography().body
        val titleColor = AppTheme.current().text
        m3.b(title, null, titleColor, 0L, null, null, null, 0L, null, null, 0L, 2, false, 2, 0, null, titleStyle, r, 0, 3120, 55290)
        r.V(-723253396)
        // A blank reason, such as "" or only spaces, adds no caption line.
        if (!task.why.isBlank()) {
            val whyText = task.why
            val whyStyle = AppComponents.typography().caption
            m3.b(whyText, null, AppTheme.current().muted, 0L, null, null, null, 0L, null, null, 0L, 2, false, 2, 0, null, whyStyle, r, 0, 3120, 55290)
        }
        r.p(false)
        TodayUiKt.TaskChips(task, model, actions, r, 0)
        r.p(true)

        val dueText = DueText
        // The due text is computed from model.now and model.zone, so it follows the model's clock.
        val due = dueText.of(task.dueMs, model.now, model.zone)
        // Only an open task with a non-empty due text shows it. Every other case, including an
        // open task with an empty due text, goes to the snooze branch.
        if (due.length > 0 && task.state == TState.OPEN) {
            r.V(-779677255)
            val dueModifier = androidx.compose.foundation.layout.a_2.m(Modifier, Dimens.tiny(), Dimens.small(), 0.0f, 0.0f, 12)
            val labelStyle = AppComponents.typography().label
            // The label is drawn in danger only when the text is exactly "Overdue". Any other due
            // text uses muted.
            m3.b(
                due,
                dueModifier,
                if (due == "Overdue") AppTheme.current().danger else AppTheme.current().muted,
                0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, labelStyle, r, 0, 3072, 57336
            )
            r.p(false)
        } else {
            if (task.state == TState.SNOOZED && task.snoozedUntilMs != null) {
                r.V(-779448878)
                // The snooze time goes through the same DueText.of, then through u2.x_2.a0 with
                // "By ", and gets "Back " in front.
                val backText = "Back " + u2.x_2.a0(dueText.of(task.snoozedUntilMs, model.now, model.zone), "By ")
                val backModifier = androidx.compose.foundation.layout.a_2.m(Modifier, Dimens.tiny(), Dimens.small(), 0.0f, 0.0f, 12)
                val labelStyle = AppComponents.typography().label
                m3.b(backText, backModifier, AppTheme.current().muted, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, labelStyle, r, 0, 3072, 57336)
            } else {
                // A task that is neither open with a due text nor snoozed with a time gets no
                // trailing label.
                r.V(-779265327)
            }
            r.p(false)
        }
        r.p(true)
    }
}
