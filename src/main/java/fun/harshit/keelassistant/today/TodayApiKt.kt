/*
 * Declares one file-private extension that returns its JSON element unchanged.
 */
package `fun`.harshit.keelassistant.today

import kotlinx.serialization.json.JsonElement

private fun JsonElement.keepImports() = this
