/*
 * Renders the start dialog body from three shared state strings. The site chips write siteState
 * and the input field writes taskState. infoState is only read here, to show an error line.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.BrowserSite
import app.ui.AppComponents
import app.ui.AppTheme
import app.ui.TextComposables

/** Site picker plus task input for starting a new browser job. */
@Composable
internal fun StartDialogContent(
    sites: List<BrowserSite>,
    taskState: MutableState<String>,
    siteState: MutableState<String>,
    infoState: MutableState<String>
) {
    // The warning does not return early, so an empty chip group and the task input are still shown
    // below it.
    if (sites.isEmpty()) {
        TextComposables.LabelText(
            "No sites are registered on the server.",
            color = AppTheme.colors.error
        )
    }
    AppComponents.ChipGroup(items = {
        StartDialogSiteList(sites, siteState)
    })
    val task = taskState.value
    AppComponents.InputField(
        value = task,
        onValueChange = { taskState.value = it },
        label = "What should it do?"
    )
    val info = infoState.value
    // A blank or whitespace-only message hides the error line completely.
    if (info.isNotBlank()) {
        TextComposables.LabelText(info, color = AppTheme.colors.error)
    }
}
