/*
 * Gathers layout tokens and small helpers: spacing steps, element sizes, shapes, surface colours,
 * window width class, centring gutters and an entrance animation. Spacing, the shapes and the
 * surface colours read AppTheme.current on every access. Sizes and a few row and gutter widths are
 * fixed dp constants. The many top-level aliases either return one of these objects whole or
 * forward to a single step, so changing a Spacing step changes every alias built on it.
 */
package app.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/** Spacing steps, all from the theme's spacing scale (4, 8, 12, 16, 24, 32) and Dimens.unit (2). */
object Spacing {
    val xxs: Dp get() = Dimens.unit
    val xs: Dp get() = AppTheme.current.spacing.xs
    val s: Dp get() = AppTheme.current.spacing.sm
    val sm: Dp get() = AppTheme.current.spacing.sm
    val m: Dp get() = AppTheme.current.spacing.md
    val md: Dp get() = AppTheme.current.spacing.md
    val l: Dp get() = AppTheme.current.spacing.lg
    val lg: Dp get() = AppTheme.current.spacing.lg
    val xl: Dp get() = AppTheme.current.spacing.xl
    val xxl: Dp get() = AppTheme.current.spacing.xxl
    /**
     * Several role names share one step: gap, inner and item are md; edge and page are lg; hint,
     * lineGap and tight are xs; tail and bottom are xxl.
     */
    val gap: Dp get() = md
    val inner: Dp get() = md
    val edge: Dp get() = lg
    val hint: Dp get() = xs
    val lineGap: Dp get() = xs
    val stack: Dp get() = sm
    val tight: Dp get() = xs
    val tail: Dp get() = xxl
    val page: Dp get() = lg
    val item: Dp get() = md
    val bottom: Dp get() = xxl
}
/**
 * These return the Spacing object itself, so ASpace.md and Gaps.md are Spacing.md.
 */
val ASpace get() = Spacing
val Gaps get() = Spacing
val Gap: Dp get() = Spacing.gap
val TileGap: Dp get() = Spacing.md
val LineGap: Dp get() = Spacing.lineGap
val spacingLg: Dp get() = Spacing.lg
fun spacingLg(): Dp = Spacing.lg
val spacingMd: Dp get() = Spacing.md
fun spacingMd(): Dp = Spacing.md
val spaceTight: Dp get() = Spacing.xs
val spaceGap: Dp get() = Spacing.md
val spaceGutter: Dp get() = Spacing.lg
val spaceBottom: Dp get() = Spacing.xxl
val itemGap: Dp get() = Spacing.md
val screenPad: Dp get() = Spacing.lg
val listBottomPad: Dp get() = Spacing.xxl
fun screenPadding(): Dp = Spacing.lg
/**
 * Unlike the spacing aliases, rowHeight and gutterWidth are fixed and do not follow the theme;
 * nowLineHeight is Dimens.unit, which is 2dp.
 */
val rowHeight: Dp = 56.dp
val gutterWidth: Dp = 48.dp
val nowLineHeight: Dp get() = Dimens.unit

/** Element sizes. */
object Sizes {
    val icon: Dp = 20.dp
    val iconSmall: Dp = 16.dp
    val iconBox: Dp = 40.dp
    val iconWell: Dp = 36.dp
    val appIcon: Dp = 48.dp
    val gridCell: Dp = 96.dp
    val spark: Dp = 24.dp
    val play: Dp = 24.dp
    val dot: Dp = 8.dp
    val textLine: Dp = 18.dp
    val ring: Dp = 56.dp
    val tile: Dp = 64.dp
    val minWidth: Dp = 160.dp
    val elevation: Dp = 2.dp
    val small: Dp = 16.dp
    val compact: Dp = 18.dp
    val medium: Dp = 24.dp
    val large: Dp = 32.dp
}
/**
 * Each alias returns the Sizes object itself.
 */
val ADimens get() = Sizes
val IconSize get() = Sizes
val IconSizes get() = Sizes
val TileDefaults get() = Sizes
val UiDefaults get() = Sizes

/** Shapes from the theme's corner radii. */
val AppShapes: ThemeShapes get() = AppTheme.current.shapes
val Shapes: ThemeShapes get() = AppTheme.current.shapes
val AShape: ThemeShapes get() = AppTheme.current.shapes
val cardShape: Shape get() = AppTheme.current.shapes.card

/** Surface colour for elevation level 0..2: surface, raised (background in dark), raised shifted toward ink. */
fun surfaceLevel(level: Int): Int = level.coerceIn(0, 2)
/**
 * The level is clamped first, so -1 draws as level 0 and 5 as level 2. In the light theme, levels
 * 0 and 1 both give surface. In the dark theme, level 2 blends 6.5% of the way from background
 * toward textPrimary.
 */
fun surfaceColor(level: Int): Color {
    val c = AppTheme.current
    return when (surfaceLevel(level)) {
        0 -> c.surface
        1 -> if (c.isDark) c.background else c.surface
        else -> if (c.isDark) lerp(c.background, c.textPrimary, 0.065f) else c.surfaceElevated
    }
}
fun surfaceTone(level: Int): Color = surfaceColor(level)

/** Window width, as WindowSizeClass (Compact < 480 ≤ Medium < 720 ≤ Expanded). */
@Composable
fun windowSize(): WindowSizeClass = WindowSizeClass(LocalConfiguration.current.screenWidthDp)
/**
 * Property form of windowSize(). Like the function, it can only be read from composable code.
 */
val windowSize: WindowSizeClass @Composable get() = windowSize()
@Composable
fun currentWindowSize(): WindowSizeClass = windowSize()

/** Extra side gutter that keeps content at most [maxWidthDp] wide on wide windows. */
@Composable
fun contentGutter(maxWidthDp: Int): Dp = ((windowSize().widthDp - maxWidthDp) / 2).coerceAtLeast(0).dp
/**
 * sideGutter is contentGutter under another name. Worked example: a 1000dp window with a 720dp
 * maximum gives (1000 - 720) / 2 = 140dp per side. A 600dp window gives -60 before clamping, so
 * 0dp. Integer division drops the half, so 1001dp also gives 140.
 */
@Composable
fun sideGutter(maxWidthDp: Int): Dp = contentGutter(maxWidthDp)

fun Modifier.fillRow(): Modifier = fillMaxWidth()

/** Slides up by [offset] and fades in after [delayMillis] on first composition. */
fun Modifier.entrance(offset: Dp, delayMillis: Long = 0L): Modifier = composed {
    // shown starts false, so the first frame draws the content shifted down by offset at alpha 0.
    // LaunchedEffect(Unit) runs once each time the modifier enters composition: it waits
    // delayMillis, then flips shown, which retargets both animations to 0dp and 1f with their
    // default specs.
    var shown by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { delay(delayMillis); shown = true }
    val dy by animateDpAsState(if (shown) 0.dp else offset, label = "entrance")
    val a by animateFloatAsState(if (shown) 1f else 0f, label = "entrance-alpha")
    offset(y = dy).alpha(a)
}

/**
 * Uses AnimationSpecs.getDefaultSpring(). The result is a State, so reading its value from
 * composition recomposes the reader on each frame of the animation.
 */
@Composable
fun animatedFloat(target: Float): State<Float> =
    animateFloatAsState(target, animationSpec = AnimationSpecs.getDefaultSpring(), label = "value")

/** Key of the tile being drawn, for tiles that remember per-tile state. */
val LocalTileKey = compositionLocalOf { "" }
