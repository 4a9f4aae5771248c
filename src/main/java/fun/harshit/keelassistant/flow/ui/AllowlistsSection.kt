/*
 * Edits the HTTP host, recipient and package allowlists of the safety config, each as one
 * free-text field. Every edit splits the text into a list and saves a copied config through
 * setConfig, whose tick bump makes the parent pass in the fresh config.
 */
package `fun`.harshit.keelassistant.flow.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import app.ui.TextField
import `fun`.harshit.keelassistant.flow.engine.SafetyConfig

@Composable
internal fun AllowlistsSection(config: SafetyConfig, tick: androidx.compose.runtime.MutableIntState) {
    // The typed text keeps its own saveable state instead of being rebuilt from the list on each
    // edit, because that round trip would rewrite it mid-typing: "a.com," saves ["a.com"], which
    // joins back as "a.com" and loses the comma.
    var httpHosts by rememberSaveable { mutableStateOf(linesOf(config.httpHosts)) }
    TextField(
        value = httpHosts,
        onValueChange = {
            httpHosts = it
            setConfig(tick, config.copy(httpHosts = splitList(it)))
        },
        label = "HTTP hosts (empty blocks all HTTP)",
        minLines = 2,
    )
    var recipients by rememberSaveable { mutableStateOf(linesOf(config.recipients)) }
    TextField(
        value = recipients,
        onValueChange = {
            recipients = it
            setConfig(tick, config.copy(recipients = splitList(it)))
        },
        label = "Recipients: addresses or @domains (empty = any)",
        minLines = 2,
    )
    var packages by rememberSaveable { mutableStateOf(linesOf(config.packages)) }
    TextField(
        value = packages,
        onValueChange = {
            packages = it
            setConfig(tick, config.copy(packages = splitList(it)))
        },
        label = "Packages that may be opened (empty = any)",
        minLines = 2,
    )
}
