/*
 * Renders the flow editor's column content as a Function3 that the caller invokes with a
 * ColumnScope, a Composer and a change mask. Each pass reads the MutableState holders from the
 * constructor through ManageUiSingleton4 getters. It builds edit callbacks that write back through
 * the companion's setter wrappers, and it caches each callback in the composer until the state
 * holder it captures changes. The current field values are combined into a form, and that form's
 * validate result decides whether an error label appears. The four server buttons start coroutines
 * in the shared scope, and the output state is printed below them when it holds text.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.TextUnit
import app.ui.AppComponents
import app.ui.AppPalette
import app.ui.AppTheme
import app.ui.ButtonStyle
import app.ui.TextComposables
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Flow editor form: input fields, enable switch, validation message and the server action buttons.
internal class ManageUiSingleton4Part3 constructor(
    val `$name$delegate`: MutableState<String>,
    val `$source$delegate`: MutableState<String>,
    val `$schedule$delegate`: MutableState<String>,
    val `$onEvent$delegate`: MutableState<String>,
    val `$enabled$delegate`: MutableState<Boolean>,
    val `$sample$delegate`: MutableState<String>,
    val `scope`: CoroutineScope,
    val `$list$delegate`: MutableState<List<String>>,
    val `$msg$delegate`: MutableState<String>,
    val `$out$delegate`: MutableState<String>,
) : Function3<ColumnScope, Composer, Int, Unit> {
    /**
     * Draws the fields in order: name, source, schedule, event, enabled switch, sample, then the
     * error label, the four buttons and the output. Every callback is built through the same
     * remember-or-reuse step.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        columnScope: ColumnScope,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        // When the change bits show this pattern and the composer allows skipping, the whole body
        // is skipped and the content from the last pass is kept. Otherwise every field and button
        // is emitted again.
        if ((`$changed` and 0x11) == 0x10 && `$composer`.skipping) {
            `$composer`.skipToGroupEnd()
            return
        }
        val `name`: String = ManageUiSingleton4.nameText(`$name$delegate`)
        // A replaceable group wraps each callback cache so that its slot keeps a fixed position.
        // The same group, changed and remembered shape repeats for every field and button below.
        `$composer`.startReplaceableGroup(-72987611)
        val nameInvalid = `$composer`.changed(`$name$delegate`)
        // rememberedValue returns Composer.Empty on the first pass, so the lambda is built then.
        // It is rebuilt only when changed() reports a different state holder from last time;
        // otherwise the cached lambda is reused and the text field gets a stable callback.
        var onNameChange = `$composer`.rememberedValue()
        if (nameInvalid || onNameChange === Composer.Empty) {
            onNameChange = { value: String -> nameChanged(`$name$delegate`, value) }
            `$composer`.updateRememberedValue(onNameChange)
        }
        `$composer`.endReplaceableGroup()
        // The cast restores the callback's function type because rememberedValue returns an
        // untyped value.
        AppComponents.textField(`name`, onNameChange as (String) -> Unit, null, "Name (lowercase, digits, _)", null, null, null, null, true, 0, 0, null, null, null, false,
            false, false, null, false, false, false, null, `$composer`, 100666368, 0, 0, 4194036)
        // The source field gets the same treatment as name, with its own group and cached setter
        // callback.
        val `source`: String = ManageUiSingleton4.sourceText(`$source$delegate`)
        `$composer`.startReplaceableGroup(-72984505)
        val sourceInvalid = `$composer`.changed(`$source$delegate`)
        var onSourceChange = `$composer`.rememberedValue()
        if (sourceInvalid || onSourceChange === Composer.Empty) {
            onSourceChange = { value: String -> sourceChanged(`$source$delegate`, value) }
            `$composer`.updateRememberedValue(onSourceChange)
        }
        `$composer`.endReplaceableGroup()
        AppComponents.textField(`source`, onSourceChange as (String) -> Unit, null, "Python source", null, null, null, null, false, 10, 0, null, null, null, false, false,
            false, null, false, false, false, null, `$composer`, 805309440, 0, 0, 4193780)
        // The hint allows an empty schedule next to the event field. Whether one, both or neither
        // may be set is decided by validate, not by this field.
        val `schedule`: String = ManageUiSingleton4.scheduleText(`$schedule$delegate`)
        `$composer`.startReplaceableGroup(-72981847)
        val scheduleInvalid = `$composer`.changed(`$schedule$delegate`)
        var onScheduleChange = `$composer`.rememberedValue()
        if (scheduleInvalid || onScheduleChange === Composer.Empty) {
            onScheduleChange = { value: String -> scheduleChanged(`$schedule$delegate`, value) }
            `$composer`.updateRememberedValue(onScheduleChange)
        }
        `$composer`.endReplaceableGroup()
        AppComponents.textField(`schedule`, onScheduleChange as (String) -> Unit, null, "Cron schedule (5 fields), or leave empty", null, null, null, null, true, 0, 0, null,
            null, null, false, false, false, null, false, false, false, null, `$composer`, 100666368, 0, 0, 4194036)
        // The event field edits its own holder only; nothing here clears the schedule when an
        // event is typed.
        val `onEvent`: String = ManageUiSingleton4.onEventText(`$onEvent$delegate`)
        `$composer`.startReplaceableGroup(-72978168)
        val onEventInvalid = `$composer`.changed(`$onEvent$delegate`)
        var onOnEventChange = `$composer`.rememberedValue()
        if (onEventInvalid || onOnEventChange === Composer.Empty) {
            onOnEventChange = { value: String -> onEventChanged(`$onEvent$delegate`, value) }
            `$composer`.updateRememberedValue(onOnEventChange)
        }
        `$composer`.endReplaceableGroup()
        AppComponents.textField(`onEvent`, onOnEventChange as (String) -> Unit, null, "Or run when this server event fires", null, null, null, null, true, 0, 0, null, null,
            null, false, false, false, null, false, false, false, null, `$composer`, 100666368, 0, 0, 4194036)
        // The enabled flag uses a Boolean callback, but its caching works the same way as for the
        // text fields.
        val `enabled`: Boolean = ManageUiSingleton4.enabledFlag(`$enabled$delegate`)
        `$composer`.startReplaceableGroup(-72974200)
        val enabledInvalid = `$composer`.changed(`$enabled$delegate`)
        var onEnabledChange = `$composer`.rememberedValue()
        if (enabledInvalid || onEnabledChange === Composer.Empty) {
            onEnabledChange = { value: Boolean -> enabledChanged(`$enabled$delegate`, value) }
            `$composer`.updateRememberedValue(onEnabledChange)
        }
        `$composer`.endReplaceableGroup()
        AppComponents.switchRow("Enabled", `enabled`, onEnabledChange as (Boolean) -> Unit, null, null, false, `$composer`, 6, 56)
        // The sample is used only by the Test action. It is not passed to currentForm or to the
        // Save task.
        val `sample`: String = ManageUiSingleton4.sampleText(`$sample$delegate`)
        `$composer`.startReplaceableGroup(-72972857)
        val sampleInvalid = `$composer`.changed(`$sample$delegate`)
        var onSampleChange = `$composer`.rememberedValue()
        if (sampleInvalid || onSampleChange === Composer.Empty) {
            onSampleChange = { value: String -> sampleChanged(`$sample$delegate`, value) }
            `$composer`.updateRememberedValue(onSampleChange)
        }
        `$composer`.endReplaceableGroup()
        AppComponents.textField(`sample`, onSampleChange as (String) -> Unit, null, "Sample data for Test (JSON)", null, null, null, null, false, 2, 0, null, null, null,
            false, false, false, null, false, false, false, null, `$composer`, 805309440, 0, 0, 4193780)
        // Validation runs on every pass from the five saved fields. A null result means no
        // message, and any other string is shown as the label below.
        val `err`: String? = ManageUiSingleton4.currentForm(`$name$delegate`, `$source$delegate`, `$schedule$delegate`, `$onEvent$delegate`, `$enabled$delegate`).validate()
        // The group around the conditional label keeps later slots in place whether or not the
        // label is emitted.
        `$composer`.startReplaceableGroup(-72969767)
        // The Save button below is drawn whatever err holds, and its callback does not look at
        // err.
        if (`err` != null) {
            TextComposables.LabelText(`err`, null, AppTheme.current().labelColor, `$composer`, 0, 0x2)
        }
        `$composer`.endReplaceableGroup()
        `$composer`.startReplaceableGroup(-72967463)
        // The non-short-circuit or makes every changed() call run and record its argument on each
        // pass. With || an early true would skip the later calls and leave their stored
        // comparisons stale. changedInstance compares the scope by identity.
        val saveInvalid = `$composer`.changedInstance(`scope`) or `$composer`.changed(`$name$delegate`) or `$composer`.changed(`$source$delegate`) or `$composer`.changed(`$schedule$delegate`) or `$composer`.changed(`$onEvent$delegate`) or `$composer`.changed(`$enabled$delegate`)
        var onSave = `$composer`.rememberedValue()
        if (saveInvalid || onSave === Composer.Empty) {
            // The lambda captures the holders, not their current values. Typing changes the
            // contents of a holder but not the holder itself, so the lambda is not rebuilt on each
            // keystroke.
            onSave = {
                launchSave(
                    `scope`,
                    `$name$delegate`,
                    `$source$delegate`,
                    `$schedule$delegate`,
                    `$onEvent$delegate`,
                    `$enabled$delegate`,
                    `$list$delegate`,
                    `$msg$delegate`,
                )
            }
            `$composer`.updateRememberedValue(onSave)
        }
        `$composer`.endReplaceableGroup()
        AppComponents.button("Save to server", onSave as () -> Unit, null, null, null, false, null, null, `$composer`, 0x6, 0xFC)
        `$composer`.startReplaceableGroup(-72961836)
        // The Test callback depends on scope, name, source and sample. It writes its result
        // through the output holder it also captures.
        val testInvalid = `$composer`.changedInstance(`scope`) or `$composer`.changed(`$name$delegate`) or `$composer`.changed(`$source$delegate`) or `$composer`.changed(`$sample$delegate`)
        var onTest = `$composer`.rememberedValue()
        if (testInvalid || onTest === Composer.Empty) {
            onTest = {
                syncNine(
                    `scope`,
                    `$name$delegate`,
                    `$source$delegate`,
                    `$sample$delegate`,
                    `$out$delegate`,
                )
            }
            `$composer`.updateRememberedValue(onTest)
        }
        `$composer`.endReplaceableGroup()
        // The tonal style separates Test from the default-styled Save button.
        AppComponents.button("Test (dry-run on server)", onTest as () -> Unit, null, ButtonStyle.Tonal, null, false, null, null, `$composer`, 0xC06, 0xF4)
        `$composer`.startReplaceableGroup(-72955932)
        // Show logs needs only the flow name and writes to the output holder.
        val logsInvalid = `$composer`.changedInstance(`scope`) or `$composer`.changed(`$name$delegate`)
        var onShowLogs = `$composer`.rememberedValue()
        if (logsInvalid || onShowLogs === Composer.Empty) {
            onShowLogs = {
                syncTen(
                    `scope`,
                    `$name$delegate`,
                    `$out$delegate`,
                )
            }
            `$composer`.updateRememberedValue(onShowLogs)
        }
        `$composer`.endReplaceableGroup()
        // One ghost style value is shared by the Show logs and Delete buttons.
        val `ghostStyle`: ButtonStyle = ButtonStyle.Ghost
        AppComponents.button("Show logs", onShowLogs as () -> Unit, null, `ghostStyle`, null, false, null, null, `$composer`, 0xC06, 0xF4)
        `$composer`.startReplaceableGroup(-72950276)
        // Delete is keyed on scope and name. It also hands on the list and message holders so the
        // task can report its result there.
        val deleteInvalid = `$composer`.changedInstance(`scope`) or `$composer`.changed(`$name$delegate`)
        var onDelete = `$composer`.rememberedValue()
        if (deleteInvalid || onDelete === Composer.Empty) {
            onDelete = {
                syncEleven(
                    `scope`,
                    `$name$delegate`,
                    `$list$delegate`,
                    `$msg$delegate`,
                )
            }
            `$composer`.updateRememberedValue(onDelete)
        }
        `$composer`.endReplaceableGroup()
        AppComponents.button("Delete on server", onDelete as () -> Unit, null, `ghostStyle`, null, false, null, null, `$composer`, 0xC06, 0xF4)
        // Output is hidden while blank, which covers both empty and whitespace-only text. The
        // getter is called again for the value that is shown.
        if (!ManageUiSingleton4.outputText(`$out$delegate`).isBlank()) {
            val `txt`: String = ManageUiSingleton4.outputText(`$out$delegate`)
            val `palette`: AppPalette = AppTheme.current().palette
            // The positional arguments leave most text options unspecified and take the color and
            // style from the current AppTheme.
            Text(
                `txt`,
                null,
                `palette`.textColor,
                TextUnit.Unspecified,
                null,
                null,
                null,
                TextUnit.Unspecified,
                null,
                null,
                TextUnit.Unspecified,
                0,
                false,
                0,
                0,
                null,
                AppTheme.current().bodyStyle,
                `$composer`,
                0,
                0,
                65530
            )
        }
    }

    /**
     * Public wrappers are what the cached lambdas call. Each forwards to a private helper that
     * either stores a value through a ManageUiSingleton4 setter or launches a server task in the
     * given scope.
     */
    companion object {
        @JvmStatic
        fun nameChanged(state: MutableState<String>, value: String) {
            applyName(state, value)
        }

        @JvmStatic
        fun sampleChanged(state: MutableState<String>, value: String) {
            applySample(state, value)
        }

        @JvmStatic
        fun onEventChanged(state: MutableState<String>, value: String) {
            applyOnEvent(state, value)
        }

        /**
         * Forwards the Show logs tap to launchShowLogs without changing any argument.
         */
        @JvmStatic
        fun syncTen(
            scope: CoroutineScope,
            nameState: MutableState<String>,
            outState: MutableState<String>,
        ) {
            launchShowLogs(scope, nameState, outState)
        }

        /**
         * Forwards the Test tap, including the sample holder, to launchDryRun.
         */
        @JvmStatic
        fun syncNine(
            scope: CoroutineScope,
            nameState: MutableState<String>,
            sourceState: MutableState<String>,
            sampleState: MutableState<String>,
            outState: MutableState<String>,
        ) {
            launchDryRun(scope, nameState, sourceState, sampleState, outState)
        }

        /**
         * Forwards the Delete tap to launchDelete with the list and message holders it updates.
         */
        @JvmStatic
        fun syncEleven(
            scope: CoroutineScope,
            nameState: MutableState<String>,
            listState: MutableState<List<String>>,
            msgState: MutableState<String>,
        ) {
            launchDelete(scope, nameState, listState, msgState)
        }

        /**
         * Keeps the Boolean switch path the same shape as the String field wrappers.
         */
        @JvmStatic
        fun enabledChanged(state: MutableState<Boolean>, value: Boolean) {
            applyEnabled(state, value)
        }

        @JvmStatic
        fun scheduleChanged(state: MutableState<String>, value: String) {
            applySchedule(state, value)
        }

        @JvmStatic
        fun sourceChanged(state: MutableState<String>, value: String) {
            applySource(state, value)
        }

        @JvmStatic
        private fun applyName(state: MutableState<String>, value: String) {
            // Writes the typed name through ManageUiSingleton4. Any filtering of the characters
            // happens there, not here.
            ManageUiSingleton4.setName(state, value)
        }

        @JvmStatic
        private fun applySample(state: MutableState<String>, value: String) {
            ManageUiSingleton4.setSample(state, value)
        }

        @JvmStatic
        private fun launchSave(
            scope: CoroutineScope,
            nameState: MutableState<String>,
            sourceState: MutableState<String>,
            scheduleState: MutableState<String>,
            onEventState: MutableState<String>,
            enabledState: MutableState<Boolean>,
            listState: MutableState<List<String>>,
            msgState: MutableState<String>,
        ) {
            // The returned Job is not kept, so each tap starts a new coroutine and nothing here
            // cancels or serializes earlier ones. The task also receives the scope itself along
            // with the form, list and message holders.
            scope.launch(block = SaveToServerTask(nameState, sourceState, scheduleState, onEventState, enabledState, scope, listState, msgState))
        }

        @JvmStatic
        private fun launchDryRun(
            scope: CoroutineScope,
            nameState: MutableState<String>,
            sourceState: MutableState<String>,
            sampleState: MutableState<String>,
            outState: MutableState<String>,
        ) {
            // The dry run gets name, source and sample plus the output holder, and no scope.
            scope.launch(block = DryRunTask(nameState, sourceState, sampleState, outState))
        }

        @JvmStatic
        private fun launchShowLogs(
            scope: CoroutineScope,
            nameState: MutableState<String>,
            outState: MutableState<String>,
        ) {
            // Show logs reads from the name holder and reports through the output holder.
            scope.launch(block = ShowLogsTask(nameState, outState))
        }

        @JvmStatic
        private fun launchDelete(
            scope: CoroutineScope,
            nameState: MutableState<String>,
            listState: MutableState<List<String>>,
            msgState: MutableState<String>,
        ) {
            // Like Save, the delete task is given the scope as well as the name, list and message
            // holders.
            scope.launch(block = DeleteOnServerTask(nameState, scope, listState, msgState))
        }

        @JvmStatic
        private fun applyEnabled(state: MutableState<Boolean>, value: Boolean) {
            // Stores the switch value through ManageUiSingleton4, which the form reads back on the
            // next pass.
            ManageUiSingleton4.setEnabled(state, value)
        }

        @JvmStatic
        private fun applySchedule(state: MutableState<String>, value: String) {
            ManageUiSingleton4.setSchedule(state, value)
        }

        @JvmStatic
        private fun applySource(state: MutableState<String>, value: String) {
            ManageUiSingleton4.setSource(state, value)
        }

        @JvmStatic
        private fun applyOnEvent(state: MutableState<String>, value: String) {
            ManageUiSingleton4.setOnEvent(state, value)
        }
    }
}
