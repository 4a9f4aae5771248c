/*
 * Holds a parsed policy: its list of classes and a disabled flag.
 */
package `fun`.harshit.keelassistant.today

data class Policy(val classes: List<PolicyClass>, val disabled: Boolean)
