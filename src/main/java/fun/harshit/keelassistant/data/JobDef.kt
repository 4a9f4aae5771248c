/*
 * Plain holder of an id, a label and a note, without behavior.
 */
package `fun`.harshit.keelassistant.data

class JobDef(val id: String, val label: String, val note: String)
