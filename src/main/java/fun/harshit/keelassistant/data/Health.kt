package `fun`.harshit.keelassistant.data

/** Display health of a connector, derived from its state string and needs-action flag. */
enum class Health { Ok, Warn, Bad, Unknown }
