/*
 * Lists each trigger with its summary and provider, passes each row's content to
 * FlowEditorTriggerContent by index, and offers an add button that sets addTrigger. When any
 * trigger's provider is "external", it also shows the flow's token status from Rt.secrets and a
 * button that rotates the token and puts the new value in msg.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.ui.AppComponents
import app.ui.ButtonVariant
import app.ui.IconBuilder
import app.ui.TextComposables
import `fun`.harshit.keelassistant.flow.engine.Flow
import `fun`.harshit.keelassistant.flow.runtime.Rt

class FlowEditorTriggersSection(private val flow: Flow, private val addTrigger: MutableState<Boolean>,
                                 private val json: MutableState<String>, private val dirty: MutableState<Boolean>,
                                 private val msg: MutableState<String?>) {
    @Composable operator fun invoke(scope: ColumnScope) {
        flow.triggers.forEachIndexed { i, trig ->
        AppComponents.ListItem(
            title = triggerSummary(trig), subtitle = trig.provider,
        ) {
            FlowEditorTriggerContent(json, dirty, flow, i)
        }
    }
        AppComponents.Button("Add trigger",
            { addTrigger.value = true }, variant = ButtonVariant.Tonal,
            leading = IconBuilder.Plus)
       // The token text and rotate button appear once, however many external triggers there are.
       if (flow.triggers.any { it.provider == "external" }) {
        val s = json.value
            // The stored token is looked up again whenever the flow's JSON changes.
            val token = remember(s) { Rt.secrets.flowToken(flow.id) }
            // A null token means none is stored for this flow id yet.
            TextComposables.BodyText(if (token == null) "Save the flow to create its secret token."
                else "Fire it with the broadcast fun.example.keelassistant.flow.action.FIRE (extras flow=${flow.id} and token), sent by another Keel app. keelflow:// links still belong to Keel Flow. The token is shown once after you rotate it.")
            // The token remembered above is keyed only on the JSON, so a rotation alone does not
            // re-read it; the new value is shown only through msg.
            AppComponents.Button("Rotate token", {
            msg.value = "New token (copy now, it is not shown again): " +
                Rt.secrets.newFlowToken(flow.id)
            }, variant = ButtonVariant.Ghost)
    }
    }
}
