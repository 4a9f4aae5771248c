/*
 * Lays out one proposal card with several parts: a head showing the title and confidence pill,
 * then the optional type, reason, time and place lines, a row of action tiles, and a footnote for
 * each action that explains itself. The busy set holds in-flight answers as proposalId|answer
 * strings. The tiles read it both to mark which answer is working and to disable the whole row.
 * Tapping a tile passes only its answer string to onAnswer.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.keelassistant.data.Proposal
import `fun`.harshit.keelassistant.data.humanize
import app.ui.AppTheme
import app.ui.Dimens
import app.ui.TileDefaults
import app.ui.textStyles

@Composable
internal fun ProposalBody(
    proposal: Proposal,
    busy: Set<String>,
    onAnswer: (String) -> Unit,
) {
    CardHead(proposal.title) { ProposalConfidenceLabel(proposal) }
    Column(
        Modifier.padding(top = Dimens.spacingXs),
        verticalArrangement = Arrangement.spacedBy(Dimens.spacingXs),
    ) {
        if (proposal.type.isNotBlank()) {
            Text(
                proposal.type.humanize(),
                color = AppTheme.palette().accent,
                style = AppTheme.palette().type.label,
            )
        }
        // Why it was proposed
        if (proposal.reason.isNotBlank()) {
            Text(
                proposal.reason,
                color = AppTheme.palette().muted,
                style = AppTheme.palette().type.body,
            )
        }
        if (proposal.whenText.isNotBlank()) {
            Text("When: ${proposal.whenText}", style = AppTheme.palette().type.caption)
        }
        if (proposal.place.isNotBlank()) {
            Text("Where: ${proposal.place}", style = AppTheme.palette().type.caption)
        }
    }
    // While any answer to this proposal is in flight, every choice is disabled.
    val isBusy = busy.any { it.startsWith(proposal.id + "|") }
    Row(
        Modifier.padding(top = Dimens.spacingBase),
        horizontalArrangement = Arrangement.spacedBy(Dimens.spacingBase),
    ) {
        proposal.actions.forEach { action ->
            val id = "${proposal.id}|${action.answer}"
            // Only the tile whose proposalId|answer is in busy reads Working, while its siblings
            // keep their labels but are disabled. A reject answer gets the muted tint and every
            // other answer gets the accent tint. The description appends the does text after a
            // period only when it is not blank.
            ActionTile(
                icon = answerIcon(action.answer),
                label = if (id in busy) "Working" else action.label,
                onClick = { onAnswer(action.answer) },
                modifier = Modifier.widthIn(min = TileDefaults.minWidth),
                tint = if (action.answer == "reject") AppTheme.palette().muted else AppTheme.palette().accent,
                description = action.label + if (action.does.isNotBlank()) ". ${action.does}" else "",
                enabled = !isBusy,
            )
        }
    }
    // One-line explanation per action, beneath the choices
    proposal.actions.filter { it.does.isNotBlank() }.forEach {
        // Actions whose does text is blank still get a tile but no footnote.
        Text(
            "${it.label}: ${it.does}",
            color = AppTheme.palette().muted,
            modifier = Modifier.padding(top = Dimens.spacingXs),
            style = textStyles().footnote,
        )
    }
}
