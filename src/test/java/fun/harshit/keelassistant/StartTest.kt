/*
 * Starts MainActivity under Robolectric with native graphics. Before the start, launch sets the
 * StubServer backend, registers the launcher identity and flow handoff providers, and marks the
 * flow package as installed. settled polls the on-screen texts until they stay the same for two
 * seconds, and the tests check them for the headings each route should show. The companion's
 * screenTexts and screenshot are public; CrashReportTest uses screenTexts.
 */
package `fun`.harshit.keelassistant

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import `fun`.harshit.keelassistant.flow.runtime.Takeover
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import stubs.KeelFlowHandoffProvider
import stubs.LauncherIdentityProvider
import stubs.StubServer

/**
 * The app's start in its host, Robolectric: README's start command runs this class.
 * -Droute=today, or -Droute=flows -Dflow=<id>, are handed to MainActivity as its route extras.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // With no -Droute or -Dflow, both properties are null and launch adds no extras, so the
        // default screen must show Today.
        val activity = launch(System.getProperty("route"), System.getProperty("flow"))
        val texts = settled(activity)
        println("[start] ${activity.javaClass.name} resumed; on screen:")
        texts.forEach { println("  $it") }
        // Draws the decor view into target/start.png and prints the path, so the start screen can
        // be looked at after the run.
        println("[start] screenshot: ${screenshot(activity, File("target/start.png"))}")
        assertTrue("Today" in texts)
    }

    @Test
    fun routeFlowsOpensTheFlowsBoard() {
        val texts = settled(launch("flows", null))
        assertTrue("Flows" in texts && "Engine" in texts)
    }

    @Test
    fun routeTodayFromTheCheckinNotificationOpensToday() {
        launch("flows", null)
        // newIntent hands a second intent to the activity already running; the screen should
        // switch to Your day with no Take over left from the flows route.
        controller.newIntent(Intent().putExtra("route", "today"))
        val texts = settled(controller.get())
        assertTrue("Take over" !in texts && "Your day" in texts)
    }

    /**
     * Set by launch; routeTodayFromTheCheckinNotificationOpensToday reuses it for newIntent, so
     * launch must run first.
     */
    private lateinit var controller: ActivityController<MainActivity>

    private fun launch(route: String?, flow: String?): Activity {
        // The stand-ins: the backend (every app request goes to it), the launcher's sign-in and
        // Keel Flow's handoff, its package shown as installed.
        System.setProperty("keel.backend", StubServer.start().url)
        Robolectric.setupContentProvider(LauncherIdentityProvider::class.java, "com.example.studylauncher.identity")
        Robolectric.setupContentProvider(KeelFlowHandoffProvider::class.java, "fun.harshit.keelflow.handoff")
        val app = RuntimeEnvironment.getApplication()
        // The shadow package manager then reports Takeover.FLOW_PKG as installed to any code that
        // looks it up.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = Takeover.FLOW_PKG })
        println("[start] application ${app.javaClass.name} created")
        val intent = Intent(app, MainActivity::class.java)
        route?.let { intent.putExtra("route", it) }
        flow?.let { intent.putExtra("flow", it) }
        // setup drives the activity through create, start and resume, so the screen is live when
        // get returns.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return controller.get()
    }

    /** The texts on screen once they have stayed the same for two seconds. */
    private fun settled(activity: Activity): List<String> {
        var texts = emptyList<String>()
        var since = 0L
        // Because since starts at 0, a screen that is still empty at the first poll counts as
        // settled at once and an empty list is returned; waitUntil fails after 20 seconds if the
        // texts keep changing.
        compose.waitUntil(20_000) {
            val now = screenTexts(activity)
            if (now != texts) { texts = now; since = System.currentTimeMillis() }
            System.currentTimeMillis() - since > 2000
        }
        return texts
    }

    companion object {
        /**
         * Depth-first search for the first ViewRootForTest, the Compose host view; null when the
         * window holds only plain views.
         */
        fun composeRoot(v: View): ViewRootForTest? {
            if (v is ViewRootForTest) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) composeRoot(v.getChildAt(i))?.let { return it }
            return null
        }

        private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

        /** Every text on screen: the Compose semantics texts, else the plain views' texts. */
        fun screenTexts(activity: Activity): List<String> {
            val root = composeRoot(activity.window.decorView)
            // The unmerged tree keeps texts inside merged nodes, such as a button's label, as
            // separate entries; one node may carry several Text values.
            if (root != null) return nodes(root.semanticsOwner.unmergedRootSemanticsNode)
                .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }
            // Fallback for screens built from plain views, such as the crash report that
            // CrashReportTest reads.
            fun views(v: View): List<String> = when (v) {
                is android.widget.TextView -> listOf(v.text.toString())
                is ViewGroup -> (0 until v.childCount).flatMap { views(v.getChildAt(it)) }
                else -> emptyList()
            }
            return views(activity.window.decorView)
        }

        fun screenshot(activity: Activity, file: File): File {
            val v = activity.window.decorView
            // Width and height are raised to at least 1 because createBitmap rejects a zero size,
            // which a view that has not been laid out reports.
            val bmp = Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            v.draw(Canvas(bmp))
            // Creates target/ when it is missing, so the stream can open the file.
            file.parentFile?.mkdirs()
            file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return file
        }
    }
}
