/*
 * Tests a watch spec built from the form state on the server and puts the report or the friendly
 * error into info.
 */
package `fun`.harshit.keelassistant.flow.ui

// Evaluates the watch once on the server and reports what it found, or the error.
internal suspend fun runWatchTest(
    dp: String,
    name: androidx.compose.runtime.MutableState<String>,
    cond: androidx.compose.runtime.MutableState<String>,
    params: androidx.compose.runtime.MutableState<Map<String, String>>,
    cool: androidx.compose.runtime.MutableState<String>,
    ttlDays: androidx.compose.runtime.MutableState<String>,
    info: androidx.compose.runtime.MutableState<String>,
    friendly: (Exception) -> String,
) {
    val error = try {
        // Inside the try, so failures while building the spec also go through friendly.
        val spec = spec(dp, name, cond, params, cool, ttlDays)
        `fun`.harshit.keelassistant.flow.providers.ServerApi.testWatch(spec)?.let {
            val head = if (it.wouldFireNow) "Would fire now. " else "Would not fire now. "
            // Example: firing with note ok and fields a=1, b=2 gives "Would fire now. ok" then
            // "a=1, b=2"; only eight fields show.
            head + it.note + "\n" + it.fields.entries.take(8).joinToString { e -> "${e.key}=${e.value}" }
        } ?: "No answer"
    } catch (e: Exception) {
        friendly(e)
    }
    info.value = error
}
