package `fun`.harshit.keelassistant.flow.engine

import java.net.URLEncoder

/** Checks which URLs this client may use for a takeover. */
object TakeoverGuard {

    /**
     * Both patterns escape this host, so its dots match only a literal dot.
     */
    const val HOST = "flow.keel.example"
    /**
     * The token after this path must be non-empty and slash-free. The only explicit port accepted
     * is :443.
     */
    private const val PATH = "/take/"

    /** The exact URL: this host, the take path, nothing userinfo-ish, no surprises. */
    private val page = Regex("^https://" + Regex.escape(HOST) + "(:443)?" + Regex.escape(PATH) + "[A-Za-z0-9_\\-.~%]+([/?#].*)?$")

    /** Where frames and status are allowed to go: https or wss on our host. */
    private val sub = Regex("^(https|wss)://" + Regex.escape(HOST) + "(:443)?(/.*)?$")

    /** Is this exactly a takeover page URL on our host? Anything else: refuse. */
    fun allowed(url: String?): Boolean = url != null && !url.contains('@') && page.matches(url)

    /** Is this an https or wss URL on our host? Anything else: refuse. */
    fun hostOk(url: String?): Boolean = url != null && !url.contains('@') && sub.matches(url)

    /** The Vault deep link for [origin]. */
    fun vaultLink(origin: String): String =
        "keelvault://add?origin=${URLEncoder.encode(origin, "UTF-8")}"
}
