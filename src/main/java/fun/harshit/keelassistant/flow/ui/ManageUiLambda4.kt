/*
 * Shows the server's Python triggers as tappable cards above an editor for one trigger draft.
 * Refresh starts launchRefresh in the composition's coroutine scope, which either replaces the
 * list or fills message. Tapping a card runs copyTriggerToStates, and PythonTriggerEditor works on
 * those same state holders. Draft fields use rememberSaveable so they survive recreation, while
 * the list, message and emitExample use remember and start empty again. currentTrigger turns the
 * draft states back into a PythonTrigger.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import app.ui.ButtonStyle
import app.ui.EditorSection
import app.ui.LabelText
import app.ui.PrimaryButton
import app.ui.TriggerCard
import app.ui.appColors
import `fun`.harshit.keelassistant.flow.engine.PythonTrigger
import `fun`.harshit.keelassistant.flow.providers.ServerApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Server Python trigger list and editor. */
internal object ManageUiLambda4 {
  val content: @Composable () -> Unit = {
    val scope: CoroutineScope = rememberCoroutineScope()
    val triggers: MutableState<List<PythonTrigger>> = remember { mutableStateOf(emptyList()) }
    val message: MutableState<String> = remember { mutableStateOf("") }
    val nameState: MutableState<String> = rememberSaveable { mutableStateOf("") }
    val sourceState: MutableState<String> = rememberSaveable { mutableStateOf("# emit(\"value\", 42)\n") }
    val scheduleState: MutableState<String> = rememberSaveable { mutableStateOf("") }
    val onEventState: MutableState<String> = rememberSaveable { mutableStateOf("") }
    val enabledState: MutableState<Boolean> = rememberSaveable { mutableStateOf(false) }
    val script: MutableState<String> = rememberSaveable { mutableStateOf("{}") }
    val emitExample: MutableState<String> = remember { mutableStateOf("") }
    LabelText(
      text = "The app only uploads source. It runs on your server in its sandbox; this phone never executes it. A flow subscribes with the Server trigger python.<name>."
    )
    PrimaryButton(
      text = "Refresh list",
      onClick = { launchRefresh(scope, triggers, message) },
      style = ButtonStyle.Tonal
    )
    val msg = message.value
    if (msg.isNotBlank()) {
      // Shown only while message is non-blank; a successful refresh sets it to an empty string, so
      // an earlier error disappears.
      LabelText(
        text = message.value,
        style = appColors().error
      )
    }
    val list = triggers.value
    for (item in list) {
      val t: PythonTrigger = item
      val status = if (t.enabled) "on" else "off"
      // A blank schedule means an event-driven trigger: schedule "" with onEvent "boot" gives "on
      // boot"; otherwise only the schedule text is shown.
      val where =
        if (t.schedule.isBlank()) "on ".plus(other = t.onEvent) else t.schedule
      val last = if (t.lastStatus.isNotBlank()) "  last: ".plus(other = t.lastStatus) else ""
      // Parts are joined with two spaces, e.g. enabled, schedule "", onEvent "boot", lastStatus
      // "ok" gives "on  on boot  last: ok"; an empty lastStatus adds nothing.
      TriggerCard(
        name = t.name,
        statusLine = status.plus(other = "  ").plus(other = where).plus(other = last),
        onClick = {
          copyTriggerToStates(t, nameState, sourceState, scheduleState, onEventState, enabledState)
        }
      )
    }
    EditorSection(title = "Editor") {
      // Receives the same state holders the cards write to, so selecting a card replaces what the
      // editor shows.
      PythonTriggerEditor(
        nameState,
        sourceState,
        scheduleState,
        onEventState,
        enabledState,
        script,
        scope,
        triggers,
        message,
        emitExample
      )
    }
  }

  /**
   * Loads the server's Python triggers into the list; on failure the message shows the error.
   */
  internal fun launchRefresh(
    scope: CoroutineScope,
    triggers: MutableState<List<PythonTrigger>>,
    message: MutableState<String>
  ): Job = scope.launch {
    // The try is an expression: on success the list is replaced and message cleared; on failure
    // the list keeps its old contents and message gets the exception text, or the fallback when it
    // has none.
    message.value = try {
      triggers.value = ServerApi.python()
      ""
    } catch (e: Exception) {
      e.message ?: "Python routes are not live yet"
    }
  }

  /** Builds a trigger from the current editor state. */
  internal fun currentTrigger(
    name: MutableState<String>,
    source: MutableState<String>,
    schedule: MutableState<String>,
    onEvent: MutableState<String>,
    enabled: MutableState<Boolean>
  ): PythonTrigger =
    PythonTrigger(name.value, source.value, schedule.value, onEvent.value, enabled.value)

  /** Loads a selected server trigger into the editable draft state. */
  private fun copyTriggerToStates(
    t: PythonTrigger,
    name: MutableState<String>,
    source: MutableState<String>,
    schedule: MutableState<String>,
    onEvent: MutableState<String>,
    enabled: MutableState<Boolean>
  ) {
    // Overwrites every draft field, so unsaved edits are lost; lastStatus is not part of the
    // draft.
    name.value = t.name
    source.value = t.source
    schedule.value = t.schedule
    onEvent.value = t.onEvent
    enabled.value = t.enabled
  }
}
