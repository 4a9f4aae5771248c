package `fun`.harshit.keelassistant.ui

import androidx.compose.runtime.DisposableEffectResult

/** Releases the speaker when the effect leaves the composition. */
internal class SpeakerDisposable(private val speaker: Speaker) : DisposableEffectResult {
    /**
     * Runs when the effect leaves composition or restarts, so the speaker is released every time.
     */
    override fun dispose() {
        speaker.release()
    }
}
