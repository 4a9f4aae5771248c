package `fun`.harshit.keelassistant

import android.content.Context
import app.outbox.IslandAction
import app.outbox.IslandNotifier
import app.outbox.IslandSpec
import `fun`.harshit.keelassistant.data.AutoReply
import `fun`.harshit.keelassistant.data.Proposal

/**
 * Builds the dynamic-island cards for proposals, the auto-reply and the briefing,
 * and publishes or clears them as the underlying state changes.
 */
object AssistantIsland {

    const val APP: String = "com.example.keelassistant"

    const val ID_PROPOSAL: String = "prop"
    const val ID_BRIEFING: String = "briefing"
    const val ID_AUTOREPLY: String = "autoreply"

    /** Prefs key holding the id of the proposal currently shown on the island. */
    const val KEY_PROP: String = "island_prop"

    /**
     * 60 minutes from when the card is built.
     */
    const val AUTOREPLY_TTL_MS: Long = 60L * 60_000L

    /**
     * 6 minutes. Each briefingStarted call re-posts the card with a fresh expiry.
     */
    const val BRIEFING_TTL_MS: Long = 6 * 60_000L

    /**
     * 45 minutes.
     */
    const val PROPOSAL_TTL_MS: Long = 45L * 60_000L

    /** When the current briefing started playing, or 0 when none is playing. */
    private var briefingStart: Long = 0L

    /**
     * Each slot keeps the last key for one card, so repeated syncs with unchanged state post
     * nothing.
     */
    private val proposalSlot = Slot()
    private val replySlot = Slot()

    /** Runs [f], swallowing anything it throws so island failures never reach the caller. */
    private fun guarded(f: () -> Unit) {
        try {
            f()
        } catch (e: Throwable) {
        }
    }

    /** The auto-reply card, or null when no live (non dry-run) auto-reply is armed. */
    fun autoReply(reply: AutoReply?, now: Long): IslandSpec? {
        // A card exists exactly when autoReplyKey is non-null, so a PUBLISH in syncAutoReply
        // always has a spec.
        val until = autoReplyKey(reply) ?: return null
        return IslandSpec(
            ID_AUTOREPLY,
            20,
            "generic",
            "Auto-reply armed",
            "until $until",
            "message",
            null,
            null,
            now + AUTOREPLY_TTL_MS,
        )
    }

    /** The auto-reply's end time while it is active, not a dry run and has one; null otherwise. */
    fun autoReplyKey(reply: AutoReply?): String? =
        if (reply != null && reply.active == true && !reply.dryRun && !reply.until.isBlank()) {
            reply.until
        } else {
            null
        }

    /**
     * Expiry is always counted from now, while startedAt can be earlier.
     */
    fun briefing(now: Long, startedAt: Long = now): IslandSpec = IslandSpec(
        ID_BRIEFING,
        45,
        "media",
        "Briefing playing",
        "Keel Assistant",
        "headphones",
        startedAt,
        null,
        now + BRIEFING_TTL_MS,
    )

    fun briefingEnded(ctx: Context) {
        guarded {
            briefingStart = 0L
            IslandNotifier.clear(ctx, ID_BRIEFING)
        }
    }

    /** Shows the briefing card, keeping the first start time until [briefingEnded]. */
    fun briefingStarted(ctx: Context) {
        guarded {
            val now = System.currentTimeMillis()
            // Repeated calls keep the first start time until briefingEnded resets it to 0.
            if (briefingStart == 0L) {
                briefingStart = now
            }
            IslandNotifier.notify(ctx, briefing(now, briefingStart))
        }
    }

    /** The card for the first pending proposal, or null when there is none. */
    fun proposal(pending: List<Proposal>, now: Long): IslandSpec? {
        val lead = pending.firstOrNull() ?: return null

        // Only the answers "auto" and "reject" become buttons, always Accept before Not now,
        // whatever order the proposal lists them in.
        val answers = lead.actions.map { it.answer }.toSet()
        val actions = buildList {
            if ("auto" in answers) add(IslandAction("auto", "Accept", "check"))
            if ("reject" in answers) add(IslandAction("reject", "Not now", "close"))
        }

        // With 3 pending and whenText "3pm" the body is "3pm, +2 more". With one pending and a
        // blank whenText it is "Waiting for your answer".
        val more = pending.size - 1
        val body = listOf(lead.whenText, if (more > 0) "+$more more" else "")
            .filter { it.isNotBlank() }.joinToString(", ")
            .ifBlank { "Waiting for your answer" }

        return IslandSpec(
            ID_PROPOSAL,
            55,
            "proposal",
            lead.title,
            body,
            "sparkle",
            null,
            actions,
            now + PROPOSAL_TTL_MS,
        )
    }

    /** Changes whenever the first proposal or the number of pending proposals changes. */
    fun proposalKey(pending: List<Proposal>): String? =
        pending.firstOrNull()?.let { "${it.id}#${pending.size}" }

    fun syncAutoReply(reply: AutoReply?) {
        guarded {
            val app = AssistantEnv.app
            // The slot records the new key before publishing, so a publish that throws is not
            // retried until the key changes.
            when (replySlot.next(autoReplyKey(reply))) {
                Op.PUBLISH -> {
                    val spec = autoReply(reply, System.currentTimeMillis())
                    if (spec != null) {
                        IslandNotifier.notify(app, spec)
                    }
                }
                Op.END -> IslandNotifier.clear(app, ID_AUTOREPLY)
                Op.SKIP -> {}
            }
        }
    }

    /** Mirrors the open proposals to the island, or clears it when there are none. */
    fun syncProposals(pending: List<Proposal>) {
        guarded {
            val env = AssistantEnv
            val app = env.app
            when (proposalSlot.next(proposalKey(pending))) {
                Op.PUBLISH -> {
                    // first() cannot fail here: PUBLISH needs a non-null key, which needs a
                    // non-empty list.
                    env.store.put(KEY_PROP, pending.first().id)
                    val spec = proposal(pending, System.currentTimeMillis())
                    if (spec != null) {
                        IslandNotifier.notify(app, spec)
                    }
                }
                Op.END -> {
                    // Written as null together with clearing the card, so the stored id tracks the
                    // card that is shown.
                    env.store.put(KEY_PROP, null)
                    IslandNotifier.clear(app, ID_PROPOSAL)
                }
                Op.SKIP -> {}
            }
        }
    }

    /** The answer a tap on the proposal card stands for, or null for any other tap. */
    fun tapAnswer(activityId: String?, actionId: String?): String? =
        if (activityId == ID_PROPOSAL &&
                (actionId == "auto" || actionId == "reject")
        ) {
            // The action id doubles as the answer; it matches the ids given to the buttons in
            // proposal.
            actionId
        } else {
            null
        }

    enum class Op {
        SKIP,
        PUBLISH,
        END,
    }

    /**
     * Remembers the last key of one island and decides whether a new key means
     * publishing, ending or leaving the card alone. Starts unknown, so the first
     * call always publishes or ends.
     */
    class Slot {
        /**
         * NONE and UNKNOWN begin with a NUL character, so an ordinary key is unlikely to equal
         * them.
         */
        private var last: String = UNKNOWN

        fun next(key: String?): Op {
            // Null after NONE skips. Null after UNKNOWN or any key ends. A key different from the
            // last publishes. The same key skips.
            val last = this.last
            this.last = key ?: NONE
            if (key == null) {
                if (last != NONE) {
                    return Op.END
                }
            } else if (last != key) {
                return Op.PUBLISH
            }
            return Op.SKIP
        }

        private companion object {
            const val NONE = "\u0000none"
            const val UNKNOWN = "\u0000unknown"
        }
    }
}
