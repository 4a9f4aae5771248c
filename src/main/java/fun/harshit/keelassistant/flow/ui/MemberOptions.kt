/*
 * Draws the member names as choices and writes a clicked name into member; the choice equal to
 * member.value is drawn selected.
 */
package `fun`.harshit.keelassistant.flow.ui

// The member choices for one target, at most 40 of them.
private fun selectMember(member: androidx.compose.runtime.MutableState<String>, s: String) { member.value = s }

internal class MemberOptions(
    private val members: androidx.compose.runtime.MutableState<List<String>>,
    private val member: androidx.compose.runtime.MutableState<String>,
) : @androidx.compose.runtime.Composable (() -> Unit) {

    @androidx.compose.runtime.Composable
    override fun invoke() {
        // Only the first 40 are drawn; a chosen member past them stays stored but shows no
        // selection.
        members.value.take(40).forEach { s ->
            val selected = member.value == s
            app.ui.AppComponents.appChoice(
                label = s,
                selected = selected,
                onClick = { selectMember(member, s) },
            )
        }
    }
}
