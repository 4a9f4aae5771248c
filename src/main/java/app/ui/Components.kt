/*
 * Shared Compose building blocks that wrap Material 3 widgets and take their colours, type styles
 * and shapes from AppTheme.current. Many entry points accept several alias parameters for one
 * value, such as label, text and title, or onChange and onCheckedChange. These are resolved with
 * elvis chains, where the first non-null value wins, and then passed to a small set of base
 * composables: AppButton, Card, Section, ListRow, SwitchRow, Pill, Notice, LoadingState and
 * TextField. The thin wrappers further down only remap their arguments onto those bases. Colour
 * parameters default to Color.Unspecified and are swapped for theme colours through the private or
 * and orIf helpers.
 */
package app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox as M3Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.FilterChip as M3FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon as M3Icon
import androidx.compose.material3.IconButton as M3IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch as M3Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton as M3TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

// ---------------------------------------------------------------- kinds

enum class ButtonStyle { Primary, Tonal, Ghost, Danger }
/**
 * ButtonVariant is the same type as ButtonStyle, so either name is accepted wherever the other is
 * expected.
 */
typealias ButtonVariant = ButtonStyle

/**
 * Notice uses this to choose one of four theme colours: info, warning, success or error. Tone and
 * BannerTone below are plain aliases of this type.
 */
enum class NoticeKind { Info, Warning, Success, Error }
typealias Tone = NoticeKind
typealias BannerTone = NoticeKind

/**
 * The receiver is the fallback. For example, p.accent.orIf(null) gives p.accent, and
 * p.accent.orIf(red) gives red. Unlike or, a Color.Unspecified argument is returned as it is, not
 * replaced.
 */
private fun Color.orIf(c: Color?): Color = c ?: this
/**
 * Both null and Color.Unspecified count as unset, so a Color parameter that defaults to
 * Unspecified falls through to c. Nested calls such as color.or(style.or(x)) pick the first colour
 * in the chain that is set.
 */
private fun Color?.or(c: Color): Color = if (this == null || this == Color.Unspecified) c else this

// ---------------------------------------------------------------- text

@Composable
fun LabelText(text: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified, style: Color = Color.Unspecified) {
    // Here style is a Color, not a text style, and it acts as a second fallback colour. The order
    // is color, then style, then the theme textColor. The text style always comes from labelStyle.
    Text(text, modifier, color = color.or(style.or(AppTheme.current().textColor)), style = AppTheme.current().typography.labelStyle)
}

@Composable
fun HintText(text: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified) {
    // An unset color falls back to the theme hintColor. The typography is fixed to hintStyle.
    Text(text, modifier, color = color.or(AppTheme.current().hintColor), style = AppTheme.current().typography.hintStyle)
}

/** Source form of TextComposables (the Java file is its compiled form). */
object TextComposables {
    /**
     * Only color is forwarded, so the top-level function's second fallback colour stays
     * Unspecified.
     */
    @Composable
    fun LabelText(text: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified) = app.ui.LabelText(text, modifier, color)

    /**
     * Forwards unchanged to the top-level HintText.
     */
    @Composable
    fun HintText(text: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified) = app.ui.HintText(text, modifier, color)

    /**
     * Same call as HintText under a shorter name.
     */
    @Composable
    fun Hint(text: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified) = app.ui.HintText(text, modifier, color)

    /**
     * Body-styled text whose colour falls back to the theme textColor. It exists only inside this
     * object, with no top-level counterpart.
     */
    @Composable
    fun BodyText(text: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified) {
        Text(text, modifier, color = color.or(AppTheme.current().textColor), style = AppTheme.current().typography.bodyStyle)
    }
}

/**
 * A null modifier becomes a plain Modifier. The default style is read from the theme at each call
 * site, so it follows theme changes.
 */
@Composable
fun StyledText(text: String, modifier: Modifier? = null, style: androidx.compose.ui.text.TextStyle = AppTheme.current.typography.body, color: Color = Color.Unspecified) {
    Text(text, modifier ?: Modifier, color = color.or(AppTheme.current.text), style = style)
}

// ---------------------------------------------------------------- buttons

@Composable
fun AppButton(
    text: String = "",
    onClick: () -> Unit = {},
    modifier: Modifier = Modifier,
    style: ButtonStyle = ButtonStyle.Primary,
    enabled: Boolean = true,
    loading: Boolean = false,
    leading: ImageVector? = null,
    label: String? = null,
    variant: ButtonStyle? = null,
    icon: ImageVector? = null,
    leadingIcon: ImageVector? = null,
    color: Color? = null,
    filled: Boolean? = null,
) {
    // variant overrides everything else. Without it, filled == false forces Tonal, while filled
    // true or null leaves style as given. For example, style = Danger with filled = false gives
    // Tonal, and variant = Ghost with filled = false gives Ghost.
    val kind = variant ?: if (filled == false) ButtonStyle.Tonal else style
    // label replaces text when both are given.
    val caption = label ?: text
    // Uses the first non-null of leading, icon and leadingIcon.
    val glyph = leading ?: icon ?: leadingIcon
    val p = AppTheme.current
    // While loading, a small spinner takes the place of the icon. The spacer appears only when a
    // spinner or icon precedes the caption. The caption is one line and is ellipsized.
    val content: @Composable RowScope.() -> Unit = {
        if (loading) CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp)
        else if (glyph != null) M3Icon(glyph, null, Modifier.size(18.dp))
        if (loading || glyph != null) Spacer(Modifier.width(Spacing.xs))
        Text(caption, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
    // A loading button is disabled, so it takes no clicks while the spinner shows, even when
    // enabled is true.
    val on = enabled && !loading
    // color replaces the container colour for Primary and Danger and the text colour for Ghost.
    // When color is null the theme accent or error is used.
    when (kind) {
        ButtonStyle.Primary -> androidx.compose.material3.Button(onClick, modifier, on,
            colors = ButtonDefaults.buttonColors(containerColor = p.accent.orIf(color)), content = content)
        ButtonStyle.Danger -> androidx.compose.material3.Button(onClick, modifier, on,
            colors = ButtonDefaults.buttonColors(containerColor = p.error.orIf(color)), content = content)
        // Tonal uses Material's default tonal colours and does not read color.
        ButtonStyle.Tonal -> FilledTonalButton(onClick, modifier, on, content = content)
        ButtonStyle.Ghost -> M3TextButton(onClick, modifier, on,
            colors = ButtonDefaults.textButtonColors(contentColor = p.accent.orIf(color)), content = content)
    }
}

/**
 * A null icon falls back to IconBuilder.more, and a null contentDescription falls back to label.
 * An enabled button's unset tint falls back to the theme iconTint.
 */
@Composable
fun IconButton(
    onClick: () -> Unit,
    label: String? = null,
    icon: ImageVector? = null,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    tint: Color = Color.Unspecified,
    contentDescription: String? = null,
) {
    M3IconButton(onClick, modifier, enabled) {
        // Disabled, the icon takes the button's greyed-out content colour.
        M3Icon(icon ?: IconBuilder.more, contentDescription ?: label, tint = if (enabled) tint.or(AppTheme.current.iconTint) else LocalContentColor.current)
    }
}

// ---------------------------------------------------------------- icons

@Composable
fun Icon(image: ImageVector, contentDescription: String?, tint: Color = Color.Unspecified, size: Dp = Sizes.icon, modifier: Modifier = Modifier) {
    // size is appended after the caller's modifier, so it overrides any size set earlier in that
    // chain. An unset tint becomes the theme iconTint.
    M3Icon(image, contentDescription, modifier.size(size), tint = tint.or(AppTheme.current.iconTint))
}

/**
 * Same as Icon, except contentDescription may be omitted and defaults to null.
 */
@Composable
fun AppIcon(icon: ImageVector, contentDescription: String? = null, tint: Color = Color.Unspecified, size: Dp = Sizes.icon, modifier: Modifier = Modifier) =
    Icon(icon, contentDescription, tint, size, modifier)

// ---------------------------------------------------------------- states

@Composable
fun EmptyState(
    mark: String = "",
    title: String = "",
    message: String? = null,
    modifier: Modifier = Modifier,
    detail: String? = null,
    sub: String? = null,
    body: String? = null,
    hint: String? = null,
    icon: ImageVector? = null,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    // An empty title or mark is skipped. When no message alias is given, no body line is drawn.
    val p = AppTheme.current
    Column(
        modifier.fillMaxWidth().padding(Spacing.xl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        // icon takes precedence over mark, so mark is shown only when icon is null and mark is
        // non-empty.
        if (icon != null) Icon(icon, null, p.textTertiary, Sizes.large)
        else if (mark.isNotEmpty()) Text(mark, color = p.textTertiary, style = p.typography.display)
        // The body line uses the first non-null of message, detail, sub, body and hint.
        if (title.isNotEmpty()) Text(title, color = p.text, style = p.typography.heading)
        (message ?: detail ?: sub ?: body ?: hint)?.let { Text(it, color = p.muted, style = p.typography.body) }
        // The Tonal action button appears only when both actionLabel and onAction are given.
        if (actionLabel != null && onAction != null) AppButton(actionLabel, onAction, style = ButtonStyle.Tonal)
    }
}

/**
 * Reuses EmptyState with "!" as its mark. A null title becomes empty and so is not drawn. The "Try
 * again" button appears only when onRetry is non-null.
 */
@Composable
fun ErrorState(message: String, onRetry: (() -> Unit)? = null, title: String? = null, modifier: Modifier = Modifier) =
    EmptyState("!", title ?: "", message, modifier, actionLabel = if (onRetry != null) "Try again" else null, onAction = onRetry)

@Composable
fun LoadingState(message: String = "", modifier: Modifier = Modifier) {
    // An indeterminate accent spinner sits above an optional muted message. An empty message draws
    // nothing.
    Column(modifier.fillMaxWidth().padding(Spacing.xl), horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Spacing.md)) {
        CircularProgressIndicator(color = AppTheme.current.accent)
        if (message.isNotEmpty()) Text(message, color = AppTheme.current.muted, style = AppTheme.current.typography.body)
    }
}

/**
 * Forwards text to LoadingState with the default modifier.
 */
@Composable
fun Loading(text: String = "") = LoadingState(text)

/**
 * Forwards text to LoadingState.
 */
@Composable
fun LoadingSpinner(text: String = "", size: Int = 0) = LoadingState(text)

/**
 * Forwards text and modifier to LoadingState.
 */
@Composable
fun ProgressMessage(text: String, size: Int = 0, modifier: Modifier = Modifier) = LoadingState(text, modifier)

/**
 * An indeterminate full-width bar. When visible is false nothing is composed, so the bar takes no
 * space.
 */
@Composable
fun Progress(color: Color = AppTheme.current.accent, visible: Boolean = true) {
    if (visible) LinearProgressIndicator(Modifier.fillMaxWidth(), color = color, trackColor = AppTheme.current.track)
}

/**
 * A determinate bar. fraction is passed as a lambda that is read when drawn, with 0.5f filling
 * half the track.
 */
@Composable
fun ProgressBar(fraction: Float, modifier: Modifier = Modifier, color: Color = AppTheme.current.accent) {
    LinearProgressIndicator({ fraction }, modifier, color = color, trackColor = AppTheme.current.track)
}

@Composable
fun progressBlock(fraction: Float, modifier: Modifier = Modifier, trackColor: Color = AppTheme.current.accent) =
    // trackColor colours the filled part (its caller turns it to warning at the cap).
    ProgressBar(fraction, modifier, trackColor)

// ---------------------------------------------------------------- bars and headers

@Composable
fun TopBar(
    title: String,
    onBack: (() -> Unit)? = null,
    backLabel: String? = null,
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit = {},
) {
    // Without onBack a small spacer replaces the back button, which keeps the title inset. The
    // weighted title takes the remaining width, which pushes actions to the end.
    Row(
        modifier.fillMaxWidth().padding(horizontal = Spacing.sm, vertical = Spacing.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (onBack != null) {
            M3IconButton(onBack) { M3Icon(IconBuilder.back, backLabel ?: "Back", tint = AppTheme.current.text) }
        } else Spacer(Modifier.width(Spacing.sm))
        Text(title, Modifier.weight(1f), color = AppTheme.current.text, style = AppTheme.current.typography.title,
            maxLines = 1, overflow = TextOverflow.Ellipsis)
        actions()
    }
}

@Composable
fun Sheet(onClose: () -> Unit, title: String? = null, content: @Composable ColumnScope.() -> Unit) {
    // Dismissing the dialog from outside or with back calls onClose. The sheet stays on screen
    // until the caller stops composing it.
    Dialog(onDismissRequest = onClose) {
        Surface(shape = AppTheme.current.shapes.card, color = AppTheme.current.surface) {
            // Vertical scrolling lets content taller than the dialog stay reachable.
            Column(Modifier.padding(Spacing.lg).verticalScroll(rememberScrollState())) {
                if (title != null) Text(title, color = AppTheme.current.text, style = AppTheme.current.typography.title)
                content()
            }
        }
    }
}

/** List and detail side by side when given at least 600dp of width, one at a time otherwise. */
@Composable
fun ListDetail(
    showDetail: Boolean,
    list: @Composable () -> Unit = {},
    detail: @Composable () -> Unit = {},
    ratio: Float = 0.4f,
    listContent: (@Composable () -> Unit)? = null,
    detailContent: (@Composable () -> Unit)? = null,
    split: Float? = null,
) {
    // listContent and detailContent replace list and detail when they are given.
    val l = listContent ?: list
    val d = detailContent ?: detail
    BoxWithConstraints {
        // At 600dp or wider both panes are laid out, and the detail pane stays empty while
        // showDetail is false. Below 600dp only one pane is composed: detail when showDetail is
        // true, otherwise the list.
        if (maxWidth >= 600.dp) {
            // split overrides ratio. With the default 0.4f the list gets weight 0.4 and the detail
            // 0.6. Because both values are used as weights, r must lie strictly between 0 and 1.
            val r = split ?: ratio
            Row(Modifier.fillMaxSize()) {
                Box(Modifier.weight(r)) { l() }
                Box(Modifier.weight(1f - r)) { if (showDetail) d() }
            }
        } else if (showDetail) d() else l()
    }
}

// ---------------------------------------------------------------- surfaces

@Composable
fun Card(
    modifier: Modifier = Modifier,
    title: String? = null,
    subtitle: String? = null,
    body: String? = null,
    elevation: Dp = 0.dp,
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit = {},
) {
    val p = AppTheme.current
    // The modifiers run in order: clip, then background, then clickable, then padding. The rounded
    // fill and the click area therefore cover the whole card, padding included. The card is
    // clickable only when onClick is non-null.
    val m = modifier.clip(p.shapes.card).background(p.surfaceElevated)
        .let { if (onClick != null) it.clickable(onClick = onClick) else it }
        .padding(Spacing.lg)
    Column(m, verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        // Draws an optional heading, then subtitle, or body when subtitle is null, as muted text,
        // then the caller's content.
        if (title != null) Text(title, color = p.text, style = p.typography.heading)
        (subtitle ?: body)?.let { Text(it, color = p.muted, style = p.typography.body) }
        content()
    }
}

/** The screen's background surface. */
@Composable
fun AppSurface(modifier: Modifier? = null, elevation: Float = 0f, content: @Composable () -> Unit) {
    // A null modifier fills the whole screen. elevation is truncated to Int before it reaches
    // surfaceColor, so 1.9f becomes 1.
    Surface(modifier ?: Modifier.fillMaxSize(), color = surfaceColor(elevation.toInt()), contentColor = AppTheme.current.text) { content() }
}

/**
 * A Card with only a modifier and content.
 */
@Composable
fun Panel(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) = Card(modifier, content = content)

/**
 * A Card that is clickable only when onClick is non-null.
 */
@Composable
fun ClickableCard(onClick: (() -> Unit)? = null, modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) =
    Card(modifier, onClick = onClick, content = content)

/** A card with a title that opens and closes its content. */
@Composable
fun SectionCard(
    modifier: Modifier = Modifier,
    title: String? = null,
    body: String? = null,
    subtitle: String? = null,
    large: Boolean = false,
    initiallyExpanded: Boolean = true,
    content: @Composable ColumnScope.() -> Unit = {},
) {
    // The open state survives recomposition and saved-state restore. initiallyExpanded is read
    // only when that state is first created.
    var open by rememberSaveable { mutableStateOf(initiallyExpanded) }
    val p = AppTheme.current
    Card(modifier) {
        if (title != null) {
            // Tapping anywhere on the title row toggles open and swaps the expand and collapse
            // icon.
            Row(Modifier.fillMaxWidth().clickable { open = !open }, verticalAlignment = Alignment.CenterVertically) {
                Text(title, Modifier.weight(1f), color = p.text, style = if (large) p.typography.title else p.typography.heading)
                M3Icon(if (open) IconBuilder.collapse else IconBuilder.expand, null, tint = p.iconTint)
            }
        }
        (body ?: subtitle)?.let { Text(it, color = p.muted, style = p.typography.body) }
        // Without a title there is no row to tap, so content always shows. For example, title =
        // null with initiallyExpanded = false still shows the content.
        if (open || title == null) content()
    }
}

/** A titled group of rows; collapsible ones open and close on a tap of the title. */
@Composable
fun Section(
    title: String = "",
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    summary: String? = null,
    description: String? = null,
    caption: String? = null,
    hint: String? = null,
    collapsible: Boolean = false,
    collapsed: Boolean = false,
    expanded: Boolean = !collapsed,
    compact: Boolean = false,
    trailing: (@Composable () -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The state is keyed on title and expanded, so a change to either resets open to the new
    // expanded value. expanded defaults to the inverse of collapsed.
    var open by rememberSaveable(title, expanded) { mutableStateOf(expanded) }
    val p = AppTheme.current
    Column(modifier.fillMaxWidth().padding(vertical = if (compact) Spacing.xs else Spacing.sm),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        // With a non-empty title, trailing sits between the title and the expand icon. With an
        // empty title, trailing is drawn alone on its own line.
        if (title.isNotEmpty()) {
            Row(
                Modifier.fillMaxWidth().let { if (collapsible) it.clickable { open = !open } else it },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weighted title fills the row, so trailing and the expand icon stay at the
                // end.
                Text(title, Modifier.weight(1f), color = p.text, style = p.typography.sectionLabel)
                trailing?.invoke()
                // The expand or collapse icon is drawn only for collapsible sections.
                if (collapsible) M3Icon(if (open) IconBuilder.collapse else IconBuilder.expand, null, tint = p.iconTint)
            }
        } else trailing?.invoke()
        (subtitle ?: summary ?: description ?: caption)?.let { Text(it, color = p.muted, style = p.typography.bodySmall) }
        // A non-collapsible section always shows its content. The hint is drawn below the content,
        // so it hides together with it. The subtitle line above stays visible either way.
        if (!collapsible || open) {
            content()
            hint?.let { Text(it, color = p.hint, style = p.typography.hint) }
        }
    }
}

/**
 * A collapsible Section that starts closed unless expanded is true.
 */
@Composable
fun Expandable(title: String, compact: Boolean = false, expanded: Boolean = false, content: @Composable ColumnScope.() -> Unit) =
    Section(title, collapsible = true, expanded = expanded, compact = compact, content = content)

/**
 * Same as Expandable with different parameter names.
 */
@Composable
fun disclosureBlock(header: String, compact: Boolean = false, startExpanded: Boolean = false, body: @Composable ColumnScope.() -> Unit) =
    Section(header, collapsible = true, expanded = startExpanded, compact = compact, content = body)

@Composable
fun InfoRow(text: String = "", modifier: Modifier = Modifier, trailing: @Composable RowScope.() -> Unit = {}) {
    Row(modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        // The text takes the remaining width, which pushes trailing to the end. An empty text
        // leaves trailing alone in the row.
        if (text.isNotEmpty()) Text(text, Modifier.weight(1f), color = AppTheme.current.muted, style = AppTheme.current.typography.bodySmall)
        trailing()
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ChipRow(modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) {
    // Chips wrap onto new lines when the width runs out. The RowScope content lambda can run here
    // because the flow row's scope is also a RowScope.
    FlowRow(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
        verticalArrangement = Arrangement.spacedBy(Spacing.xs)) { content() }
}

@Composable
fun ActionRow(modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) {
    // A full-width row with small gaps between items, centred vertically.
    Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
        verticalAlignment = Alignment.CenterVertically, content = content)
}

// ---------------------------------------------------------------- chips, tags

@Composable
fun Chip(label: String = "", selected: Boolean = false, onClick: () -> Unit = {}, modifier: Modifier = Modifier, text: String? = null, enabled: Boolean = true) {
    // text takes precedence over label as the chip's caption.
    M3FilterChip(selected, onClick, { Text(text ?: label) }, modifier, enabled)
}

@Composable
fun Pill(text: String, modifier: Modifier = Modifier, color: Color = Color.Unspecified, tint: Color = Color.Unspecified) {
    // The colour is picked from color, then tint, then the theme accent. The same colour at 16%
    // alpha fills the rounded badge behind the text.
    val c = color.or(tint.or(AppTheme.current.accent))
    Text(
        text,
        modifier.clip(AppTheme.current.shapes.badge).background(c.copy(alpha = 0.16f)).padding(horizontal = Spacing.sm, vertical = Dimens.unit),
        color = c, style = AppTheme.current.typography.labelSmall, maxLines = 1,
    )
}

/**
 * Same as Pill with the parameters in a different order.
 */
@Composable
fun StatusLabel(text: String, color: Color = Color.Unspecified, tint: Color = Color.Unspecified, modifier: Modifier = Modifier) =
    Pill(text, modifier, color, tint)

/**
 * A Pill coloured by tint, with the default modifier.
 */
@Composable
fun statusChip(text: String, tint: Color = Color.Unspecified) = Pill(text, tint = tint)

/**
 * A Pill in the theme error colour.
 */
@Composable
fun CountBadge(text: String, modifier: Modifier = Modifier) = Pill(text, modifier, AppTheme.current.error)

@Composable
fun Notice(text: String, modifier: Modifier = Modifier, kind: NoticeKind = NoticeKind.Info, actionLabel: String? = null, onAction: (() -> Unit)? = null, tone: NoticeKind? = null) {
    val p = AppTheme.current
    // tone overrides kind when it is non-null. The chosen colour appears only as a 12% alpha
    // background, and the text keeps the theme text colour.
    val c = when (tone ?: kind) {
        NoticeKind.Info -> p.info
        NoticeKind.Warning -> p.warning
        NoticeKind.Success -> p.success
        NoticeKind.Error -> p.error
    }
    Row(
        modifier.fillMaxWidth().clip(p.shapes.card).background(c.copy(alpha = 0.12f)).padding(Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text, Modifier.weight(1f), color = p.text, style = p.typography.bodySmall)
        // The Ghost action button appears only when both actionLabel and onAction are given.
        if (actionLabel != null && onAction != null) AppButton(actionLabel, onAction, style = ButtonStyle.Ghost)
    }
}

/**
 * tone is passed positionally into Notice's kind parameter.
 */
@Composable
fun Banner(text: String, modifier: Modifier = Modifier, tone: NoticeKind = NoticeKind.Info) = Notice(text, modifier, tone)

// ---------------------------------------------------------------- rows

@Composable
fun ListRow(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    showChevron: Boolean = false,
    onClick: (() -> Unit)? = null,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    enabled: Boolean = true,
    accented: Boolean = false,
) {
    val p = AppTheme.current
    // The row is clickable only when onClick is non-null. With onClick present, enabled = false
    // turns off clicks as well as fading the title. Without onClick, enabled affects only the
    // colour.
    Row(
        modifier.fillMaxWidth()
            .let { if (onClick != null) it.clickable(enabled = enabled, onClick = onClick) else it }
            .padding(vertical = Spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        leading?.invoke()
        Column(Modifier.weight(1f)) {
            // The disabled colour takes priority over accented. The title wraps to two lines and
            // the subtitle to three before ellipsizing.
            Text(title, color = if (!enabled) p.faint else if (accented) p.accent else p.text, style = p.typography.body,
                maxLines = 2, overflow = TextOverflow.Ellipsis)
            subtitle?.let { Text(it, color = p.muted, style = p.typography.bodySmall, maxLines = 3, overflow = TextOverflow.Ellipsis) }
        }
        trailing?.invoke()
        // The chevron sits after trailing, at the far end.
        if (showChevron) M3Icon(IconBuilder.chevron, null, tint = p.faint)
    }
}

@Composable
fun ListItem(
    title: String = "",
    subtitle: String? = null,
    onClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    headline: String? = null,
    sub: String? = null,
    summary: String? = null,
    supporting: String? = null,
    icon: (@Composable () -> Unit)? = null,
    chevron: Boolean = false,
    leading: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    accented: Boolean = false,
    content: (@Composable ColumnScope.() -> Unit)? = null,
) {
    Column(modifier.fillMaxWidth()) {
        // The first non-null of headline and title is the title. The subtitle comes from summary,
        // then subtitle, then sub, then supporting. leading takes precedence over icon. The row
        // gets a fresh Modifier, while the caller's modifier wraps the whole column.
        ListRow(
            headline ?: title, Modifier, summary ?: subtitle ?: sub ?: supporting, chevron, onClick,
            leading ?: icon, trailing, enabled, accented,
        )
        // Optional extra content is drawn below the row, inside the same column.
        content?.invoke(this)
    }
}

/**
 * A ListRow that always shows a chevron.
 */
@Composable
fun AppListRow(title: String, subtitle: String? = null, onClick: (() -> Unit)? = null, enabled: Boolean = true) =
    ListRow(title, subtitle = subtitle, onClick = onClick, enabled = enabled, showChevron = true)

/**
 * A non-null trailing string becomes muted small text at the row's end. A null string leaves no
 * trailing slot.
 */
@Composable
fun ExpandableRow(title: String, trailing: String? = null, showChevron: Boolean = true, onClick: () -> Unit = {}, modifier: Modifier = Modifier) =
    ListRow(title, modifier, showChevron = showChevron, onClick = onClick,
        trailing = trailing?.let { { Text(it, color = AppTheme.current.muted, style = AppTheme.current.typography.bodySmall) } })

/** A switch with a label and an optional line under it. */
@Composable
fun SwitchRow(
    label: String = "",
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit = {},
    modifier: Modifier = Modifier,
    description: String? = null,
    enabled: Boolean = true,
    text: String? = null,
    title: String? = null,
    name: String? = null,
    body: String? = null,
    subtitle: String? = null,
    onChange: ((Boolean) -> Unit)? = null,
    valueLabel: String? = null,
    leading: (@Composable () -> Unit)? = null,
) {
    // onChange takes precedence over onCheckedChange.
    val change = onChange ?: onCheckedChange
    // The title is the first non-null of text, title, name and label. The second line is the first
    // non-null of description, body, subtitle and valueLabel. The row has no onClick, so only the
    // switch itself toggles. The switch is disabled together with the row.
    ListRow(
        text ?: title ?: name ?: label, modifier, description ?: body ?: subtitle ?: valueLabel,
        leading = leading, enabled = enabled,
        trailing = { M3Switch(checked, change, enabled = enabled) },
    )
}

/**
 * When given, onChange replaces onCheckedChange before reaching SwitchRow.
 */
@Composable
fun Toggle(label: String = "", checked: Boolean, onCheckedChange: (Boolean) -> Unit = {}, modifier: Modifier = Modifier, description: String? = null, onChange: ((Boolean) -> Unit)? = null) =
    SwitchRow(label, checked, onChange ?: onCheckedChange, modifier, description)

/**
 * valueLabel is passed positionally into SwitchRow's description slot.
 */
@Composable
fun ToggleRow(title: String, checked: Boolean, onChange: (Boolean) -> Unit, enabled: Boolean = true, modifier: Modifier = Modifier, valueLabel: String? = null, leading: (@Composable () -> Unit)? = null) =
    SwitchRow(title, checked, onChange, modifier, valueLabel, enabled, leading = leading)

/**
 * subtitle becomes the SwitchRow description.
 */
@Composable
fun toggleRowBlock(title: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit, subtitle: String? = null, enabled: Boolean = true) =
    SwitchRow(title, checked, onCheckedChange, description = subtitle, enabled = enabled)

@Composable
fun LabeledCheckbox(label: String = "", checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier, text: String? = null) {
    // Tapping anywhere on the row sends the negated value. The checkbox also reports its own taps
    // through onCheckedChange.
    Row(modifier.clickable { onCheckedChange(!checked) }, verticalAlignment = Alignment.CenterVertically) {
        M3Checkbox(checked, onCheckedChange)
        Text(text ?: label, color = AppTheme.current.text, style = AppTheme.current.typography.body)
    }
}

/** A row with a value between minus and plus buttons. */
@Composable
fun Stepper(label: String, value: String, onDecrease: () -> Unit, onIncrease: () -> Unit, canDecrease: Boolean = true, canIncrease: Boolean = true) {
    val p = AppTheme.current
    // The label takes the remaining width. A disabled button's icon takes the button's greyed-out
    // content colour. The caller's callbacks decide the new value, since value is only shown as
    // text.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), color = p.text, style = p.typography.body)
        M3IconButton(onDecrease, enabled = canDecrease) { M3Icon(IconBuilder.minus, "Less", tint = if (canDecrease) p.iconTint else LocalContentColor.current) }
        Text(value, color = p.text, style = p.typography.label)
        M3IconButton(onIncrease, enabled = canIncrease) { M3Icon(IconBuilder.Plus, "More", tint = if (canIncrease) p.iconTint else LocalContentColor.current) }
    }
}

@Composable
fun rowWithMinusPlusBlock(title: String, value: String, onDec: () -> Unit, onInc: () -> Unit, canDec: Boolean = true, canInc: Boolean = true) =
    Stepper(title, value, onDec, onInc, canDec, canInc)

// ---------------------------------------------------------------- inputs

@Composable
fun TextField(
    value: String,
    onValueChange: (String) -> Unit = {},
    modifier: Modifier? = null,
    placeholder: String? = null,
    leading: (@Composable () -> Unit)? = null,
    singleLine: Boolean = false,
    label: String? = null,
    hint: String? = null,
    minLines: Int = 1,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    number: Boolean = false,
    monospace: Boolean = false,
    isError: Boolean = false,
    supportingText: String? = null,
    autoCorrect: Boolean = true,
    secret: Boolean = false,
    trailing: (@Composable () -> Unit)? = null,
    keyboardOptions: KeyboardOptions? = null,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    autoFocus: Boolean = false,
    onChange: ((String) -> Unit)? = null,
    onValue: ((String) -> Unit)? = null,
    numeric: Boolean = false,
    numberOnly: Boolean = false,
    lines: Int? = null,
) {
    // The first non-null of onChange, onValue and onValueChange receives edits. A null modifier
    // makes the field full width. supportingText takes precedence over hint.
    val p = AppTheme.current
    // Any one of the three numeric flags selects the number keyboard.
    val digits = number || numeric || numberOnly
    // A caller's keyboardOptions replaces the built-in ones entirely. Otherwise secret masks the
    // text and turns off autocorrect, and the Number keyboard takes precedence over Password.
    // lines == 1 forces a single line, and any other lines value sets both the minimum and
    // maximum. Without lines, maxLines is raised to at least minLines. For example, minLines = 4
    // with maxLines = 2 gives maxOf(2, 4) = 4.
    OutlinedTextField(
        value = value,
        onValueChange = onChange ?: onValue ?: onValueChange,
        modifier = (modifier ?: Modifier.fillMaxWidth()),
        label = label?.let { { Text(it) } },
        placeholder = placeholder?.let { { Text(it, color = p.faint) } },
        leadingIcon = leading,
        trailingIcon = trailing,
        supportingText = (supportingText ?: hint)?.let { { Text(it) } },
        isError = isError,
        visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = keyboardOptions ?: KeyboardOptions(
            autoCorrectEnabled = autoCorrect && !secret,
            keyboardType = if (digits) KeyboardType.Number else if (secret) KeyboardType.Password else KeyboardType.Text,
        ),
        keyboardActions = keyboardActions,
        singleLine = singleLine || lines == 1,
        minLines = lines ?: minLines,
        maxLines = if (singleLine || lines == 1) 1 else maxOf(lines ?: maxLines, lines ?: minLines),
        textStyle = if (monospace) p.typography.mono else p.typography.body,
    )
}

// ---------------------------------------------------------------- dialogs

@Composable
fun ConfirmDialog(
    title: String,
    onDismiss: () -> Unit = {},
    confirmText: String = "OK",
    onConfirm: () -> Unit = {},
    message: String? = null,
    danger: Boolean = false,
    destructive: Boolean = false,
    isDestructive: Boolean = false,
    onCancel: (() -> Unit)? = null,
    confirmLabel: String? = null,
    confirm: String? = null,
    text: String? = null,
    body: String? = null,
    description: String? = null,
    dismissLabel: String? = "Cancel",
    scrollable: Boolean = false,
    content: (@Composable ColumnScope.() -> Unit)? = null,
) {
    val p = AppTheme.current
    // onCancel takes precedence over onDismiss. The chosen callback handles both the outside-tap
    // dismissal and the cancel button.
    val dismiss = onCancel ?: onDismiss
    // The confirm button only calls onConfirm, so the caller must stop composing the dialog to
    // close it. Any one of danger, destructive or isDestructive gives the Danger style. A null
    // dismissLabel removes the cancel button.
    AlertDialog(
        onDismissRequest = dismiss,
        confirmButton = {
            AppButton(confirmLabel ?: confirm ?: confirmText, onConfirm,
                style = if (danger || destructive || isDestructive) ButtonStyle.Danger else ButtonStyle.Ghost)
        },
        dismissButton = dismissLabel?.let { { AppButton(it, dismiss, style = ButtonStyle.Ghost) } },
        title = { Text(title, color = p.text, style = p.typography.title) },
        text = {
            Column(
                (if (scrollable) Modifier.verticalScroll(rememberScrollState()) else Modifier),
                verticalArrangement = Arrangement.spacedBy(Spacing.sm),
            ) {
                (message ?: text ?: body ?: description)?.let { Text(it, color = p.muted, style = p.typography.body) }
                // The message is the first non-null of message, text, body and description, and
                // extra content goes below it. scrollable wraps both in a vertically scrolling
                // column.
                content?.invoke(this)
            }
        },
        containerColor = p.surfaceElevated,
    )
}

@Composable
fun MessageDialog(mark: String = "", title: String, text: String? = null, buttonText: String = "OK", onDismiss: () -> Unit) {
    val p = AppTheme.current
    // The single button and an outside-tap dismissal both call onDismiss. A null text leaves the
    // dialog without a body.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { AppButton(buttonText, onDismiss, style = ButtonStyle.Ghost) },
        title = { Text(title, color = p.text, style = p.typography.title) },
        text = text?.let { { Text(it, color = p.muted, style = p.typography.body) } },
        containerColor = p.surfaceElevated,
    )
}

// ---------------------------------------------------------------- menus

/** One entry of an action or overflow menu. */
class ActionItem(val label: String, val onClick: () -> Unit, val danger: Boolean = false, val destructive: Boolean = false, val enabled: Boolean = true)
/**
 * MenuItem and Item are aliases of ActionItem. Either danger or destructive being set marks the
 * entry as dangerous.
 */
typealias MenuItem = ActionItem
typealias Item = ActionItem

@Composable
fun OverflowMenu(items: List<ActionItem>, contentDescription: String = "More options", modifier: Modifier = Modifier) {
    // open is held with remember, not rememberSaveable, so the menu starts closed again after
    // saved-state restore.
    var open by remember { mutableStateOf(false) }
    Box(modifier) {
        M3IconButton({ open = true }) { M3Icon(IconBuilder.more, contentDescription, tint = AppTheme.current.iconTint) }
        DropdownMenu(open, { open = false }) {
            // Choosing an entry closes the menu first and then runs its onClick. Disabled entries
            // are shown but cannot be chosen.
            items.forEach { item ->
                DropdownMenuItem(
                    text = { Text(item.label, color = if (item.danger || item.destructive) AppTheme.current.danger else AppTheme.current.text) },
                    onClick = { open = false; item.onClick() },
                    enabled = item.enabled,
                )
            }
        }
    }
}

/** The same items as a row of ghost buttons. */
@Composable
fun ActionBar(items: List<ActionItem>, modifier: Modifier = Modifier) {
    ActionRow(modifier) {
        // Each item becomes a Danger button when danger or destructive is set, otherwise a Ghost
        // button. Its enabled flag carries over.
        items.forEach { AppButton(it.label, it.onClick, style = if (it.danger || it.destructive) ButtonStyle.Danger else ButtonStyle.Ghost, enabled = it.enabled) }
    }
}

// ---------------------------------------------------------------- misc

/** Shows [front] or, when [flipped], [back]. */
@Composable
fun FlipCard(flipped: Boolean, front: @Composable () -> Unit, back: @Composable () -> Unit, modifier: Modifier = Modifier, animate: Boolean = true) {
    // Only one face is in the composition at a time, so the hidden face's remembered state is
    // dropped when the card flips.
    Box(modifier) { if (flipped) back() else front() }
}

@Composable
fun AppTabRow(selected: Int, labels: List<String>, modifier: Modifier = Modifier, onSelect: (Int) -> Unit) {
    // selected should index into labels, because it picks both the highlighted tab and the
    // indicator position. The transparent container lets the background show through.
    TabRow(selected, modifier, containerColor = Color.Transparent, contentColor = AppTheme.current.accent) {
        labels.forEachIndexed { i, l -> Tab(i == selected, { onSelect(i) }, text = { Text(l) }) }
    }
}

@Composable
fun ModePicker(selectedIndex: Int, options: List<String>, modifier: Modifier = Modifier, onSelect: (Int) -> Unit) {
    // Each option becomes a Chip that is selected when its index equals selectedIndex. A tap
    // reports the index, not the text.
    ChipRow(modifier) { options.forEachIndexed { i, o -> Chip(o, i == selectedIndex, { onSelect(i) }) } }
}

/** Bottom navigation entry. */
class NavItem(val label: String, val icon: ImageVector) {
    companion object {
        /**
         * Calls the constructor with the same arguments.
         */
        fun of(label: String, icon: ImageVector) = NavItem(label, icon)
    }
}

@Composable
fun BottomBar(items: List<NavItem>, selected: Int, onSelect: (Int) -> Unit, modifier: Modifier = Modifier, visible: Boolean = true) {
    // With visible false nothing is composed, so the bar takes no space.
    if (!visible) return
    NavigationBar(modifier, containerColor = AppTheme.current.surface) {
        // An item is selected when its list index equals selected, and a tap reports that index.
        // The label is shown as text, and the icon has no content description.
        items.forEachIndexed { i, item ->
            NavigationBarItem(i == selected, { onSelect(i) }, { M3Icon(item.icon, null) }, label = { Text(item.label) })
        }
    }
}

@OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
/** Scales down a little while pressed; clicks with the given labels for accessibility. */
fun Modifier.pressable(
    onClick: () -> Unit,
    enabled: Boolean = true,
    shape: Shape? = null,
    onClickLabel: String? = null,
    pressedScale: Float = 0.97f,
    onLongClick: (() -> Unit)? = null,
    onLongClickLabel: String? = null,
    label: String? = null,
): Modifier = composed {
    // composed gives each element that uses this modifier its own interaction source, so press
    // state is not shared between elements.
    val source = remember { MutableInteractionSource() }
    val pressed by source.collectIsPressedAsState()
    // The order is scale, then clip, then clickable. The shrink applies to the whole element, and
    // when a shape is given it bounds the ripple. onClickLabel falls back to label.
    this.scale(if (pressed) pressedScale else 1f)
        .let { if (shape != null) it.clip(shape) else it }
        .combinedClickable(
            interactionSource = source, indication = androidx.compose.foundation.LocalIndication.current,
            enabled = enabled, onClickLabel = onClickLabel ?: label, role = Role.Button,
            onLongClick = onLongClick, onLongClickLabel = onLongClickLabel, onClick = onClick,
        )
}

/**
 * Adds an 8% accent tint in the card shape. The clip comes before the background, so the tint
 * follows the rounded corners. No padding is added.
 */
fun Modifier.emphasized(): Modifier = composed {
    this.clip(AppTheme.current.shapes.card).background(AppTheme.current.accent.copy(alpha = 0.08f))
}
