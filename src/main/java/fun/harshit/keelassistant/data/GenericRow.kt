/*
 * One row from Generic.rows: the raw key, its humanized label, and rendered text that is never
 * blank.
 */
package `fun`.harshit.keelassistant.data

class GenericRow(val key: String, val label: String, val text: String)
