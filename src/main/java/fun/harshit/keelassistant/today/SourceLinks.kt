package `fun`.harshit.keelassistant.today

import java.net.URLEncoder

/**
 * Which app a source line should open.
 *
 * Maps the type of source to an app, with a deep link where one can be
 * built from the reference.
 */
object SourceLinks {

    fun of(source: String, ref: String): SourceLink? {
        val s = source.lowercase()
        val r = ref.trim()
        return when {
            // Order decides ties, so "voicemail" opens Mail, not Phone. Encoded spaces become %20
            // because URLEncoder emits "+".
            s.contains("mail") || s.contains("gmail") ->
                // A thread uri only when a reference was given.
                SourceLink(
                    "com.example.keelmail",
                    "Open in Mail",
                    if (r.isNotEmpty()) "keelmail://thread/" + URLEncoder.encode(r, "UTF-8").replace("+", "%20") else null,
                )
            s.contains("calendar") ->
                SourceLink(
                    "com.example.keelcalendar",
                    "Open in Calendar",
                    "keelcalendar://day" + if (r.matches(Regex("\\d{4}-\\d{2}-\\d{2}"))) "/$r" else "",
                )
            s.contains("people") || s.contains("contact") ->
                SourceLink(
                    "com.example.keelpeople",
                    "Open in People",
                    if (r.isNotEmpty()) "keelpeople://person/" + URLEncoder.encode(r, "UTF-8").replace("+", "%20") else null,
                )
            // Phone and Messages never get a deep link, whatever the ref.
            s.contains("phone") || s.contains("call") ->
                SourceLink("com.example.keelphone", "Open in Phone", null)
            // This is checked last, so "email message" opens Mail and "contact sms" opens People.
            s.contains("message") || s.contains("whatsapp") || s.contains("sms") ->
                SourceLink("com.example.keelmessages", "Open in Messages", null)
            else -> null
        }
    }
}
