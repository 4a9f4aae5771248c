/*
 * Pairs a name with a Mode, compared by value.
 */
package `fun`.harshit.keelassistant.today

public data class ContactMode(
  public val name: String,
  public val mode: Mode,
)
