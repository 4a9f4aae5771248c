package `fun`.harshit.keelassistant.today

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import app.ui.AppComponents
import app.ui.AppIcons
import app.ui.AppTheme
import app.ui.Card
import app.ui.Chip
import app.ui.ChipRow
import app.ui.Dimens
import app.ui.EmptyState
import app.ui.ListItem
import app.ui.LoadingState
import app.ui.Notice
import app.ui.NoticeKind
import app.ui.Pill
import app.ui.Section
import app.ui.TextButton

// The Today list and its parts: the header, the task groups and rows, the done and handled
// groups, the add field, the snooze choices and the task detail.

/** A quiet empty state: an icon, a headline and one line of help. */
@Composable
fun CalmEmpty(
    headline: String,
    body: String = "",
    icon: ImageVector? = null,
    modifier: Modifier = Modifier,
) {
    EmptyState(title = headline, body = body.takeIf { it.isNotBlank() }, icon = icon, modifier = modifier)
}

/** The Today list, one lazy item per part, in the order they are read. */
@Composable
fun TodayPage(
    model: TodayModel,
    actions: TodayActions,
    selectedId: String?,
    plan: DayPlan?,
    footer: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    state: LazyListState = rememberLazyListState(),
) {
    val margin = Dimens.spacingLg
    val m = Modifier.padding(horizontal = margin)
    // Auto-resolved tasks and what the server reports as handled share one read-only group.
    val handledRows = model.groups.handled.map { HandledRow(it.title, it.evidence.firstOrNull() ?: it.doneReason) } +
        model.handledForYou.map { HandledRow(it.title, it.evidence) }
    LazyColumn(modifier, state = state, verticalArrangement = Arrangement.spacedBy(Dimens.spacingMd)) {
        item("header") { TodayHeader(model, m) }
        if (model.queued > 0 || !model.online) {
            item("queued") {
                val changes = if (model.queued == 1) "1 change" else "${model.queued} changes"
                Notice(
                    if (model.online) "$changes waiting to be sent."
                    else if (model.queued == 0) "Offline." else "Offline. $changes will be sent when you are back online.",
                    m,
                )
            }
        }
        model.error?.let { error ->
            item("error") { Notice(error, m, NoticeKind.Warning, "Try again", actions.refresh) }
        }
        if (model.notReady) {
            item("empty") {
                Notice(
                    "Your server does not have the task list yet. It is being built; nothing is lost. Pull to check again later.",
                    m, NoticeKind.Info, "Check again", actions.refresh,
                )
            }
        }
        if (model.loading) item("loading") { LoadingState("Loading your day") }
        if (model.groups.doNow.isNotEmpty()) {
            item("doNow") {
                // The swipe hint shows only when there are two or more tasks to do now.
                TaskGroup(
                    "Do now", model.groups.doNow, model, actions, selectedId,
                    if (model.groups.doNow.size > 1) "Swipe right when it is done, left to snooze." else null,
                )
            }
        } else if (!model.loading && model.error == null && !model.notReady) {
            item("allClear") { AllClear(model.streak, model.doneCount, m) }
        }
        if (plan != null) {
            if (plan.blocks.isNotEmpty()) item("plan", content = todayPageSectionContent(plan, model, actions, margin))
            else item("noPlan", content = todayPageNoPlanContent(plan, margin))
        }
        if (model.groups.later.isNotEmpty()) item("later") { TaskGroup("Later", model.groups.later, model, actions, selectedId) }
        if (model.suggestions.isNotEmpty()) item("suggestions") { SuggestionCard(model.suggestions, actions.planMyDay, m) }
        item("add") { AddTask(actions.add, !model.notReady, m) }
        if (model.groups.doneToday.isNotEmpty()) item("done") { DoneGroup(model.groups.doneToday, model, actions, m) }
        if (handledRows.isNotEmpty()) item("handled") { HandledGroup(handledRows, model, m) }
        plan?.skip?.takeIf { it.isNotEmpty() }?.let { skip -> item("skip") { SkipGroup(skip) } }
        item("footer") { footer() }
    }
}

/** The date and the one-line summary of the day. */
@Composable
fun TodayHeader(model: TodayModel, modifier: Modifier = Modifier) {
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Dimens.spacingXs)) {
        Text(DueText.dateLine(model.now, model.zone), color = AppTheme.current().muted, style = AppComponents.typography().caption)
        Text(model.line, color = AppTheme.current().text, style = AppComponents.typography().title)
    }
}

/** A titled group of task rows; [hint] is a line under the title. */
@Composable
fun TaskGroup(
    title: String,
    tasks: List<Task>,
    model: TodayModel,
    actions: TodayActions,
    selectedId: String?,
    hint: String? = null,
) {
    Column(Modifier.fillMaxWidth()) {
        Text(
            title,
            Modifier.padding(horizontal = Dimens.spacingLg, vertical = Dimens.spacingXs),
            color = AppTheme.current().muted,
            style = AppComponents.typography().label,
        )
        if (hint != null) {
            Text(
                hint,
                Modifier.padding(horizontal = Dimens.spacingLg),
                color = AppTheme.current().muted,
                style = AppComponents.typography().caption,
            )
        }
        tasks.forEach { t ->
            key(t.id) { TaskRow(t, model, actions, selectedId == "t:" + t.id) }
        }
    }
}

/** One task: swipe right for done, left to snooze; a tap opens its details. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TaskRow(task: Task, model: TodayModel, actions: TodayActions, selected: Boolean) {
    val swipe = rememberSwipeToDismissBoxState(confirmValueChange = {
        when (it) {
            SwipeToDismissBoxValue.StartToEnd -> actions.done(task)
            SwipeToDismissBoxValue.EndToStart -> actions.askSnooze(task)
            SwipeToDismissBoxValue.Settled -> Unit
        }
        // The row springs back; the task moves once the edit is applied.
        false
    })
    val cell = AppTheme.current().surface
    SwipeToDismissBox(swipe, backgroundContent = {}) {
        // A selected row gets a light accent tint; an unselected one the cell colour.
        Row(
            Modifier.fillMaxWidth()
                .background(if (selected) AppTheme.current().accent.copy(alpha = 0.1f) else cell)
                .clickable(onClickLabel = "Open details") { actions.select("t:" + task.id) }
                .padding(start = Dimens.spacingMd, top = Dimens.spacingMd, end = Dimens.spacingSm, bottom = Dimens.spacingXs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CheckButton({ actions.done(task) }, task.title)
            Column(
                Modifier.weight(1f).padding(top = Dimens.spacingXs),
                verticalArrangement = Arrangement.spacedBy(Dimens.spacingXs),
            ) {
                Text(task.title, color = AppTheme.current().text, overflow = TextOverflow.Ellipsis, maxLines = 2, style = AppComponents.typography().body)
                if (!task.why.isBlank()) {
                    Text(task.why, color = AppTheme.current().muted, overflow = TextOverflow.Ellipsis, maxLines = 2, style = AppComponents.typography().caption)
                }
                TaskChips(task, model, actions)
            }
            val due = DueText.of(task.dueMs, model.now, model.zone)
            // A due label shows only for open tasks; a snoozed task with a wake time shows "Back …".
            val label = when {
                due.isNotEmpty() && task.state == TState.OPEN -> due
                task.state == TState.SNOOZED && task.snoozedUntilMs != null ->
                    "Back " + DueText.of(task.snoozedUntilMs, model.now, model.zone).removePrefix("By ")
                else -> null
            }
            if (label != null) {
                Text(
                    label,
                    Modifier.padding(start = Dimens.spacingXs, end = Dimens.spacingSm),
                    // Only "Overdue" uses the danger colour.
                    color = if (label == "Overdue") AppTheme.current().danger else AppTheme.current().muted,
                    maxLines = 1,
                    style = AppComponents.typography().label,
                )
            }
        }
    }
}

/** The round done button at the start of a task row. */
@Composable
fun CheckButton(onDone: () -> Unit, title: String) {
    IconButton(onClick = onDone) {
        Icon(AppIcons.check.outlined, "Mark \"$title\" done", tint = AppTheme.current().muted)
    }
}

/** A task's chips: the next step, a progress tag and a High tag. */
@Composable
fun TaskChips(task: Task, model: TodayModel, actions: TodayActions) {
    val how = task.how.takeIf { it.isNotBlank() }
    val tagged = task.progress == Progress.IN_PROGRESS || task.progress == Progress.BLOCKED
    if (how == null && !tagged && !task.high) return
    ChipRow {
        // The chip is labelled with the short form; its description carries the whole step.
        if (how != null) {
            Chip(shortHow(how), false, { actions.runHow(task) }, Modifier.semantics { contentDescription = "Next step: $how" })
        }
        if (tagged) {
            Pill(
                task.progress.label,
                color = if (task.progress == Progress.BLOCKED) AppTheme.current().danger else AppTheme.current().accent,
            )
        }
        if (task.high) Pill("High", color = AppTheme.current().warning)
    }
}

/** The button label for a next step: the kind of action the step describes. */
internal fun shortHow(how: String): String = HowKind.of(how).label

/** Tasks done today, each with an Undo. */
@Composable
fun DoneGroup(tasks: List<Task>, model: TodayModel, actions: TodayActions, modifier: Modifier = Modifier) {
    Section(title = "Done today", modifier = modifier) {
        tasks.forEach { t ->
            key(t.id) {
                // The first piece of evidence is the subtitle; without one, when it was done.
                ListItem(
                    title = t.title,
                    subtitle = t.evidence.firstOrNull() ?: ("Done " + DueText.doneStamp(t.doneAtMs, model.now, model.zone)).trim(),
                    leading = { Icon(AppIcons.done.filled, null, tint = AppTheme.current().success) },
                    trailing = { TextButton("Undo", { actions.reopen(t) }) },
                )
            }
        }
    }
}

/** What was handled for you, read-only. */
@Composable
internal fun HandledGroup(rows: List<HandledRow>, model: TodayModel, modifier: Modifier = Modifier) {
    Section(title = "Handled for you", modifier = modifier) {
        rows.forEach { r ->
            ListItem(
                title = r.title,
                subtitle = r.evidence.takeIf { it.isNotBlank() },
                leading = { Icon(AppIcons.done.outlined, null, tint = AppTheme.current().muted) },
            )
        }
    }
}

/** What the plan leaves out today, and why. */
@Composable
fun SkipGroup(items: List<SkipItem>) {
    Section(title = "Not today", modifier = Modifier.padding(horizontal = Dimens.spacingLg)) {
        items.forEach { s -> ListItem(title = s.title, subtitle = s.reason.takeIf { it.isNotBlank() }) }
    }
}

/** The server's suggestions, with a way to plan the day from them. */
@Composable
fun SuggestionCard(suggestions: List<String>, onPlan: () -> Unit, modifier: Modifier = Modifier) {
    Card(modifier.fillMaxWidth()) {
        Text("Suggestions", color = AppTheme.current().muted, style = AppComponents.typography().label)
        suggestions.forEach { Text("· $it", color = AppTheme.current().text, style = AppComponents.typography().body) }
        TextButton("Plan my day", onPlan)
    }
}

/** A field to add a task; an empty title adds nothing. */
@Composable
fun AddTask(onAdd: (String) -> Unit, enabled: Boolean, modifier: Modifier = Modifier) {
    var text by rememberSaveable { mutableStateOf("") }
    val submit = {
        if (text.isNotBlank()) {
            onAdd(text.trim())
            text = ""
        }
    }
    OutlinedTextField(
        value = text,
        onValueChange = { text = it },
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        placeholder = { Text("Add a task") },
        singleLine = true,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { submit() }),
        trailingIcon = { TextButton("Add", submit, enabled = enabled && text.isNotBlank()) },
    )
}

/** Nothing left to do now: the streak and how much was done. */
@Composable
fun AllClear(streak: Int, done: Int, modifier: Modifier = Modifier) {
    Card(modifier.fillMaxWidth()) {
        Text("All clear", color = AppTheme.current().text, style = AppComponents.typography().title)
        Text(SummaryLine.of(0, done, streak), color = AppTheme.current().muted, style = AppComponents.typography().caption)
    }
}

/** There is no plan for today: say so, with the free windows. */
@Composable
fun NoPlan(plan: DayPlan, modifier: Modifier = Modifier) {
    Card(modifier.fillMaxWidth()) {
        Row(horizontalArrangement = Arrangement.spacedBy(Dimens.spacingLg), verticalAlignment = Alignment.CenterVertically) {
            Icon(AppIcons.noPlan, null, tint = AppTheme.current().muted)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Dimens.unit)) {
                Text("No plan yet", style = AppComponents.typography().title)
                // For example, two windows read "Free A - B, C - D. Your tasks are listed below."
                val subtitle = if (plan.free.isEmpty()) {
                    "Your tasks are listed below."
                } else {
                    "Free " + plan.free.joinToString(", ") { DueText.clock(it.startMs) + " - " + DueText.clock(it.endMs) } +
                        ". Your tasks are listed below."
                }
                Text(subtitle, color = AppTheme.current().muted, style = AppComponents.typography().caption)
            }
        }
    }
}

/** The snooze choices; "Pick a time" shows the longer ones. */
@Composable
fun SnoozeContent(model: TodayModel, onSnooze: (Long) -> Unit) {
    var more by remember { mutableStateOf(false) }
    ChipRow {
        Snooze.options(model.now, model.zone).forEach { c -> Chip(c.label, false, { onSnooze(c.untilMs) }) }
        Chip("Pick a time", more, { more = !more })
    }
    if (more) {
        ChipRow {
            Snooze.more(model.now, model.zone).forEach { c -> Chip(c.label, false, { onSnooze(c.untilMs) }) }
        }
    }
}

/** A task's why, how and next step, and what can be done with it. */
@Composable
fun TaskDetail(task: Task, model: TodayModel, actions: TodayActions, onClose: () -> Unit) {
    var snoozing by remember(task.id) { mutableStateOf(false) }
    Column(
        Modifier.fillMaxWidth().padding(horizontal = Dimens.spacingXl, vertical = Dimens.spacingMd),
        verticalArrangement = Arrangement.spacedBy(Dimens.spacingMd),
    ) {
        Text(task.title, color = AppTheme.current().text, style = AppComponents.typography().title)
        DueText.of(task.dueMs, model.now, model.zone).takeIf { it.isNotEmpty() }?.let {
            Text(it, color = AppTheme.current().muted, style = AppComponents.typography().caption)
        }
        if (task.why.isNotBlank()) DetailPart("Why", task.why)
        if (task.how.isNotBlank()) DetailPart("How", task.how)
        task.draft?.let { DetailPart("Draft", it) }
        if (task.evidence.isNotEmpty()) DetailPart("Evidence", task.evidence.joinToString("\n"))
        ChipRow {
            if (task.how.isNotBlank() || task.draft != null) {
                Chip(if (task.draft != null) "Copy draft" else shortHow(task.how), false, { actions.runHow(task) })
            }
            SourceLinks.of(task.source, task.sourceRef)?.let { link -> Chip(link.label, false, { actions.openSource(task) }) }
        }
        ChipRow {
            if (task.state == TState.OPEN || task.state == TState.SNOOZED) {
                TextButton("Done", { actions.done(task); onClose() })
                TextButton("Snooze", { snoozing = !snoozing })
                TextButton("Dismiss", { actions.dismiss(task); onClose() })
            } else {
                TextButton("Reopen", { actions.reopen(task); onClose() })
            }
            TextButton("Close", onClose)
        }
        if (snoozing) SnoozeContent(model) { until -> actions.snooze(task, until); onClose() }
    }
}

@Composable
private fun DetailPart(label: String, text: String) {
    Column(verticalArrangement = Arrangement.spacedBy(Dimens.spacingXs)) {
        Text(label, color = AppTheme.current().muted, style = AppComponents.typography().label)
        Text(text, color = AppTheme.current().text, style = AppComponents.typography().body)
    }
}
