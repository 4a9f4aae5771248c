/*
 * Pairs a backfill stream name with the function that loads its records.
 */
package `fun`.harshit.keelassistant.flow.sync

class BackfillSource(val name: String, val load: () -> List<SyncRec>)
