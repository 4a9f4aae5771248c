/*
 * Speaks briefing text through a TextToSpeech engine that is created on the first request; text
 * asked for while the engine starts waits in pending and is spoken once start-up succeeds. The
 * speaking flag is Compose state, set here and by the progress listener, and toggle uses it to
 * choose between speak and stop.
 */
package `fun`.harshit.keelassistant.ui

import android.content.Context
import android.speech.tts.TextToSpeech
import androidx.compose.runtime.mutableStateOf
import `fun`.harshit.keelassistant.AssistantIsland

/**
 * On-device text-to-speech for the briefing, using the phone's own voice.
 */
internal class Speaker(internal val ctx: Context) {
    private var tts: TextToSpeech? = null
    private var ready = false
    private var pending: String? = null
    // Compose state, so the UI follows speaking changes.
    private val speakingState = mutableStateOf(false)
    val speaking: Boolean get() = speakingState.value

    internal fun setSpeaking(v: Boolean) {
        speakingState.value = v
    }

    private fun speak(text: String) {
        pending = text
        // While the engine exists but is still starting, only pending changes, so the latest text
        // is the one spoken.
        if (tts == null) {
            val surface = this
            tts = TextToSpeech(ctx.applicationContext) { status ->
                surface.ready = status == TextToSpeech.SUCCESS
                surface.tts?.setOnUtteranceProgressListener(SpeakerProgressListener(surface))
                // A failed start clears tts, so the next speak builds a new engine.
                if (surface.ready) surface.pending?.let { surface.run(it) } else { surface.tts?.shutdown(); surface.tts = null }
            }
        } else if (ready) {
            run(text)
        }
    }

    private fun run(text: String) {
        pending = null
        setSpeaking(true)
        // QUEUE_FLUSH drops anything still queued.
        tts?.speak(text.take(3900), TextToSpeech.QUEUE_FLUSH, null, "briefing")
    }

    fun stop() {
        tts?.stop()
        setSpeaking(false)
        pending = null
        AssistantIsland.briefingEnded(ctx)
    }

    fun toggle(text: String) {
        if (speaking) stop() else speak(text)
    }

    /** Stops and releases the engine. */
    fun release() {
        runCatching { tts?.stop(); tts?.shutdown() }
        tts = null
        ready = false
        setSpeaking(false)
        AssistantIsland.briefingEnded(ctx)
    }
}
