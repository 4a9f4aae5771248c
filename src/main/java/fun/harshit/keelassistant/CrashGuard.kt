package `fun`.harshit.keelassistant

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import java.io.File
import java.util.Date

/**
 * Writes the stack trace of an uncaught exception to a file, and draws that report
 * with plain views so it can be copied or dismissed on the next start.
 */
object CrashGuard {
    private const val FILE = "last_crash.txt"

    /** Records uncaught exceptions to [FILE], then hands them on to the previous handler. */
    fun install(app: Application) {
        // Captured before replacing, so the previous handler still runs after the report is
        // written.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            try {
                // Overwrites, so only the latest crash is kept.
                File(app.filesDir, FILE)
                    .writeText("Keel Assistant 0.6.3, thread ${thread.name}, ${Date()}\n\n${Log.getStackTraceString(error)}")
            } catch (e: Throwable) {
                // Never let the guard itself be the crash. Fall through.
            }
            // With no previous handler, this handler just returns after writing.
            previous?.uncaughtException(thread, error)
        }
    }

    /** The stored crash report, or null when there is none or it is blank. */
    fun last(ctx: Context): String? = runCatching {
        // Any read failure is treated as no report.
        File(ctx.filesDir, FILE).takeIf { it.exists() }?.readText()?.takeIf { it.isNotBlank() }
    }.getOrNull()

    fun clear(ctx: Context) {
        // A failed delete is ignored, and the report then shows again on the next start.
        runCatching { File(ctx.filesDir, FILE).delete() }
    }

    /**
     * Draws the report with Copy and Try again buttons. Built from plain views rather
     * than Compose, so it does not depend on the code that may have crashed.
     */
    fun show(a: Activity, report: String, retry: () -> Unit) {
        fun text(s: String, size: Float, mono: Boolean = false, color: Int = Color.WHITE): TextView =
            TextView(a).apply {
                setText(s)
                textSize = size
                setTextColor(color)
                if (mono) typeface = Typeface.MONOSPACE
                setTextIsSelectable(true)
            }

        // Converts dp to pixels, for example density 2.75 gives 16dp = 44px.
        val dp = a.resources.displayMetrics.density
        val pad = (16 * dp).toInt()

        val body = LinearLayout(a).apply {
            orientation = LinearLayout.VERTICAL
            // Triple top padding.
            setPadding(pad, pad * 3, pad, pad)
            setBackgroundColor(Color.parseColor("#0C0A12"))
        }
        body.addView(text("Keel Assistant stopped last time", 20f))

        val note = text("This is why. Tap Copy and send it, or Try again.", 14f, color = Color.parseColor("#B7A9FF"))
        note.setPadding(0, pad / 2, 0, pad)
        body.addView(note)

        val row = LinearLayout(a).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.START }
        row.addView(Button(a).apply {
            text = "Copy"
            setOnClickListener {
                val cm = a.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("Keel Assistant crash", report))
                // Inside apply, text is the button's own label.
                text = "Copied"
            }
        })
        row.addView(Button(a).apply {
            text = "Try again"
            // Cleared before retry so the same report is not shown on the next start.
            setOnClickListener { clear(a); retry() }
        })
        body.addView(row)

        // Only the first 6000 characters of the report are shown.
        body.addView(text(report.take(6_000), 11f, mono = true).apply {
            setPadding(0, pad, 0, 0)
        })

        // ScrollView takes a single child; body is that child, so long reports scroll.
        val scroll = ScrollView(a).apply {
            addView(body, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        // Replaces the activity's whole content view.
        a.setContentView(scroll)
    }
}
