/*
 * Shows one run record as a scrollable dialog: a summary line with status, mode, trigger and
 * duration, then any error and one line per step. Both Close and dismissal call onClose.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import app.ui.AppComponents
import app.ui.Dimens
import app.ui.TextComposables
import `fun`.harshit.keelassistant.flow.engine.RunRecord

/** One run's result: flow, mode, status and trigger, then its error and each step's outcome. */
@Composable
fun RunResultSheet(r: RunRecord, onClose: () -> Unit) {
    AppComponents.Dialog(
        title = r.flowName,
        onDismiss = onClose,
        confirmLabel = "Close",
        onConfirm = onClose,
        scrollable = true,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(Dimens.spacingSm)) {
            // The duration is finishedAt minus startedAt, so a run from 1000 to 1250 reads 250 ms.
            TextComposables.LabelText(
                "${r.status.name.lowercase()} \u00b7 ${r.mode.name.lowercase()} \u00b7 ${r.trigger} \u00b7 ${r.finishedAt - r.startedAt} ms",
            )
            if (r.error.isNotBlank()) TextComposables.BodyText("Error: ${r.error}")
            if (r.steps.isEmpty()) TextComposables.BodyText("No steps ran.")
            // Each line is trimmed, so an empty detail leaves no trailing space.
            r.steps.forEach { s -> TextComposables.BodyText("${s.label}: ${s.status} ${s.detail}".trim()) }
        }
    }
}
