/*
 * Holds one connector's fields; health is computed by ConnectorLogic on each read.
 */
package `fun`.harshit.keelassistant.data

class Connector(
    val id: String,
    val name: String,
    val state: String,
    val needsAction: Boolean,
    val detail: String,
    val action: ConnectorAction,
) {
    val health: Health get() = ConnectorLogic.health(this)
}
