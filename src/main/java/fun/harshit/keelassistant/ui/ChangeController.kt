package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import `fun`.harshit.keelassistant.data.Confirm
import `fun`.harshit.keelassistant.data.ConfirmState
import `fun`.harshit.keelassistant.data.Generic
import `fun`.harshit.keelassistant.data.JsonFields
import `fun`.harshit.keelassistant.data.ManageAction
import `fun`.harshit.keelassistant.data.ManageApi
import `fun`.harshit.keelassistant.data.ManageApi.R as ManageResult
import `fun`.harshit.keelassistant.data.ManageError
import `fun`.harshit.keelassistant.data.ManageErrors
import `fun`.harshit.keelassistant.data.ManageLogic
import `fun`.harshit.keelassistant.data.Phase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Drives one change from "the user wants this" to "it is done", around a two-step
 * server handshake: ask what will actually happen, then execute that one thing.
 *
 * The rules about confirming and expiring live in [Confirm]; this class only
 * sequences them against the network.
 */
class ChangeController(
    private val scope: CoroutineScope,
    private val onFinished: () -> Unit,
) {

    /** Everything the sheet needs to draw its current step. */
    var state by mutableStateOf(ConfirmState())
        private set

    /** A heavy action stops short of the proposal until the user reads a warning. */
    var heavyWarn by mutableStateOf<ManageAction?>(null)
        private set

    /**
     * Asks the server what [action] would actually do, so the user confirms that
     * description, and keeps the confirmation token it returns.
     */
    fun ask(action: ManageAction) {
        heavyWarn = null
        state = Confirm.begin(action)
        scope.launch {
            when (val r = ManageApi.call("POST", "/confirm", action.body().toString())) {
                is ManageResult.Ok -> {
                    val o = r.json as? JsonObject
                    val token = JsonFields.str(o, "confirm_token", "token")
                    if (token == null) {
                        state = Confirm.failed(state, ManageError.Server, "The server sent no confirmation.")
                    } else {
                        val willDo = JsonFields.str(o, "will_do", "summary").orEmpty()
                        // If the summary is missing or blank, the prompt falls back to the verb
                        // label and the target.
                        val prompt = willDo.ifBlank { "${ManageLogic.verbLabel(action.verb)} ${action.target}" }
                        // The arrival time is kept so the confirmation's age can be measured
                        // against the clock in tick and run.
                        state = Confirm.confirmed(state, prompt, token, System.currentTimeMillis())
                    }
                }
                is ManageResult.Err ->
                    state = Confirm.failed(state, r.kind, r.text)
            }
        }
    }

    /** Backs out of the proposal without executing anything. */
    fun cancel() {
        state = Confirm.cancel(state)
    }

    /**
     * Closes the sheet. Only settled states can be closed; a request in flight is
     * left to finish.
     */
    fun dismiss() {
        // The warning is cleared even while busy, because it does not belong to the request in
        // flight.
        if (!Confirm.busy(state)) state = ConfirmState()
        heavyWarn = null
    }

    /**
     * Entry point from the UI. Heavy actions are not asked for outright: they get
     * a warning first.
     */
    fun request(action: ManageAction) {
        // A request in flight is never replaced by a new one.
        if (Confirm.busy(state)) return
        if (Confirm.needsHeavyWarning(action)) heavyWarn = action else ask(action)
    }

    /** Runs the action that was confirmed, and only that one. */
    fun run() {
        val now = System.currentTimeMillis()
        val asking = Confirm.execute(state, now)
        state = asking
        // Any phase other than Running means Confirm refused to execute, and that refusal is
        // already in state, so no request is sent.
        if (asking.phase != Phase.Running) return
        scope.launch {
            val result = ManageApi.call(
                "POST", "/execute",
                buildJsonObject { put("confirm_token", asking.token ?: "") }.toString(),
                gated = true,
            )
            when (result) {
                is ManageResult.Ok -> {
                    // The result may be absent, a primitive, an object or anything else, such as
                    // an array, and each is reduced to one line.
                    val res: JsonElement? = (result.json as? JsonObject)?.get("result")
                    val line = when (res) {
                        null -> ""
                        is JsonPrimitive -> res.content
                        is JsonObject -> Generic.line(res)
                        else -> res.toString()
                    }
                    // Built from the snapshot taken at launch, not from the current state. The
                    // result text is capped at 240 characters.
                    val finished = Confirm.done(asking, "Done. " + line.take(240))
                    onFinished()
                    state = finished
                }
                is ManageResult.Err -> {
                    state = Confirm.failed(asking, result.kind, result.text)
                    // When the outcome is unknown, the token and its time are dropped, so this
                    // confirmation cannot be sent again from the sheet.
                    if (ManageErrors.uncertain(result.kind)) {
                        state = ConfirmState(
                            Phase.Failed,
                            asking.action,
                            asking.willDo,
                            null,
                            0L,
                            "The answer was lost, so it is not known whether this happened. " +
                                "Look in the audit before trying again. Do not repeat it blindly.",
                            result.kind,
                        )
                    }
                    // Called on failure too, because the change may still have gone through on the
                    // server.
                    onFinished()
                }
            }
        }
    }

    /** Advances the countdown to the current clock reading. */
    fun tick() {
        state = Confirm.tick(state, now = System.currentTimeMillis())
    }
}
