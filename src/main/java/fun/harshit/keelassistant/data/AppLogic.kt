/*
 * Turns the published app feed into the rows the app list shows. parseCatalog reads the feed JSON
 * into a map from catalogue id to package and latest build. rows joins that map with the known
 * apps and an installed-build lookup passed in by the caller. sorted orders the result by state.
 * state picks one of four states, comparing version codes when both sides have one and version
 * names otherwise. updates and installedCount count rows by the same state, so their totals match
 * the sort groups.
 */
package `fun`.harshit.keelassistant.data

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** Ordering + version logic shared by [AppsRepo]. */
internal object AppLogic {
    /**
     * Compares only the numeric parts of two version names and returns a signed result, as
     * compareTo does; for example "v1.2.10-beta" against "1.2.9" gives [1,2,10] and [1,2,9], so
     * the result is positive. Missing or non-numeric parts count as 0, so "1.2" equals "1.2.0".
     */
    fun compareVersions(a: String, b: String): Int {
        fun parts(v: String) = v.trim().removePrefix("v")
            .substringBefore('-').substringBefore('+')
            .split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
        val pa = parts(a); val pb = parts(b)
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val d = (pa.getOrElse(i) { 0 }).compareTo(pb.getOrElse(i) { 0 })
            if (d != 0) return d
        }
        return 0
    }

    /** catalogue id → (package, latest) straight off the feed. The package comes from the feed
     *  when it names one, else from the known apps. */
    fun parseCatalog(apps: JsonElement?): Map<String, Pair<String, Latest>> =
        JsonFields.list(apps, "apps").mapNotNull { a ->
            val id = JsonFields.str(a, "id") ?: return@mapNotNull null
            // An entry with no id, no package from either source, no latest object or no version
            // is dropped; versionCode defaults to 0, and if an id appears twice, toMap keeps the
            // later entry.
            val pkg = JsonFields.str(a, "packageName") ?: KeelApps.KNOWN.find { it.id == id }?.pkg
                ?: return@mapNotNull null
            val latest = a["latest"] as? JsonObject ?: return@mapNotNull null
            val version = JsonFields.str(latest, "version") ?: return@mapNotNull null
            id to (pkg to Latest(version, JsonFields.dbl(latest, "versionCode")?.toLong() ?: 0L,
                JsonFields.str(latest, "notes").orEmpty()))
        }.toMap()

    /** The known set overridden by the feed, plus anything new the feed carries that we don't know yet. */
    fun rows(catalog: Map<String, Pair<String, Latest>>, installed: (String) -> Installed?): List<AppRow> {
        val known = KeelApps.KNOWN
        val knownIds = known.mapTo(HashSet()) { it.id }
        // Apps not in the known list are added only when their package has this prefix and the id
        // is not one of the four excluded ones.
        val feedOnly = catalog.entries
            .filter { (id, entry) ->
                id !in knownIds && entry.first.startsWith("com.example.") &&
                    id != "keeltest" && id != "studylauncher" && id != "secureexambrowser" &&
                    id != "capture-publisher"
            }
            .map { (id, entry) -> KeelApp(id, entry.first, humanize(id.removePrefix("keel").removePrefix("study"))) }
        // Known apps come first, then feed-only ones; a package named by the feed replaces the
        // known one before the installed lookup.
        return (known + feedOnly).map { app ->
            val pkg = catalog[app.id]?.first ?: app.pkg
            AppRow(app.copy(pkg = pkg), installed(pkg), catalog[app.id]?.second)
        }
    }

    private fun KeelApp.copy(pkg: String) = KeelApp(id, pkg, name)

    /** Updates first, then the other installed apps, then what isn't installed at all; ties keep
     *  their input order. */
    fun sorted(rows: List<AppRow>): List<AppRow> = rows.withIndex()
        .sortedWith(compareBy({
            when (it.value.state) {
                AppState.UpdateAvailable -> 0
                // Unknown sorts together with UpToDate, among the installed apps.
                AppState.UpToDate, AppState.Unknown -> 1
                AppState.NotInstalled -> 2
            }
        }, { it.index }))
        .map { it.value }

    fun state(installed: Installed?, latest: Latest?): AppState = when {
        installed == null -> AppState.NotInstalled
        latest == null -> AppState.Unknown
        // Version codes are used only when both are positive; with latest code 0, "1.3" against
        // installed "1.2" falls to the name comparison and gives UpdateAvailable.
        latest.code > 0L && installed.code > 0L ->
            if (latest.code > installed.code) AppState.UpdateAvailable else AppState.UpToDate
        else -> if (compareVersions(latest.version, installed.version) > 0)
            AppState.UpdateAvailable else AppState.UpToDate
    }

    fun updates(rows: List<AppRow>): Int =
        rows.count { it.state == AppState.UpdateAvailable }

    fun installedCount(rows: List<AppRow>): Int =
        rows.count { it.state != AppState.NotInstalled }
}
