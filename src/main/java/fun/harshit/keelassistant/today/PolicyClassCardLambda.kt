/*
 * Shows one policy class: its title, an optional note, then either a notice that sending is off or
 * the controls for mode, daily limit and per-contact modes. It holds no state. Every change goes
 * out through PolicyActions with the class and the new value, and the card shows whatever values
 * it is given next.
 */
package `fun`.harshit.keelassistant.today

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ui.AppTheme
import app.ui.Dimens
import app.ui.ModePicker
import app.ui.Stepper
import app.ui.TrailingSlot
import app.ui.textStyles

/** What the assistant may do for one kind of message. */
@Composable
internal fun PolicyClassCard(
    policyClass: PolicyClass,
    sendingEnabled: Boolean,
    allowedModes: List<Mode>,
    shownMode: Mode,
    actions: PolicyActions,
) {
    Text(text = policyClass.label, style = textStyles().title)

    // The note appears only when PolicyRules has one for this class id.
    PolicyRules.note(policyClass.id)?.let { note ->
        Text(
            text = note,
            modifier = Modifier.padding(top = Dimens.itemGap()),
            style = textStyles().caption,
            color = AppTheme.current().subtle,
        )
    }

    // A class that would send something out only shows a notice until sending is enabled.
    if (PolicyRules.outward(policyClass.id) && !sendingEnabled) {
        Text(
            text = "Sending is not enabled yet. The assistant can only read and answer "
                + "for now.",
            modifier = Modifier.padding(top = Dimens.sectionGap()),
            style = textStyles().body,
            color = AppTheme.current().subtle,
        )
        // Returning here skips the mode, limit and contact controls, so an outward class shows
        // only this notice.
        return
    }

    // More than one allowed mode gets a picker; a single mode is shown as text.
    if (allowedModes.size > 1) {
        // If shownMode is not among the allowed modes, indexOf gives -1, and coercing that selects
        // the first option.
        val selectedIndex = allowedModes.indexOf(shownMode).coerceAtLeast(0)
        // The picked index is mapped back through allowedModes, so the labels and the list must
        // stay in the same order.
        ModePicker(
            selectedIndex = selectedIndex,
            options = allowedModes.map { it.label },
            modifier = Modifier.padding(top = Dimens.sectionGap()),
            onSelect = { index -> actions.mode(policyClass, allowedModes[index]) },
        )
    } else {
        // This path also covers an empty allowedModes, which shows shownMode's label without a
        // picker.
        Text(
            text = shownMode.label,
            modifier = Modifier.padding(top = Dimens.sectionGap()),
            style = textStyles().body,
            color = AppTheme.current().subtle,
        )
    }

    // The daily limit never goes below zero and can be raised while under 999.
    policyClass.dailyLimit?.let { limit ->
        Stepper(
            label = "Daily limit",
            value = limit.toString(),
            onDecrease = { actions.limit(policyClass, (limit - 1).coerceAtLeast(0)) },
            onIncrease = { actions.limit(policyClass, limit + 1) },
            canDecrease = limit > 0,
            canIncrease = limit < 999,
        )
    }

    // Per-contact overrides of this class's mode.
    if (policyClass.contacts.isNotEmpty()) {
        // The heading appears only when at least one contact override exists.
        Text(
            text = "Different for some people",
            modifier = Modifier.padding(top = Dimens.sectionGap()),
            style = textStyles().heading,
            color = AppTheme.current().subtle,
        )
        // Each row pairs the contact's name with a picker over the class's allowed modes.
        policyClass.contacts.forEach { override ->
            Row(
                modifier = Modifier.padding(top = Dimens.itemGap()),
                horizontalArrangement = Arrangement.spacedBy(Dimens.itemGap()),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(text = override.name, style = AppTheme.current().type.label)
                TrailingSlot {
                    // An override whose mode is not allowed shows the first option, and it keeps
                    // its stored mode until the user picks one.
                    ModePicker(
                        selectedIndex = allowedModes.indexOf(override.mode).coerceAtLeast(0),
                        options = allowedModes.map { it.label },
                        onSelect = { index ->
                            actions.contact(policyClass, override, allowedModes[index])
                        },
                    )
                }
            }
        }
    }
}
