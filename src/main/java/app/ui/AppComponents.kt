/*
 * Offers the app's Compose components under several alternative names. Most are one-line forwards
 * into app.ui functions with parameters reordered, renamed, dropped or defaulted. Only freshness,
 * helpCard, DatePicker, EntryRow and OptionItem build layout of their own from several calls.
 * Theme values are read from AppTheme.current at the moment each function runs.
 */
package app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox as M3Checkbox
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/** The component set under the names the screens call it by. */
object AppComponents {
    /**
     * Not composable: it reads AppTheme.current on each call rather than keeping a copy.
     */
    fun typography(): AppTypography = AppTheme.current.typography
    /**
     * Built from the current theme's corner radius on each call, so it follows a theme change the
     * next time it is asked for.
     */
    fun defaultShape(): Shape = RoundedCornerShape(AppTheme.current.shapes.cornerRadius)

    // ------------------------------------------------------------ buttons
    @Composable
    fun AppButton(text: String = "", onClick: () -> Unit = {}, modifier: Modifier = Modifier, style: ButtonStyle = ButtonStyle.Primary,
                  enabled: Boolean = true, loading: Boolean = false, leading: ImageVector? = null, label: String? = null,
                  variant: ButtonStyle? = null, icon: ImageVector? = null, leadingIcon: ImageVector? = null) =
        app.ui.AppButton(text, onClick, modifier, style, enabled, loading, leading, label, variant, icon, leadingIcon)

    /**
     * Same parameters and the same forwarding call as AppButton above, so either name draws the
     * same button.
     */
    @Composable
    fun Button(text: String = "", onClick: () -> Unit = {}, modifier: Modifier = Modifier, style: ButtonStyle = ButtonStyle.Primary,
               enabled: Boolean = true, loading: Boolean = false, leading: ImageVector? = null, label: String? = null,
               variant: ButtonStyle? = null, icon: ImageVector? = null, leadingIcon: ImageVector? = null) =
        app.ui.AppButton(text, onClick, modifier, style, enabled, loading, leading, label, variant, icon, leadingIcon)

    /**
     * Passes only text, onClick, modifier, style and enabled. Loading, label, variant and the
     * icons keep app.ui.AppButton's own defaults.
     */
    @Composable
    fun button(text: String = "", onClick: () -> Unit = {}, modifier: Modifier = Modifier, style: ButtonStyle = ButtonStyle.Primary,
               enabled: Boolean = true) = app.ui.AppButton(text, onClick, modifier, style, enabled)

    /**
     * A third name for the full AppButton call, with identical parameters in identical order.
     */
    @Composable
    fun ActionButton(text: String = "", onClick: () -> Unit = {}, modifier: Modifier = Modifier, style: ButtonStyle = ButtonStyle.Primary,
                     enabled: Boolean = true, loading: Boolean = false, leading: ImageVector? = null, label: String? = null,
                     variant: ButtonStyle? = null, icon: ImageVector? = null, leadingIcon: ImageVector? = null) =
        app.ui.AppButton(text, onClick, modifier, style, enabled, loading, leading, label, variant, icon, leadingIcon)

    /**
     * label becomes the button text and icon is passed by name. Everything else takes the callee's
     * defaults.
     */
    @Composable
    fun actionButton(label: String, onClick: () -> Unit, modifier: Modifier = Modifier, style: ButtonStyle = ButtonStyle.Primary, icon: ImageVector? = null) =
        app.ui.AppButton(label, onClick, modifier, style, icon = icon)

    /**
     * variant fills the style position and defaults to ButtonStyle.Tonal instead of Primary.
     */
    @Composable
    fun tonalButton(label: String, onClick: () -> Unit, modifier: Modifier = Modifier, variant: ButtonStyle = ButtonStyle.Tonal, enabled: Boolean = true) =
        app.ui.AppButton(label, onClick, modifier, variant, enabled)

    /**
     * Always uses ButtonStyle.Ghost; only text, enabled and icon vary.
     */
    @Composable
    fun textButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, icon: ImageVector? = null, enabled: Boolean = true) =
        app.ui.AppButton(text, onClick, modifier, ButtonStyle.Ghost, enabled, icon = icon)

    /**
     * Arguments go through in the same order and with the same defaults.
     */
    @Composable
    fun IconButton(onClick: () -> Unit, label: String? = null, icon: ImageVector? = null, modifier: Modifier = Modifier, enabled: Boolean = true) =
        app.ui.IconButton(onClick, label, icon, modifier, enabled)

    // ------------------------------------------------------------ text, tags
    @Composable
    fun StyledText(text: String, modifier: Modifier? = null, style: androidx.compose.ui.text.TextStyle = AppTheme.current.typography.body, color: Color = Color.Unspecified) =
        app.ui.StyledText(text, modifier, style, color)

    /**
     * text and modifier are handed to LoadingState unchanged.
     */
    @Composable
    fun loadingIndicator(text: String, modifier: Modifier = Modifier) = LoadingState(text, modifier)

    /**
     * A null message is passed on as "". The arguments are reordered to message, retry, title,
     * modifier.
     */
    @Composable
    fun errorMessage(message: String?, modifier: Modifier = Modifier, retry: (() -> Unit)? = null, title: String? = null) =
        ErrorState(message ?: "", retry, title, modifier)

    /**
     * The ImageVector overload passes icon by name and fills the string icon slot with "".
     * ctaLabel and onCta arrive as actionLabel and onAction.
     */
    @Composable
    fun emptyState(icon: ImageVector, title: String = "", modifier: Modifier = Modifier, body: String? = null, ctaLabel: String? = null, onCta: (() -> Unit)? = null) =
        EmptyState("", title, body, modifier, icon = icon, actionLabel = ctaLabel, onAction = onCta)

    /**
     * This overload is chosen when icon is a String or omitted, since the ImageVector overload has
     * no default for icon.
     */
    @Composable
    fun emptyState(icon: String = "", title: String = "", modifier: Modifier = Modifier, body: String? = null, ctaLabel: String? = null, onCta: (() -> Unit)? = null) =
        EmptyState(icon, title, body, modifier, actionLabel = ctaLabel, onAction = onCta)

    /** "Saved copy" line under data read from the disk cache; a fresh answer shows nothing. */
    @Composable
    fun freshness(updatedAt: Long, modifier: Modifier = Modifier, fromDisk: Boolean = false) {
        // Draws nothing for a live answer or for an unknown time (0 or less).
        if (!fromDisk || updatedAt <= 0L) return
        // Counts whole minutes since updatedAt; a timestamp in the future counts as 0.
        val mins = ((System.currentTimeMillis() - updatedAt) / 60_000L).coerceAtLeast(0L)
        // Takes the first matching band. For example, 90 minutes gives "1 h ago" and 3000 minutes
        // gives "2 d ago" (3000 / 1440, rounded down).
        val ago = when {
            mins < 1 -> "just now"
            mins < 60 -> "$mins min ago"
            // Integer division rounds down, so 119 minutes still reads "1 h ago".
            mins < 60 * 24 -> "${mins / 60} h ago"
            else -> "${mins / (60 * 24)} d ago"
        }
        // Shown as a muted caption, for example "Saved copy from 5 min ago".
        Text("Saved copy from $ago", modifier, color = AppTheme.current.muted, style = AppTheme.current.typography.caption)
    }

    /**
     * chip, StatusChip and Badge each call Pill with text and color only, leaving the modifier at
     * its default.
     */
    @Composable
    fun chip(label: String, color: Color = Color.Unspecified) = Pill(label, color = color)

    @Composable
    fun StatusChip(text: String, color: Color = Color.Unspecified) = Pill(text, color = color)

    @Composable
    fun Badge(text: String, color: Color = Color.Unspecified) = Pill(text, color = color)

    /**
     * The one Pill name that also passes a modifier through.
     */
    @Composable
    fun pill(label: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified) = Pill(label, modifier, color)

    /**
     * Arguments go through in the same order; kind defaults to NoticeKind.Info.
     */
    @Composable
    fun notice(text: String, modifier: Modifier = Modifier, kind: NoticeKind = NoticeKind.Info, actionLabel: String? = null, onAction: (() -> Unit)? = null) =
        Notice(text, modifier, kind, actionLabel, onAction)

    /**
     * Forwards image, contentDescription and tint to Icon.
     */
    @Composable
    fun icon(image: ImageVector, contentDescription: String?, tint: Color = Color.Unspecified) = Icon(image, contentDescription, tint)

    // ------------------------------------------------------------ surfaces
    @Composable
    fun Card(modifier: Modifier = Modifier, title: String? = null, body: String? = null, content: @Composable ColumnScope.() -> Unit = {}) =
        app.ui.Card(modifier, title, body = body, content = content)

    /**
     * card and Panel both call app.ui.Card with only a modifier and content, so neither has a
     * title or body.
     */
    @Composable
    fun card(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) = app.ui.Card(modifier, content = content)

    @Composable
    fun Panel(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) = app.ui.Card(modifier, content = content)

    /**
     * The title goes in the card's title slot and each tile becomes a row inside it.
     */
    @Composable
    fun helpCard(tiles: List<ActionTileSpec>, title: String? = null, modifier: Modifier = Modifier) {
        app.ui.Card(modifier, title) {
            // Each row shows a chevron and runs its tile's onClick. An empty list leaves a card
            // with only the title.
            tiles.forEach { ListRow(it.label, showChevron = true, onClick = it.onClick) }
        }
    }

    /**
     * Everything after modifier is passed by name, so the callee's parameter order does not matter
     * here.
     */
    @Composable
    fun Section(title: String = "", modifier: Modifier = Modifier, description: String? = null, collapsible: Boolean = false,
                expanded: Boolean = true, trailing: (@Composable () -> Unit)? = null, content: @Composable ColumnScope.() -> Unit = {}) =
        app.ui.Section(title, modifier, description = description, collapsible = collapsible, expanded = expanded, trailing = trailing, content = content)

    /**
     * This variant uses collapsed and caption in place of expanded and description, and has no
     * trailing slot.
     */
    @Composable
    fun section(title: String = "", modifier: Modifier = Modifier, collapsed: Boolean = false, collapsible: Boolean = false, caption: String? = null,
                content: @Composable ColumnScope.() -> Unit) =
        app.ui.Section(title, modifier, caption = caption, collapsible = collapsible, collapsed = collapsed, content = content)

    /**
     * A null onBack is forwarded as is.
     */
    @Composable
    fun TopBar(title: String, onBack: (() -> Unit)? = null) = app.ui.TopBar(title, onBack)

    /**
     * When both text and description are given, text wins. dismissLabel, scrollable and content
     * are passed by name.
     */
    @Composable
    fun Dialog(title: String, onDismiss: () -> Unit, confirmLabel: String = "OK", onConfirm: () -> Unit = {}, dismissLabel: String = "Cancel",
               scrollable: Boolean = false, description: String? = null, text: String? = null, content: (@Composable ColumnScope.() -> Unit)? = null) =
        app.ui.ConfirmDialog(title, onDismiss, confirmLabel, onConfirm, text ?: description, dismissLabel = dismissLabel, scrollable = scrollable, content = content)

    /**
     * confirm is the confirm button's label. destructive is passed by name, and dismissLabel keeps
     * the callee's default.
     */
    @Composable
    fun ConfirmDialog(title: String, onDismiss: () -> Unit, confirm: String = "OK", onConfirm: () -> Unit = {}, body: String? = null,
                      destructive: Boolean = false, content: (@Composable ColumnScope.() -> Unit)? = null) =
        app.ui.ConfirmDialog(title, onDismiss, confirm, onConfirm, body, destructive = destructive, content = content)

    /** Date picker dialog; the chosen day goes to [onDate]. */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun DatePicker(onDismiss: () -> Unit, onDate: (LocalDate) -> Unit, date: LocalDate, title: String? = null) {
        // The picker works in UTC epoch milliseconds. The given day becomes its midnight in UTC,
        // and OK converts back in UTC, so the chosen day comes out unchanged in any device time
        // zone.
        val state = rememberDatePickerState(date.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
        DatePickerDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                app.ui.AppButton("OK", {
                    // With no day selected, OK only dismisses.
                    state.selectedDateMillis?.let { onDate(Instant.ofEpochMilli(it).atZone(ZoneOffset.UTC).toLocalDate()) }
                    // OK closes the dialog itself after reporting the date, so onDate does not
                    // need to dismiss it.
                    onDismiss()
                }, style = ButtonStyle.Ghost)
            },
            dismissButton = { app.ui.AppButton("Cancel", onDismiss, style = ButtonStyle.Ghost) },
        ) { androidx.compose.material3.DatePicker(state, title = title?.let { { Text(it, Modifier.padding(Spacing.lg)) } }) }
    }

    // ------------------------------------------------------------ rows
    @Composable
    fun ListItem(title: String = "", summary: String? = null, subtitle: String? = null, modifier: Modifier = Modifier, onClick: (() -> Unit)? = null,
                 trailing: (@Composable () -> Unit)? = null, content: (@Composable ColumnScope.() -> Unit)? = null) =
        app.ui.ListItem(title, subtitle, onClick, modifier = modifier, summary = summary, trailing = trailing, content = content)

    /** A catalog row: title and sub line, optional click and action buttons under it. */
    @Composable
    fun EntryRow(title: String, icon: ImageVector? = null, sub: String? = null, trailing: (@Composable () -> Unit)? = null,
                 leading: (@Composable () -> Unit)? = null, onClick: (() -> Unit)? = null, selected: Boolean = false, dense: Boolean = false,
                 actionsContent: (@Composable RowScope.() -> Unit)? = null) {
        // Stacks the action buttons under the row at full width.
        Column(Modifier.fillMaxWidth()) {
            // A non-null onClick also makes the row clickable. leading falls back to an Icon built
            // from icon with no content description, and selected becomes accented.
            ListRow(title, Modifier, sub, onClick != null, onClick, leading ?: icon?.let { { Icon(it, null) } }, trailing, accented = selected)
            // The action row is added only when actionsContent is given.
            actionsContent?.let { ActionRow(content = it) }
        }
    }

    /**
     * description moves after modifier in the callee's order.
     */
    @Composable
    fun SwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit, description: String? = null, modifier: Modifier = Modifier) =
        app.ui.SwitchRow(label, checked, onCheckedChange, modifier, description)

    /**
     * The same SwitchRow without a description. onCheckedChange comes last, so callers can pass it
     * as a trailing lambda.
     */
    @Composable
    fun Toggle(label: String, checked: Boolean, modifier: Modifier = Modifier, onCheckedChange: (Boolean) -> Unit) =
        app.ui.SwitchRow(label, checked, onCheckedChange, modifier)

    /**
     * Checkbox and checkRow both draw LabeledCheckbox with the same three arguments.
     */
    @Composable
    fun Checkbox(text: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) = LabeledCheckbox(text, checked, onCheckedChange)

    @Composable
    fun checkRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) = LabeledCheckbox(label, checked, onCheckedChange)

    /** One choice of a single-choice list. */
    @Composable
    fun OptionItem(label: String, selected: Boolean, onClick: () -> Unit) {
        // The whole row takes the click, so tapping the label selects the option too.
        Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = Spacing.xs), verticalAlignment = Alignment.CenterVertically) {
            // The radio button gets the same onClick, so a tap on it does what a tap on the row
            // does.
            RadioButton(selected, onClick)
            // The label uses the theme's text color and body style.
            Text(label, color = AppTheme.current.text, style = AppTheme.current.typography.body)
        }
    }

    /**
     * choiceItem and appChoice call this object's Chip, which forwards to app.ui.Chip. All five
     * chip names therefore draw the same chip.
     */
    @Composable
    fun choiceItem(label: String, isSelected: Boolean, onClick: () -> Unit) = Chip(label, isSelected, onClick)

    @Composable
    fun appChoice(label: String, selected: Boolean, onClick: () -> Unit) = Chip(label, selected, onClick)

    @Composable
    fun ChoiceChip(label: String, selected: Boolean, onClick: () -> Unit) = app.ui.Chip(label, selected, onClick)

    @Composable
    fun Chip(label: String, selected: Boolean, onClick: () -> Unit) = app.ui.Chip(label, selected, onClick)

    @Composable
    fun filterChip(text: String, selected: Boolean, onClick: () -> Unit) = app.ui.Chip(text, selected, onClick)

    /**
     * ChipRow, ChipGroup and optionGroup all forward to app.ui.ChipRow; ChipGroup calls its
     * content items.
     */
    @Composable
    fun ChipRow(modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) = app.ui.ChipRow(modifier, content)

    @Composable
    fun ChipGroup(modifier: Modifier = Modifier, items: @Composable RowScope.() -> Unit) = app.ui.ChipRow(modifier, items)

    @Composable
    fun optionGroup(modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) = app.ui.ChipRow(modifier, content)

    /**
     * items and modifier pass through unchanged.
     */
    @Composable
    fun ActionBar(items: List<ActionItem>, modifier: Modifier = Modifier) = app.ui.ActionBar(items, modifier)

    /**
     * Maps the tapped index back to its label. For example, index 1 of [Day, Week] calls
     * onSelect("Week"). The index passed back must be within labels.
     */
    @Composable
    fun tabRow(selected: Int, labels: List<String>, modifier: Modifier = Modifier, onSelect: (String) -> Unit) =
        AppTabRow(selected, labels, modifier) { onSelect(labels[it]) }

    // ------------------------------------------------------------ inputs
    @Composable
    fun TextField(value: String, onValueChange: (String) -> Unit = {}, modifier: Modifier? = null, placeholder: String? = null,
                  label: String? = null, singleLine: Boolean = false, hint: String? = null, number: Boolean = false, monospace: Boolean = false,
                  minLines: Int = 1, maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE, isError: Boolean = false,
                  supportingText: String? = null, autoCorrect: Boolean = true) =
        app.ui.TextField(value, onValueChange, modifier, placeholder, null, singleLine, label, hint, minLines, maxLines, number, monospace,
            isError, supportingText, autoCorrect)

    /**
     * Only value, the callback, modifier and label reach app.ui.TextField, with label passed by
     * name.
     */
    @Composable
    fun InputField(value: String, onValueChange: (String) -> Unit, label: String? = null, modifier: Modifier? = null) =
        app.ui.TextField(value, onValueChange, modifier, label = label)

    /**
     * singleLine, numeric and lines are passed by name to the callee's parameters of those names.
     */
    @Composable
    fun TextInput(value: String, onValue: (String) -> Unit, placeholder: String? = null, singleLine: Boolean = false, numeric: Boolean = false,
                  lines: Int? = null, modifier: Modifier? = null) =
        app.ui.TextField(value, onValue, modifier, placeholder, singleLine = singleLine, numeric = numeric, lines = lines)
}

/** A help tile: label and what a tap does. */
class ActionTileSpec(val label: String, val onClick: () -> Unit)

/**
 * Builds a plain ActionTileSpec for helpCard's tiles list; it composes nothing.
 */
fun ActionTile(label: String, onClick: () -> Unit): ActionTileSpec = ActionTileSpec(label, onClick)
