/*
 * In-memory ServerGateway. Watches and Python triggers sit in two public lists that callers can
 * seed or read directly, while the other queries return fixed sample values and server kill does
 * nothing.
 */
package `fun`.harshit.keelassistant.flow.providers

import `fun`.harshit.keelassistant.flow.engine.CatalogEntry
import `fun`.harshit.keelassistant.flow.engine.PythonTrigger
import `fun`.harshit.keelassistant.flow.engine.ServerWatches
import `fun`.harshit.keelassistant.flow.engine.WatchSpec

class FakeServerGateway : ServerGateway {
    val watchList = mutableListOf<WatchSpec>()
    val pyList = mutableListOf<PythonTrigger>()
    /**
     * toList returns a snapshot, so later saves don't change a list already handed out.
     */
    override suspend fun watches() = watchList.toList()
    override suspend fun saveWatch(w: WatchSpec): String? {
        // A validation message is returned and nothing is stored; null means the watch was saved.
        ServerWatches.validate(w)?.let { return it }
        // A blank id never matches, so a watch without an id is always added as new.
        watchList.removeAll { it.id == w.id && w.id.isNotBlank() }
        // A blank id becomes w_<size+1>, counted before the add; e.g. with two stored watches the
        // new one is w_3.
        watchList.add(w.copy(id = w.id.ifBlank { "w_${watchList.size + 1}" }))
        return null
    }
    override suspend fun deleteWatch(id: String) { watchList.removeAll { it.id == id } }
    override suspend fun setWatchEnabled(id: String, enabled: Boolean) {
        val i = watchList.indexOfFirst { it.id == id }
        // Unknown ids are ignored.
        if (i >= 0) watchList[i] = watchList[i].copy(enabled = enabled)
    }
    override suspend fun members(familyId: String) = listOf("BTCUSDT", "ETHUSDT")
    override suspend fun datapoint(id: String) = mapOf("btcPrice" to "82000")
    override suspend fun catalog() = listOf(CatalogEntry(
        "mk.board", "Crypto board", "Markets", "", "financial", 30, emptyMap(), emptyMap(),
        false, listOf("changed", "cross_above"), false, emptyList()))
    override suspend fun testWatch(w: WatchSpec) = ServerWatches.TestResult(false, "fake", emptyMap())
    override suspend fun python() = pyList.toList()
    /**
     * Saving replaces any trigger with the same name.
     */
    override suspend fun savePython(p: PythonTrigger) { pyList.removeAll { it.name == p.name }; pyList.add(p) }
    override suspend fun deletePython(name: String) { pyList.removeAll { it.name == name } }
    override suspend fun setServerKill(active: Boolean, reason: String) {}
    override suspend fun pythonLogs(name: String) = "no logs (fake)"
    override suspend fun testPython(name: String, source: String, sampleJson: String) = "dry-run ok (fake)"
}
