/*
 * Draws one choice chip per site and marks a chip selected when siteState holds that site's id.
 * Tapping a chip writes its id into siteState, so sites sharing an id appear selected together.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import `fun`.harshit.keelassistant.flow.engine.BrowserSite
import app.ui.AppComponents

@Composable
internal fun StartDialogSiteList(
    sites: List<BrowserSite>,
    siteState: MutableState<String>
) {
    for (site in sites) {
        AppComponents.ChoiceChip(
            site.label,
            siteState.value == site.id,
            { selectSite(site, siteState) }
        )
    }
}

private fun selectSite(site: BrowserSite, siteState: MutableState<String>) {
    siteState.value = site.id
}
