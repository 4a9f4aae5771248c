package `fun`.harshit.keelassistant.data

/**
 * Turns a snake_case or kebab-case key into a label with spaces and a capitalised
 * first letter.
 */
fun humanize(key: String): String {
    // Only the first letter is capitalised: "due_date" becomes "Due date".
    val t = key.trim().replace('_', ' ').replace('-', ' ')
    return t.replaceFirstChar { it.uppercase() }
}
