package `fun`.harshit.keelassistant.ui

import android.speech.tts.UtteranceProgressListener
import `fun`.harshit.keelassistant.AssistantIsland

/**
 * Mirrors the TTS engine's utterance progress into the [Speaker]'s speaking flag and tells the
 * assistant island when the briefing starts and ends.
 */
internal class SpeakerProgressListener(private val speaker: Speaker) : UtteranceProgressListener() {
    override fun onStart(id: String) {
        speaker.setSpeaking(true)
        AssistantIsland.briefingStarted(speaker.ctx)
    }

    /**
     * onDone and onError both clear speaking and end the briefing, so a failed utterance never
     * leaves the island showing a briefing.
     */
    override fun onDone(id: String) {
        speaker.setSpeaking(false)
        AssistantIsland.briefingEnded(speaker.ctx)
    }

    @Deprecated("Deprecated in Java")
    override fun onError(id: String?) {
        speaker.setSpeaking(false)
        AssistantIsland.briefingEnded(speaker.ctx)
    }
}
