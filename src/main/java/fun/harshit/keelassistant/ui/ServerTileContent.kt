/*
 * Renders the server tile body from a nullable server value and a list of failing services, both
 * fixed at construction. Inside a filled column the status texts sit at the top and one action
 * button sits at the bottom. The button fires the caller's callback and then navigation.
 */
package `fun`.harshit.keelassistant.ui

import X1.p_2
import X1.t1_2
import X1.y2_2
import Z1.j_2
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import `fun`.harshit.keelassistant.data.Svc

/**
 * Body of the home server tile: a hint while no server is known, a note when
 * no service is failing, the names of up to three failing services, and a
 * "Manage" action that runs [invoke]'s callback and then opens "server".
 */
internal class ServerTileContent(
    private val open: (String) -> Unit,
    private val server: j_2?,
    private val failing: List<Svc>,
) {
    @Composable
    operator fun invoke(
        scope: ColumnScope,
        onCustomize: () -> Unit,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(p_2.e())) {
                // A null server shows the token hint, but the loop below still runs, so a
                // non-empty failing list adds names beneath the hint.
                if (server == null) {
                    Text(
                        text = "Enter your manage token once to see services here.",
                        color = y2_2.a().h,
                        maxLines = 3,
                        style = t1_2.c0().m,
                    )
                } else {
                    // The all-up note needs both a non-null server and an empty failing list.
                    if (failing.isEmpty()) {
                        Text(
                            text = "Every service is up.",
                            color = y2_2.a().n,
                            style = t1_2.c0().m,
                        )
                    }
                }
                // take(3) caps the rows at three. With five failing services, the first three in
                // list order appear and the other two are not shown or counted anywhere.
                for (svc in failing.take(3)) {
                    Text(
                        text = svc.name,
                        color = y2_2.a().o,
                        maxLines = 1,
                        style = t1_2.c0().m,
                    )
                }
            }
            ActionTile(AIcons.server, "Manage", {
                // This follows the same order as the reminders tile: the callback runs first, then
                // open is called with the server route.
                onCustomize()
                open("server")
            })
        }
    }
}
