/*
 * Installs a store package at version 1.3.0 with a launcher activity in Robolectric's package
 * manager, then shows AppsScreen. The summary must count that package as installed with one
 * update. Opening its card and tapping Update must start an activity in the store's package. App
 * info must start the system app-details settings with a package: URI.
 */
package `fun`.harshit.keelassistant.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.provider.Settings
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Apps: the catalogue against what is installed; an update opens the store, App info the system page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
// Queued, not unconfined: the screen's IO hops resume on the test thread, not on an IO worker.
class AppsScreenTest : ScreenTest(StandardTestDispatcher()) {
    @Test
    fun anOlderInstalledAppOffersItsUpdateInTheStore() {
        val app = RuntimeEnvironment.getApplication()
        val store = "com.example.keelstore"
        // Registers the package together with a MAIN/LAUNCHER activity on it, so the package
        // manager reports both its version and a launchable entry point.
        shadowOf(app.packageManager).apply {
            installPackage(PackageInfo().apply {
                packageName = store; versionName = "1.3.0"; longVersionCode = 130
                applicationInfo = ApplicationInfo().apply { packageName = store }
            })
            val main = ComponentName(store, "$store.Main")
            addActivityIfNotPresent(main)
            addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        val activity = show { AppsScreen(0) }
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("1 of 27 installed · 1 update ready")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Store, update available").performClick()
        compose.onNodeWithText("Installed 1.3.0 · update to 1.4.0").assertExists()
        compose.onNodeWithText("Update").performClick()
        // nextStartedActivity removes the intent it returns, so the App info check below sees only
        // the intent started after it.
        assertEquals(store, shadowOf(activity).nextStartedActivity.`package`)
        compose.onNodeWithText("App info").performClick()
        val info = shadowOf(activity).nextStartedActivity
        // Action and data are compared as one pair, so a failure shows both values.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to "package:$store", info.action to info.dataString)
    }
}
