/*
 * Holds a question with an ordered list of option strings, compared by value.
 */
package `fun`.harshit.keelassistant.today

data class JobNeed(val question: String, val options: List<String>)
