package `fun`.harshit.keelassistant.flow.runtime

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import `fun`.harshit.keelassistant.flow.engine.ExternalResult
import `fun`.harshit.keelassistant.flow.engine.Origin
import `fun`.harshit.keelassistant.flow.engine.TriggerEvent

/**
 * Event ingress: per-provider EVENT broadcasts from registered external apps, generic
 * `EVENT` broadcasts and `FIRE` requests, each dispatched as a trigger event.
 */
class EventReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (!Rt.isEngineOn()) return
        val action = intent.action.orEmpty()
        // Per-provider EVENT push: .../action.EVENT.<pkg>, the provider is looked up by the package
        // in the action itself.
        if (action.startsWith("$ACTION_EVENT.")) {
            val pkg = action.removePrefix("$ACTION_EVENT.")
            val id = Rt.registry.externals.firstOrNull { it.pkg == pkg }?.id ?: return
            val name = intent.getStringExtra("trigger").orEmpty()
            if (name.isBlank()) return
            val body = intent.getStringExtra("json").orEmpty()
            val env = `fun`.harshit.keelassistant.flow.engine.FlowJson.parseObject(body) ?: return
            val data = mutableMapOf<String, String>()
            `fun`.harshit.keelassistant.flow.engine.ServerJson.flatten("", env["data"], data)
            val at = (env["at"] as? kotlinx.serialization.json.JsonPrimitive)?.content?.toLongOrNull()
                ?: System.currentTimeMillis()
            // Per-item id for the event's cursor: the first of the item keys present, in order.
            val uid = data["messageId"] ?: data["eventUid"] ?: data["threadKey"] ?: ""
            val cursor = "$id:$name:$uid:$at"
            val pending = goAsync()
            Rt.dispatch(
                TriggerEvent("$id", name, data, System.currentTimeMillis(), deviceCursor = cursor),
                { pending.finish() },
            )
            return
        }
        when (action) {
            ACTION_EVENT -> {
                val provider = intent.getStringExtra("provider").orEmpty()
                val name = intent.getStringExtra("name").orEmpty()
                if (provider.isBlank() || name.isBlank()) return
                // Built-in provider ids can't be sent through a broadcast.
                if (provider in Rt.registry.builtinIds) return
                // A "token" field can't be supplied by the sender.
                val fields = ExternalResult.parseVars(intent.getStringExtra("fields")) - "token"
                val pending = goAsync()
                Rt.dispatch(TriggerEvent(provider, name, fields, System.currentTimeMillis()), { pending.finish() })
            }
            ACTION_FIRE -> {
                val flow = intent.getStringExtra("flow").orEmpty()
                val vars = ExternalResult.parseVars(intent.getStringExtra("vars"))
                val token = intent.getStringExtra("token") ?: ""
                val pending = goAsync()
                Rt.dispatch(
                    fireEvent(flow = flow, vars = vars + ("token" to token)),
                    { pending.finish() },
                )
            }
        }
    }

    companion object {
        const val ACTION_EVENT = "fun.example.keelassistant.flow.action.EVENT"
        const val ACTION_FIRE = "fun.example.keelassistant.flow.action.FIRE"

        /** A remote fire event aimed at the flow with id [flow]. */
        fun fireEvent(flow: String, vars: Map<String, String>) = TriggerEvent(
            provider = "external", name = "fire", fields = vars,
            atMs = System.currentTimeMillis(), origin = Origin.REMOTE, targetFlowId = flow,
        )
    }
}
