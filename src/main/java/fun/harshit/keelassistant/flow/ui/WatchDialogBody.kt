/*
 * Renders the watch-creation form from state holders the caller owns, writing each edit straight
 * back into them so the caller keeps the values after recomposition. The condition chosen in the
 * picker decides which parameter inputs appear, and a validation warning is recomputed from the
 * current values on every recomposition. Member loading and the test run are launched in the
 * caller's coroutine scope and report back through the info text. Creating a flow saves it to the
 * database at once and then hands a confirmation message to onDone.
 */
package `fun`.harshit.keelassistant.flow.ui

import app.ui.AppComponents
import app.ui.AppTheme
import app.ui.ButtonVariant
import app.ui.LabelText
import `fun`.harshit.keelassistant.flow.engine.CatalogEntry
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.engine.ServerWatches
import `fun`.harshit.keelassistant.flow.engine.Trigger
import `fun`.harshit.keelassistant.flow.runtime.Rt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Body of the watch-creation dialog; holds the state and callbacks it captures. */
internal class WatchDialogBody(
    private val entry: CatalogEntry, private val memberState: MutableState<String>, private val scope: CoroutineScope,
    private val friendly: (Exception) -> String, private val nameState: MutableState<String>, private val coolState: MutableState<String>,
    private val ttlDaysState: MutableState<String>, private val dp: String, private val condState: MutableState<String>,
    private val onDone: (String) -> Unit, private val infoState: MutableState<String>, private val membersState: MutableState<List<String>>,
    private val allowed: List<String>, private val paramsState: MutableState<Map<String, String>>,
) {

    @Composable
    operator fun invoke(column: androidx.compose.foundation.layout.ColumnScope) {
        with(column) {
            // Member input and loading appear only for family entries; other entries skip straight
            // to the name.
            if (entry.isFamily) {
                AppComponents.TextField(memberState.value, { setMember(memberState, it) }, label = "Member (e.g. BTCUSDT)")
                // Loaded members fill membersState, which MemberPicker then offers for selection
                // into memberState.
                AppComponents.Button("Load members", { launchMemberLoad(scope, entry, friendly, infoState, membersState) }, variant = ButtonVariant.Ghost)
                AppComponents.Section { MemberPicker(members = membersState, selected = memberState) }
            }
            AppComponents.TextField(nameState.value, { setName(nameState, it) }, label = "Name")

            // Condition picker over the allowed conditions.
            AppComponents.Section {
                ConditionPicker(allowed = allowed, cond = condState,
                    params = paramsState)
            }
            // A "Field" picker for the "field" param when the entry has fields, plain text for the rest.
            val fieldNames = entry.fields.map { it.key }
            // Looks up the parameter list for the selected condition; an unknown or empty
            // condition gives an empty list, so no parameter inputs render.
            ServerWatches.CONDITIONS[condState.value].orEmpty().forEach { (key, help) ->
                if (key == "field" && fieldNames.isNotEmpty()) {
                    LabelText("Field")
                    AppComponents.Section { FieldPicker(names = fieldNames, params = paramsState) }
                } else {
                    // A key absent from the map shows as an empty box rather than null.
                    AppComponents.TextField(paramsState.value[key].orEmpty(), { putParam(key, paramsState, it) },
                        label = "$key ($help)")
                }
            }

            // Kept as typed text; nothing here parses it or enforces the stated range.
            AppComponents.TextField(coolState.value, { setCooldown(coolState, it) }, label = "Cooldown seconds (5 to 86400)", monospace = true)
            AppComponents.TextField(ttlDaysState.value, { setTtlDays(ttlDaysState, it) }, label = "Watch lives for days (then expires)", monospace = true)
            AppComponents.Button(
                "Test against current value",
                { runTest(scope, friendly, dp, nameState, condState, paramsState, coolState, ttlDaysState, infoState) },
                variant = ButtonVariant.Tonal,
            )
            AppComponents.Button("Create a flow for this trigger", { createFlow(entry, dp, onDone) }, variant = ButtonVariant.Ghost)

            // validate returns null when the spec passes; any returned message is shown in the
            // error colour below the buttons.
            val warning = ServerWatches.validate(spec(dp, nameState, condState, paramsState, coolState, ttlDaysState))
            if (warning != null) LabelText(warning, color = AppTheme.colors.error)
        }
        // Shows the latest message written by member loading or the test run, and nothing while it
        // is blank.
        if (infoState.value.isNotBlank()) LabelText(infoState.value)
    }

    companion object {
        // Setters for the dialog's state.
        private fun setMember(s: MutableState<String>, v: String) {
            s.value = v
        }

        private fun setName(s: MutableState<String>, v: String) {
            s.value = v
        }

        private fun setCooldown(s: MutableState<String>, v: String) {
            s.value = v
        }

        private fun setTtlDays(s: MutableState<String>, v: String) {
            s.value = v
        }

        private fun putParam(k: String, p: MutableState<Map<String, String>>, v: String) {
            // Builds a new map rather than mutating the old one so the state sees a new value; an
            // existing key is replaced, e.g. {field=price} plus (field to volume) gives
            // {field=volume}.
            p.value = p.value + (k to v)
        }

        /**
         * The trailing let {} turns the launched Job into Unit, so the click handler returns Unit
         * and the Job is not kept.
         */
        private fun launchMemberLoad(
            scope: CoroutineScope,
            entry: CatalogEntry,
            friendly: (Exception) -> String,
            info: MutableState<String>,
            members: MutableState<List<String>>,
        ) = scope.launch { loadMembers(entry, friendly, info, members) }.let {}

        private fun runTest(
            scope: CoroutineScope,
            friendly: (Exception) -> String,
            dp: String,
            name: MutableState<String>,
            cond: MutableState<String>,
            params: MutableState<Map<String, String>>,
            cool: MutableState<String>,
            ttl: MutableState<String>,
            info: MutableState<String>,
        ) = scope.launch { runWatchTest(dp, name, cond, params, cool, ttl, info, friendly) }.let {}

        // Create a flow from this server trigger (off, dry-run) that the user can finish in the editor.
        private fun createFlow(entry: CatalogEntry, dp: String, onDone: (String) -> Unit) {
            // The name falls back to the entry id when the title is blank, and the only trigger is
            // a "server" trigger carrying dp.
            val flow = Flow(
                id = newId(),
                name = entry.title.ifBlank { entry.id },
                triggers = listOf(Trigger("server", dp)),
                createdAt = System.currentTimeMillis(),
            )
            // onDone runs only after save returns, so a save that throws produces no confirmation
            // message.
            Rt.db.save(flow)
            onDone("Flow '${flow.name}' created (off, dry-run). Open it from the list.")
        }
    }
}
