package `fun`.harshit.keelassistant.flow.runtime

import `fun`.harshit.keelassistant.flow.engine.CursorStore

/** Persists the server cursor in the runtime DB's key-value store. */
object DbCursor : CursorStore {
    override var cursor: String?
        get() = Rt.db.kvGet("server_cursor")
        set(v) { Rt.db.kvPut("server_cursor", v) }
}
