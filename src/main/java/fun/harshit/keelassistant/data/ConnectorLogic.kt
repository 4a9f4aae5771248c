package `fun`.harshit.keelassistant.data

object ConnectorLogic {

    /**
     * Display order by connector id. Ids not listed here sort after these, by name. Sorting is
     * NOT coupled to [Connector.needsAction] — a connector keeps its place whatever its state.
     */
    val ORDER = listOf("whatsapp", "instagram", "google", "spotify", "gmessages")

    fun defaultName(id: String): String = when (id) {
        "whatsapp" -> "WhatsApp"
        "instagram" -> "Instagram"
        "google" -> "Google"
        "spotify" -> "Spotify"
        "gmessages" -> "Google Messages"
        else -> humanize(id)
    }

    // State words that mean the connector needs a fresh login.
    private val BAD = listOf(
        "expired",
        "logged_out",
        "loggedout",
        "disconnected",
        "error",
        "failed",
        "invalid",
        "revoked",
        "unlinked",
        "relink",
        "login",
    )
    private val WARN = listOf("connecting", "pending", "checking", "starting", "waiting", "stale", "degraded", "limited")

    /**
     * Check order matters. A flagged connector is never Ok or Unknown. WARN is tested before BAD,
     * so an unflagged "connecting_failed" is Warn.
     */
    fun health(c: Connector): Health {
        val s = c.state.lowercase()
        return when {
            // A flagged connector is never Ok or Unknown, whatever the raw state string says.
            c.needsAction ->
                if (BAD.any { s.contains(it) }) Health.Bad else Health.Warn

            // Only an exact "unknown" maps to Unknown; "unknown_error" falls through and reads as
            // Bad.
            s == "unknown" || s.isBlank() -> Health.Unknown

            WARN.any { s.contains(it) } -> Health.Warn

            // State reads as broken even if it hasn't been flagged yet.
            BAD.any { s.contains(it) } -> Health.Bad

            else -> Health.Ok
        }
    }

    /**
     * Warn splits on the flag: flagged reads "Needs a look", unflagged "Working on it".
     */
    fun label(c: Connector): String = when (c.health) {
        Health.Ok -> "Connected"
        Health.Warn -> if (c.needsAction) "Needs a look" else "Working on it"
        Health.Bad -> "Needs login"
        Health.Unknown -> "Not checked"
    }

    /** Connectors flagged as needing action, Bad ones first, otherwise in display order. */
    fun needingAction(list: List<Connector>): List<Connector> =
        sorted(list)
            .filter { it.needsAction }
            .sortedBy { if (it.health == Health.Bad) 0 else 1 } // bad before warn, order otherwise stable

    /** Stable display order: [ORDER] first, then any others by name. */
    fun sorted(list: List<Connector>): List<Connector> =
        list.sortedWith(
            compareBy<Connector>(
                { c -> ORDER.indexOf(c.id).let { if (it < 0) ORDER.size else it } },
                { it.name },
            ),
        )

    /**
     * needing counts Bad connectors even when unflagged, unlike needingAction, which requires the
     * flag.
     */
    fun summary(list: List<Connector>): ConnectorSummary = ConnectorSummary(
        total = list.size,
        ok = list.count { it.health == Health.Ok },
        needing = list.filter { it.health == Health.Bad || (it.health == Health.Warn && it.needsAction) }.map { it.id },
    )
}
