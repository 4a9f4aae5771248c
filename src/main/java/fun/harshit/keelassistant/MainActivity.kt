/*
 * Hosts the app's Compose UI and turns a "route" extra on the launching or a new intent into flags
 * on TodayNav or FlowsNav. On first creation only, with no saved state, the route is read, so a
 * recreated activity does not reopen it; onNewIntent stores the intent with setIntent and applies
 * its route again. A crash recorded by CrashGuard is shown in place of AppRoot, and its callback
 * recreates the activity.
 */
package `fun`.harshit.keelassistant

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.fragment.app.FragmentActivity
import `fun`.harshit.keelassistant.data.ManageVault
import `fun`.harshit.keelassistant.today.TodayNav
import `fun`.harshit.keelassistant.ui.FlowsNav

class MainActivity : FragmentActivity() {
    private fun openRoute(intent: Intent?) {
        if (intent?.getStringExtra("route") == "today") TodayNav.open = true
        if (intent?.getStringExtra("route") == "flows") {
            // A missing or blank flow extra leaves flowId null while the flows screen is still
            // opened.
            FlowsNav.flowId = intent?.getStringExtra("flow")?.takeIf { it.isNotBlank() }
            FlowsNav.open = true
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        ManageVault.attach(this)
        if (savedInstanceState == null) openRoute(intent)
        // A crash from the previous launch is shown instead of the normal UI.
        val crash = CrashGuard.last(this)
        if (crash != null) {
            CrashGuard.show(this, crash) { recreate() }
            return
        }
        setContent {
            AppRoot()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        openRoute(intent)
    }
}
