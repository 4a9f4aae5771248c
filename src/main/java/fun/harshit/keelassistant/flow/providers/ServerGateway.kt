/*
 * Lists the server operations Flow needs, all as suspend functions so callers await them from
 * coroutines. ServerApi is the implementation shown, backed by HTTP, and callers written against
 * this interface can be given another implementation.
 */
package `fun`.harshit.keelassistant.flow.providers

import `fun`.harshit.keelassistant.flow.engine.CatalogEntry
import `fun`.harshit.keelassistant.flow.engine.PythonTrigger
import `fun`.harshit.keelassistant.flow.engine.ServerWatches.TestResult
import `fun`.harshit.keelassistant.flow.engine.WatchSpec

interface ServerGateway {
    suspend fun catalog(): List<CatalogEntry>
    suspend fun watches(): List<WatchSpec>
    /**
     * In ServerApi, null means the watch was saved; a string is the validation or server error
     * message.
     */
    suspend fun saveWatch(w: WatchSpec): String?
    suspend fun deleteWatch(id: String)
    suspend fun testWatch(w: WatchSpec): TestResult
    suspend fun setServerKill(active: Boolean, reason: String)
    suspend fun datapoint(id: String): Map<String, Any?>
    suspend fun members(familyId: String): List<String>
    suspend fun setWatchEnabled(id: String, enabled: Boolean)
    suspend fun python(): List<PythonTrigger>
    suspend fun savePython(p: PythonTrigger)
    suspend fun deletePython(name: String)
    suspend fun testPython(name: String, source: String, sampleJson: String): String
    suspend fun pythonLogs(name: String): String
}
