/*
 * Shows a proposal's confidence text as a pill colored by threshold, for example 0.8 as success,
 * 0.6 as accent and 0.3 as warning. It shows nothing when confidence is null.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.Composable
import `fun`.harshit.keelassistant.data.Proposal
import app.ui.AppTheme
import app.ui.Pill

@Composable
internal fun ProposalConfidenceLabel(proposal: Proposal) {
    val confidence = proposal.confidence ?: return
    val color = when {
        confidence >= 0.8f -> AppTheme.palette().success
        confidence >= 0.5f -> AppTheme.palette().accent
        else -> AppTheme.palette().warning
    }
    Pill(
        text = proposal.confidenceText,
        color = color,
    )
}
