package `fun`.harshit.keelassistant.flow.ui

// Saves the watch on the server and reports the result: a null answer means it was
// created, otherwise the message is shown.
internal suspend fun createWatch(
    dp: String,
    name: androidx.compose.runtime.MutableState<String>,
    cond: androidx.compose.runtime.MutableState<String>,
    params: androidx.compose.runtime.MutableState<Map<String, String>>,
    cool: androidx.compose.runtime.MutableState<String>,
    ttlDays: androidx.compose.runtime.MutableState<String>,
    info: androidx.compose.runtime.MutableState<String>,
    friendly: (Exception) -> String,
    onDone: (message: String) -> Unit,
) {
    // Building the spec sits inside the try, so a spec failure is reported through friendly just
    // like a server failure.
    val error = try {
        val spec = spec(dp, name, cond, params, cool, ttlDays)
        `fun`.harshit.keelassistant.flow.providers.ServerApi.saveWatch(spec)
    } catch (e: Exception) {
        friendly(e)
    }
    // saveWatch returns null on success. Only then does onDone run; otherwise the form stays and
    // shows the message.
    if (error == null) {
            onDone("Watch created on the server. Add a flow with the Server trigger " + dp + ".")
        } else {
            info.value = error
        }
}
