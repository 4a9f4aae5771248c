/*
 * Checks the crash report under Robolectric. The test points the backend at StubServer and
 * registers the launcher identity provider. It then gives an exception to the default uncaught
 * handler and starts MainActivity, expecting the exception's text on screen. Finally it clicks Try
 * again and expects CrashGuard.last to be empty.
 */
package `fun`.harshit.keelassistant

import android.os.Looper
import android.widget.Button
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.LauncherIdentityProvider
import stubs.StubServer

/** After an uncaught exception the next start shows the report; Try again clears it and starts the app. */
@RunWith(RobolectricTestRunner::class)
class CrashReportTest {
    @Test
    fun nextStartShowsReportAndTryAgainClearsIt() {
        System.setProperty("keel.backend", StubServer.start().url)
        Robolectric.setupContentProvider(LauncherIdentityProvider::class.java, "com.example.studylauncher.identity")
        val app = ApplicationProvider.getApplicationContext<KeelAssistantApp>()
        // KeelAssistantApp.onCreate installed the guard: an uncaught exception is written down.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom"))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Idling the main looper lets posted startup work finish before the screen is read.
        shadowOf(Looper.getMainLooper()).idle()
        val texts = StartTest.screenTexts(activity)
        assertTrue(texts.any { "IllegalStateException: boom" in it })

        // Walks the view tree depth first; the single call fails the test unless exactly one
        // button reads Try again.
        fun buttons(v: android.view.View): List<Button> = when (v) {
            is Button -> listOf(v)
            is android.view.ViewGroup -> (0 until v.childCount).flatMap { buttons(v.getChildAt(it)) }
            else -> emptyList()
        }
        buttons(activity.window.decorView).single { it.text == "Try again" }.performClick()
        // The click's effects are posted to the main looper, so it is idled again before
        // CrashGuard is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(CrashGuard.last(app))
    }
}
