/*
 * Checks action arguments against a SafetyConfig. check reads each field's argument by name and
 * applies the rule for that field's kind. It returns the reason for the first field that fails, so
 * the order of the spec's fields decides which reason is reported. Host rules use hostOf to get a
 * lowercase host.
 */
package `fun`.harshit.keelassistant.flow.engine

import java.net.URI

internal object Allowlists {

    /**
     * @return null when all args are within the configured allowlists; otherwise
     * a human-readable reason string.
     */
    fun check(spec: ActionSpec, args: Map<String, String>, cfg: SafetyConfig): String? {
        for (f in spec.fields) {
            val v = args[f.name]?.trim() ?: continue
            if (v.isEmpty()) continue
            when (f.kind) {
                "recipient" -> {
                    val many = v.split(',', ';', ' ', '\n').map { it.trim() }.filter { it.isNotEmpty() }
                    if (many.size > cfg.maxRecipients)
                        return "More than ${cfg.maxRecipients} recipients"
                    if (cfg.recipients.isNotEmpty()) {
                        // An entry starting with "@" allows every address in that domain.
                        val bad = many.firstOrNull { p ->
                            cfg.recipients.none { it.equals(p, true) ||
                                (it.startsWith("@") && p.lowercase().endsWith(it.lowercase())) }
                        }
                        if (bad != null) return "Recipient $bad is not in the allowlist"
                    }
                }
                "host" -> {
                    val host = hostOf(v) ?: return "Not a valid URL: ${Redact.scrub(v).take(60)}"
                    // An empty httpHosts rejects every host. The entry "example.com" matches
                    // "example.com" and "api.example.com", but not "badexample.com".
                    if (cfg.httpHosts.none { host == it.lowercase() ||
                                host.endsWith(".${it.lowercase()}") }) {
                        return "Host $host is not in the allowlist"
                    }
                }
                "package" -> {
                    // An empty packages list lets any package through, and matching ignores case.
                    if (cfg.packages.isNotEmpty() && cfg.packages.none { it.equals(v, true) })
                        return "Package $v is not in the allowlist"
                }
            }
        }
        return null
    }

    fun hostOf(url: String): String? {
        val withScheme = if (url.contains("://")) url else "https://$url"
        return runCatching { URI(withScheme).host?.lowercase() }.getOrNull()
            ?.takeIf { it.isNotBlank() }
    }
}
