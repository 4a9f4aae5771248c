package `fun`.harshit.keelassistant.flow.engine

import java.util.Base64

/**
 * Flows travel as plain text so they can be shared anywhere. The wire is the flow's JSON,
 * base64url-wrapped behind a "keelflow:v1:" prefix so the importer can tell a Flow share apart
 * from ordinary text.
 *
 * It's obfuscation, not encryption: the JSON is never sitting literally in the text.
 */
object ShareText {
    private const val PREFIX = "keelflow:v1:"

    fun encode(f: Flow): String {
        val payload = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(FlowJson.toText(f, false).toByteArray(Charsets.UTF_8))
        return PREFIX + payload
    }

    fun decode(text: String): String {
        // Text without the prefix is decoded as is, since removePrefix leaves it unchanged.
        val body = text.trim().removePrefix(PREFIX)
        // Invalid base64url surfaces as FlowFormatException; malformed UTF-8 bytes are replaced,
        // not rejected.
        return runCatching { String(Base64.getUrlDecoder().decode(body), Charsets.UTF_8) }
            .getOrElse { throw FlowFormatException("Share text is damaged") }
    }
}
