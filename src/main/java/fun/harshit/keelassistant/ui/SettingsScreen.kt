/*
 * Builds the assistant settings tab. It loads the settings list and the auto-reply status for one
 * user, then draws one card per action type with switches, a usage bar and a daily-limit stepper,
 * followed by an auto-reply card. Every control change goes through send. send records an
 * optimistic value in the shown map under a "type:field" key and launches the server call. On
 * success it reloads the settings; on failure it shows a snackbar. In both cases it then drops the
 * override. Each row reads shown first and falls back to the server value, so a reloaded value
 * only appears once its override is removed.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.ui.LocalSnackbar
import app.ui.Spacing
import app.ui.disclosureBlock
import app.ui.progressBlock
import app.ui.rowWithMinusPlusBlock
import app.ui.sideGutter
import app.ui.theme
import app.ui.toggleRowBlock
import app.ui.tripleCardBlock
import `fun`.harshit.keelassistant.data.AssistantApi
import `fun`.harshit.keelassistant.data.AssistantSettings
import `fun`.harshit.keelassistant.data.AutoReply
import `fun`.harshit.keelassistant.data.AutoReplyJson
import `fun`.harshit.keelassistant.data.Generic
import `fun`.harshit.keelassistant.data.Net
import `fun`.harshit.keelassistant.data.SettingsJson
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/** Settings tab: what the assistant may do + its daily caps. */
@Composable
fun SettingsScreen(userId: Int) {
    // Writes are launched in this scope, which is tied to the composition, so a pending write is
    // cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    val snack = LocalSnackbar.current
    // send reloads this load after every successful write, and PauseAllCard's callback reloads it
    // too.
    val settings = rememberLoad("assistant settings", true, userId) {
        AssistantApi.settings()
    }
    // This load is separate from the settings one: send never reloads it, and only AutoReplyCard's
    // onChanged callback does.
    val autoReply = rememberLoad("the auto-reply", true, userId) {
        AssistantApi.autoReply()
    }

    /**
     * Optimistic overrides, keyed "type:field". Flipping a switch or stepping
     * a cap shows the new value at once; the override is dropped again once
     * the server has answered.
     */
    var shown by remember { mutableStateOf<Map<String, Any?>>(emptyMap()) }

    /**
     * Apply one setting change: the new value shows immediately. On success
     * the whole list is reloaded; on failure a friendly message is shown.
     * Either way the override is cleared afterwards, so the control falls back
     * to what the server reports.
     */
    fun send(key: String, value: Any?, call: suspend () -> Unit) {
        // The override goes in before the call starts, so the next recomposition already shows the
        // new value. A second change to the same key replaces the stored value, and whichever call
        // finishes first removes the key.
        shown = shown + (key to value)
        scope.launch {
            // runCatching also catches coroutine cancellation, which is why onFailure rethrows it
            // instead of turning it into a snackbar.
            runCatching { call() }
                .onSuccess { settings.reload() }
                .onFailure { e ->
                    // Let backgrounding cancel the write quietly.
                    if (e is CancellationException) throw e
                    // Net.friendly receives the phrase "that setting" as the subject for its
                    // message.
                    snack.showSnack(Net.friendly(e, "that setting"), null, null)
                }
            // This runs after both success and ordinary failure. When cancellation is rethrown,
            // this line is skipped.
            shown = shown - key
        }
    }

    // The column scrolls. Its horizontal padding is Spacing.l plus sideGutter(720).
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Spacing.l + sideGutter(720), vertical = Spacing.m),
        verticalArrangement = Arrangement.spacedBy(Spacing.l),
    ) {
        // PauseAllCard is given the settings reload as its callback, so the per-type cards refresh
        // after it acts.
        PauseAllCard(userId, { settings.reload() }, Modifier, androidx.compose.ui.unit.Dp(0f), true)

        // The block runs only once LoadGate has settings to hand over.
        LoadGate(settings, "assistant settings") { s: AssistantSettings ->
            SectionLabel("What it may do")
            if (s.types.isEmpty()) {
                Note("The server did not list any action types.")
            }
            for (t in s.types) {
                // Any value the user has flipped reads from the optimistic layer.
                val enabled = (shown["${t.type}:enabled"] as? Boolean) ?: t.enabled
                val trust = (shown["${t.type}:trust"] as? Boolean) ?: t.autoTrust
                // The cap override is stored as an Int by the stepper below, so this cast matches
                // it.
                val cap = (shown["${t.type}:cap"] as? Int) ?: t.dailyCap
                tripleCardBlock(modifier = Modifier.fillMaxWidth()) {
                    // A blank capText turns into a null subtitle, so no empty subtitle line is
                    // drawn.
                    val capText = SettingsJson.capText(t)
                    toggleRowBlock(
                        title = t.label,
                        checked = enabled,
                        onCheckedChange = { v ->
                            send("${t.type}:enabled", v) {
                                // Only the enabled field is passed to change, so that is the only
                                // field the request names.
                                AssistantApi.changeSetting(SettingsJson.change(t.type, enabled = v))
                            }
                        },
                        subtitle = if (capText.isBlank()) null else capText,
                    )
                    if (!t.suggestion.isBlank()) {
                        Note("Suggestion: ${t.suggestion}", Modifier.padding(bottom = Spacing.s))
                    }
                    // A null fraction hides the bar. A fraction of 1.0 or more switches the track
                    // to the warning colour.
                    val frac = SettingsJson.capFraction(t)
                    if (frac != null) {
                        val fraction = frac.toFloat()
                        progressBlock(
                            fraction = fraction,
                            modifier = Modifier.fillMaxWidth().padding(vertical = Spacing.s),
                            trackColor = if (fraction >= 1.0f) theme.warning else theme.accent,
                        )
                    }
                    // A null autoTrust hides this row. The switch is disabled while the type
                    // itself is off.
                    if (trust != null) {
                        toggleRowBlock(
                            title = "Do it without asking",
                            checked = trust,
                            onCheckedChange = { v ->
                                send("${t.type}:trust", v) {
                                    AssistantApi.changeSetting(SettingsJson.change(t.type, autoTrust = v))
                                }
                            },
                            subtitle = if (trust) "Done straight away; you can Undo it from Activity." else "Waits in your Inbox for your answer.",
                            enabled = enabled,
                        )
                    }
                    // The stepper keeps the cap within 0 to 999: onDec clamps at 0, canDec is
                    // false at 0, and canInc is false at 999. For example, a cap of 3 sends 2 on
                    // minus and shows 2 at once.
                    if (cap != null) {
                        rowWithMinusPlusBlock(
                            title = "Daily limit",
                            value = cap.toString(),
                            onDec = {
                                val n = (cap - 1).coerceAtLeast(0)
                                send("${t.type}:cap", n) {
                                    AssistantApi.changeSetting(SettingsJson.change(t.type, dailyCap = n))
                                }
                            },
                            onInc = {
                                val n = cap + 1
                                send("${t.type}:cap", n) {
                                    AssistantApi.changeSetting(SettingsJson.change(t.type, dailyCap = n))
                                }
                            },
                            canDec = cap > 0,
                            canInc = cap < 999,
                        )
                    }
                }
            }
        }

        // The label sits outside LoadGate, so it shows even while the auto-reply is still loading.
        SectionLabel("WhatsApp auto-reply")
        // Changes made inside the card reload only the auto-reply load, not the settings.
        LoadGate(autoReply, "the auto-reply") { reply: AutoReply ->
            AutoReplyCard(reply = reply, onChanged = { autoReply.reload() })
        }
        // Empty note used as bottom spacing.
        Note("", Modifier.padding(bottom = Spacing.xxl))
    }
}

/**
 * The auto-reply section: the status the server reports, why it is in that
 * state, the message people get, its controls and its recent replies.
 */
@Composable
private fun AutoReplyCard(reply: AutoReply?, onChanged: () -> Unit) {
    // reply is nullable, and null shows a note instead of the status.
    tripleCardBlock(modifier = Modifier.fillMaxWidth()) {
        val status = reply
        if (status == null) {
            Note("The server sent no status.")
        } else {
            // active is compared with true, so both null and false use the subtle colour.
            Text(
                status.statusText,
                color = if (status.active == true) theme.confirm else theme.subtle,
                style = theme.type.title,
            )
            // Only an explicit false shows this warning; null does not.
            if (status.enabled == false) {
                Note(
                    "The auto-reply is switched off on your server. Nothing will be sent, even with a trigger.",
                    Modifier.padding(top = Spacing.s),
                    theme.warning,
                )
            }
            // dryRun is read as a plain Boolean, and true shows the test-mode warning.
            if (status.dryRun) {
                Note(
                    "Test mode: replies are worked out but nothing is sent.",
                    Modifier.padding(top = Spacing.s),
                    theme.warning,
                )
            }
            // The trigger line appears only when the server sends a non-blank name.
            if (!status.triggerName.isBlank()) {
                Note(
                    "Because of: ${status.triggerName}",
                    Modifier.padding(top = Spacing.s),
                )
            }
            // The preview is shown when present. The template is used only when the preview is
            // blank, and if both are blank neither heading appears.
            if (!status.preview.isBlank()) {
                Text(
                    "What people get",
                    modifier = Modifier.padding(top = Spacing.m),
                    color = theme.muted,
                    style = theme.type.label,
                )
                Text(status.preview, style = theme.type.body)
            } else if (!status.template.isBlank()) {
                Text(
                    "Message",
                    modifier = Modifier.padding(top = Spacing.m),
                    color = theme.muted,
                    style = theme.type.label,
                )
                Text(status.template, style = theme.type.body)
            }
            // The controls receive onChanged, so any change they make reloads the auto-reply.
            AutoReplyControls(
                a = status,
                onChanged = onChanged,
                modifier = Modifier.padding(top = Spacing.m),
            )
            // Anything else the server sent is shown as rows instead of being dropped.
            val extra = AutoReplyJson.otherRows(status)
            // otherRows produces the leftover fields, and an empty result draws nothing.
            if (extra.isNotEmpty()) {
                FieldRows(extra, Modifier.padding(top = Spacing.m))
            }
            // What it recently did, at a glance.
            if (status.log.isNotEmpty()) {
                // The header counts the whole log, but the body lists only the first ten entries.
                // A log of 25 entries reads "Last replies (25)" and shows 10 lines.
                disclosureBlock(
                    header = "Last replies (${status.log.size})",
                    compact = true,
                    startExpanded = false,
                    body = {
                        Column(verticalArrangement = Arrangement.spacedBy(Spacing.m)) {
                            for (line in status.log.take(10)) {
                                Text(
                                    Generic.line(line),
                                    color = theme.muted,
                                    style = theme.type.small,
                                )
                            }
                        }
                    },
                )
            }
        }
    }
}
