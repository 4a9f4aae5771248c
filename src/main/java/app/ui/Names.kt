/*
 * Gives the shared components the other names screens call them by. Most functions forward
 * straight to AppButton, IconButton, Icon, TopBar, ListDetail, Card, Section, ChipRow, ActionRow,
 * Chip, EmptyState, LoadingState, ConfirmDialog, OverflowMenu, SwitchRow or TextField, sometimes
 * fixing a style or dropping parameters. SyncBanner, UpdatedLine and StepRow build their own text
 * or layout from Notice, Text and Material icon buttons. Arguments are passed by position where
 * the names line up, so reordering parameters in a target component silently changes what these
 * wrappers pass.
 */
package app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

// The other names screens call the same components by.

// ---------------------------------------------------------------- buttons
@Composable
fun Button(text: String = "", onClick: () -> Unit = {}, modifier: Modifier = Modifier, style: ButtonStyle = ButtonStyle.Primary,
           enabled: Boolean = true, loading: Boolean = false, leading: ImageVector? = null, label: String? = null,
           variant: ButtonStyle? = null, icon: ImageVector? = null) =
    AppButton(text, onClick, modifier, style, enabled, loading, leading, label, variant, icon)

/**
 * Tonal is only the default; a caller can still pass any style.
 */
@Composable
fun TonalButton(text: String = "", onClick: () -> Unit = {}, modifier: Modifier = Modifier, style: ButtonStyle = ButtonStyle.Tonal,
                enabled: Boolean = true) = AppButton(text, onClick, modifier, style, enabled)

/**
 * The style is always Ghost and cannot be changed here.
 */
@Composable
fun TextButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) =
    AppButton(text, onClick, modifier, ButtonStyle.Ghost, enabled)

/**
 * icon and color are passed by name, so AppButton's own defaults apply to loading, leading, label
 * and variant.
 */
@Composable
fun ActionButton(text: String = "", onClick: () -> Unit = {}, modifier: Modifier = Modifier, style: ButtonStyle = ButtonStyle.Primary,
                 enabled: Boolean = true, icon: ImageVector? = null, color: Color? = null) =
    AppButton(text, onClick, modifier, style, enabled, icon = icon, color = color)

/**
 * filled chooses Primary over Tonal. There is no enabled parameter, so AppButton's default
 * applies.
 */
@Composable
fun SmallButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, filled: Boolean = false, icon: ImageVector? = null) =
    AppButton(text, onClick, modifier, if (filled) ButtonStyle.Primary else ButtonStyle.Tonal, icon = icon)

/**
 * IconAction, AppIconButton and ToolbarButton all forward the same four arguments in the same
 * order; the second one is the accessibility label, whatever its name.
 */
@Composable
fun IconAction(onClick: () -> Unit, label: String? = null, icon: ImageVector? = null, modifier: Modifier = Modifier) =
    IconButton(onClick, label, icon, modifier)

@Composable
fun AppIconButton(onClick: () -> Unit, contentDescription: String? = null, icon: ImageVector? = null, modifier: Modifier = Modifier) =
    IconButton(onClick, contentDescription, icon, modifier)

@Composable
fun ToolbarButton(onClick: () -> Unit, label: String? = null, icon: ImageVector? = null, modifier: Modifier = Modifier) =
    IconButton(onClick, label, icon, modifier)

// ---------------------------------------------------------------- icons
@Composable
fun TintedIcon(image: ImageVector, contentDescription: String?, tint: Color = Color.Unspecified, size: Dp = Sizes.icon, modifier: Modifier = Modifier) =
    Icon(image, contentDescription, tint, size, modifier)

/**
 * RowIcon passes no size, so Icon's own default applies. iconBadge below fixes the size at
 * Sizes.iconBox (40dp).
 */
@Composable
fun RowIcon(image: ImageVector, contentDescription: String?, tint: Color = Color.Unspecified) = Icon(image, contentDescription, tint)

@Composable
fun iconBadge(image: ImageVector, contentDescription: String?, tint: Color = Color.Unspecified) = Icon(image, contentDescription, tint, Sizes.iconBox)

// ---------------------------------------------------------------- headers and panes
@Composable
fun AppBar(title: String, onBack: (() -> Unit)? = null, backLabel: String? = null, actions: @Composable RowScope.() -> Unit = {}) =
    TopBar(title, onBack, backLabel, actions = actions)

/**
 * ScreenHeader, ScreenTitle and Header are identical: a title and an optional back action, with no
 * actions slot.
 */
@Composable
fun ScreenHeader(title: String, onBack: (() -> Unit)? = null) = TopBar(title, onBack)

@Composable
fun ScreenTitle(title: String, onBack: (() -> Unit)? = null) = TopBar(title, onBack)

@Composable
fun Header(title: String, onBack: (() -> Unit)? = null) = TopBar(title, onBack)

/**
 * PageHeader has actions but no back action.
 */
@Composable
fun PageHeader(title: String, actions: @Composable RowScope.() -> Unit = {}) = TopBar(title, actions = actions)

/**
 * AppScaffold leaves the split to ListDetail's default. SplitPane and TwoPane pass 0.4f unless the
 * caller gives another value.
 */
@Composable
fun AppScaffold(showDetail: Boolean, list: @Composable () -> Unit, detail: @Composable () -> Unit) = ListDetail(showDetail, list, detail)

@Composable
fun SplitPane(showDetail: Boolean, list: @Composable () -> Unit, detail: @Composable () -> Unit, ratio: Float = 0.4f) =
    ListDetail(showDetail, list, detail, ratio)

@Composable
fun TwoPane(showDetail: Boolean, list: @Composable () -> Unit, detail: @Composable () -> Unit, split: Float = 0.4f) =
    ListDetail(showDetail, list, detail, split)

// ---------------------------------------------------------------- surfaces and sections
@Composable
fun AppCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) = Card(modifier, content = content)

/**
 * JobCard is the only card wrapper that makes the card clickable.
 */
@Composable
fun JobCard(onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) =
    Card(modifier, onClick = onClick, content = content)

/**
 * Same as AppCard.
 */
@Composable
fun tripleCardBlock(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) = Card(modifier, content = content)

/**
 * Title goes first; everything else is passed by name, because Section's parameter order differs.
 */
@Composable
fun Group(title: String, collapsible: Boolean = false, expanded: Boolean = true, description: String? = null, content: @Composable ColumnScope.() -> Unit) =
    Section(title, description = description, collapsible = collapsible, expanded = expanded, content = content)

/**
 * ChipFlow and FilterRow both lay chips out through ChipRow; TrailingSlot uses ActionRow instead.
 */
@Composable
fun ChipFlow(modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) = ChipRow(modifier, content)

@Composable
fun FilterRow(modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) = ChipRow(modifier, content)

@Composable
fun TrailingSlot(modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) = ActionRow(modifier, content)

// ---------------------------------------------------------------- chips
@Composable
fun FilterChip(label: String, selected: Boolean, onClick: () -> Unit) = Chip(label, selected, onClick)

/**
 * FilterChip, ChoiceChip and ToggleChip are identical. Selection state belongs to the caller,
 * which must flip selected in onClick.
 */
@Composable
fun ChoiceChip(label: String, selected: Boolean, onClick: () -> Unit) = Chip(label, selected, onClick)

@Composable
fun ToggleChip(label: String, selected: Boolean, onClick: () -> Unit) = Chip(label, selected, onClick)

/**
 * Forwards to AppComponents.OptionItem, not to Chip.
 */
@Composable
fun OptionRow(label: String, selected: Boolean, onClick: () -> Unit) = AppComponents.OptionItem(label, selected, onClick)

// ---------------------------------------------------------------- states
@Composable
fun emptyState(mark: String = "", title: String = "", detail: String? = null) = EmptyState(mark, title, detail)

/**
 * detail becomes EmptyState's message. emptyState above passes mark as the first positional
 * argument instead.
 */
@Composable
fun emptyStateWithIcon(icon: ImageVector, title: String, detail: String? = null) = EmptyState(title = title, message = detail, icon = icon)

/**
 * With the default, LoadingState receives an empty string as its text.
 */
@Composable
fun loadingPlaceholder(text: String = "") = LoadingState(text)

/**
 * How many items wait to send and whether the device is online are both supplied by the caller;
 * nothing here counts them or watches the network.
 */
@Composable
fun SyncBanner(queued: Int, online: Boolean, modifier: Modifier = Modifier) {
    // Worked example: offline with queued 3 gives "Offline. 3 waiting to send."; offline with 0
    // gives "Offline."; online gives the count line for any count, including "0 waiting to send.".
    val text = when {
        !online && queued > 0 -> "Offline. $queued waiting to send."
        !online -> "Offline."
        else -> "$queued waiting to send."
    }
    // An online state shows as Info and any offline state as Warning.
    Notice(text, modifier, if (online) NoticeKind.Info else NoticeKind.Warning)
}

/** "Checking…" while loading, else how long ago [at] was. */
@Composable
fun UpdatedLine(at: Long, modifier: Modifier = Modifier, loading: Boolean = false) {
    // Whole minutes by integer division: 59,999 ms gives 0. A time in the future would be negative
    // and is clamped to 0, so it also reads "just now". The time is read only when this
    // recomposes, so the text does not advance by itself.
    val mins = ((System.currentTimeMillis() - at) / 60_000L).coerceAtLeast(0L)
    val text = when {
        loading -> "Checking…"
        mins < 1 -> "Updated just now"
        // Hours are truncated: 150 minutes gives 150 / 60 = 2, so "Updated 2 h ago". The loading
        // case wins over every age.
        mins < 60 -> "Updated $mins min ago"
        else -> "Updated ${mins / 60} h ago"
    }
    Text(text, modifier, color = AppTheme.current.muted, style = AppTheme.current.typography.caption)
}

/** A label and value between back and forward buttons. */
@Composable
fun StepRow(label: String, value: String, onBack: () -> Unit, onForward: () -> Unit, modifier: Modifier = Modifier) {
    // weight(1f) lets the label take all spare width, pushing the buttons and value to the end of
    // the row.
    androidx.compose.foundation.layout.Row(modifier, verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), color = AppTheme.current.text, style = AppTheme.current.typography.body)
        // Back draws the minus glyph with "Earlier" as its accessibility label, and forward draws
        // the plus glyph with "Later".
        androidx.compose.material3.IconButton(onBack) { androidx.compose.material3.Icon(IconBuilder.minus, "Earlier", tint = AppTheme.current.iconTint) }
        Text(value, color = AppTheme.current.text, style = AppTheme.current.typography.label)
        androidx.compose.material3.IconButton(onForward) { androidx.compose.material3.Icon(IconBuilder.Plus, "Later", tint = AppTheme.current.iconTint) }
    }
}

/**
 * Every argument is forwarded by position, so this order must match AppComponents.Dialog's
 * parameters exactly.
 */
@Composable
fun Dialog(title: String, onDismiss: () -> Unit, confirmLabel: String = "OK", onConfirm: () -> Unit = {}, dismissLabel: String = "Cancel",
           scrollable: Boolean = false, description: String? = null, text: String? = null, content: (@Composable ColumnScope.() -> Unit)? = null) =
    AppComponents.Dialog(title, onDismiss, confirmLabel, onConfirm, dismissLabel, scrollable, description, text, content)

/**
 * onDismiss defaults to doing nothing, so unless a caller passes one, back and taps outside do not
 * close the dialog.
 */
@Composable
fun AlertDialogBlock(title: String, onDismiss: () -> Unit = {}, confirmText: String = "OK", onConfirm: () -> Unit = {}, text: String? = null,
                     isDestructive: Boolean = false, content: (@Composable ColumnScope.() -> Unit)? = null) =
    // One button: a dismiss (back or a tap outside) cancels.
    ConfirmDialog(title, onDismiss, confirmText, onConfirm, text, isDestructive = isDestructive, dismissLabel = null, content = content)

// ---------------------------------------------------------------- menus
@Composable
fun ActionMenu(items: List<ActionItem>, modifier: Modifier = Modifier) = OverflowMenu(items, modifier = modifier)

/**
 * OptionsMenu fixes its label at "More options" unless told otherwise; ActionMenu leaves the label
 * to OverflowMenu's default.
 */
@Composable
fun OptionsMenu(items: List<ActionItem>, contentDescription: String = "More options", modifier: Modifier = Modifier) =
    OverflowMenu(items, contentDescription, modifier)

// ---------------------------------------------------------------- switches
@Composable
fun Switch(name: String, value: Boolean, onChange: (Boolean) -> Unit, mode: String? = null, enabled: Boolean = true) =
    SwitchRow(name, value, onChange, description = mode, enabled = enabled)

// ---------------------------------------------------------------- inputs
@Composable
fun InputField(value: String, onValueChange: (String) -> Unit = {}, modifier: Modifier? = null, placeholder: String? = null,
               leading: (@Composable () -> Unit)? = null, singleLine: Boolean = false, label: String? = null, maxLines: Int = Int.MAX_VALUE,
               numberOnly: Boolean = false, autoCorrect: Boolean = true) =
    TextField(value, onValueChange, modifier, placeholder, leading, singleLine, label, maxLines = maxLines, numberOnly = numberOnly, autoCorrect = autoCorrect)

/**
 * Unlike InputField, SearchField defaults to a single line.
 */
@Composable
fun SearchField(value: String, onValueChange: (String) -> Unit = {}, modifier: Modifier? = null, placeholder: String? = null,
                leading: (@Composable () -> Unit)? = null, singleLine: Boolean = true) =
    TextField(value, onValueChange, modifier, placeholder, leading, singleLine)

/**
 * secret is passed through only here; TextField decides how to hide the text.
 */
@Composable
fun AppTextField(value: String, onValueChange: (String) -> Unit = {}, modifier: Modifier? = null, label: String? = null,
                 singleLine: Boolean = false, secret: Boolean = false, autoCorrect: Boolean = true) =
    TextField(value, onValueChange, modifier, label = label, singleLine = singleLine, secret = secret, autoCorrect = autoCorrect)

/**
 * Passes null as the modifier, so TextField applies its own handling for a missing modifier.
 */
@Composable
fun TextFieldRow(value: String, onChange: (String) -> Unit, label: String? = null, placeholder: String? = null, singleLine: Boolean = false) =
    TextField(value, onChange, null, placeholder, singleLine = singleLine, label = label)

/**
 * TextInput is the only wrapper that forwards trailing content, keyboard options, keyboard actions
 * and autoFocus.
 */
@Composable
fun TextInput(value: String, onValueChange: (String) -> Unit, modifier: Modifier? = null, placeholder: String? = null,
              leading: (@Composable () -> Unit)? = null, trailing: (@Composable () -> Unit)? = null, singleLine: Boolean = false,
              keyboardOptions: KeyboardOptions? = null, keyboardActions: KeyboardActions = KeyboardActions.Default, autoFocus: Boolean = false) =
    TextField(value, onValueChange, modifier, placeholder, leading, singleLine, trailing = trailing, keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions, autoFocus = autoFocus)
