/*
 * Renders one job as a grid tile. Invoking the instance with a job id finds that job's JobDef,
 * builds its labels and passes them to Tile along with a run handler. When live is false the tile
 * gets no handler, uses the dim colors and says the manager must be on.
 */
package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import app.ui.AppTheme
import app.ui.Icon
import app.ui.IconSizes
import app.ui.appTypography
import `fun`.harshit.keelassistant.data.JobDef

/** One job tile, looked up by id. */
internal class JobTilesItem(
    private val jobs: List<JobDef>,
    private val live: Boolean,
    private val onRun: (JobDef) -> Unit,
) {

    @Composable
    operator fun invoke(id: String, position: Int, cellModifier: Modifier) {
        // first throws NoSuchElementException when no job has this id, so callers must pass only
        // ids taken from jobs.
        val def = jobs.first { it.id == id }
        val label = "Run " + def.label
        // The run lambda is remembered per onRun and def, so recomposition keeps the same
        // instance. The null handler in the non-live case leaves the tile with no run action.
        val open = if (live) remember(onRun, def) { { onRun(def) } } else null
        Tile(position, "job-$id", "Run job: " + def.label, cellModifier, open,
            contentDescription = label) {
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.SpaceBetween) {
                Icon(
                    AIcons.bolt,
                    null,
                    tint = if (live) AppTheme.colors.accent else AppTheme.colors.dim,
                    size = IconSizes.medium,
                )
                // This inner column keeps the title and subtitle together at the bottom, while
                // SpaceBetween pins the icon to the top.
                Column {
                    Text(
                        def.label,
                        color = if (live) AppTheme.colors.text else AppTheme.colors.dim,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = appTypography().bodyMedium,
                    )
                    Text(
                        text = if (live) "Run now" else "Needs the manager on",
                        style = appTypography().labelSmall,
                        color = AppTheme.colors.muted,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}
