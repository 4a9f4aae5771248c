package `fun`.harshit.keelassistant.flow.ui

// Loads the member list for the chosen target; on failure the error is shown and
// the list is left empty.
internal suspend fun loadMembers(
    entry: `fun`.harshit.keelassistant.flow.engine.CatalogEntry,
    friendly: (Exception) -> String,
    info: androidx.compose.runtime.MutableState<String>,
    members: androidx.compose.runtime.MutableState<List<String>>,
) {
    // On failure, members is still overwritten with an empty list, so an earlier target's list is
    // cleared.
    val loaded = try {
        `fun`.harshit.keelassistant.flow.providers.ServerApi.members(entry.id)
    } catch (e: Exception) {
        info.value = friendly(e)
        emptyList()
    }
    // info is set only on failure and never cleared here.
    members.value = loaded
}
