/*
 * Holds the app's visual tokens. A single AppPalette lives in Compose state inside AppTheme and
 * carries its own typography, shapes, spacing and settings. The many alias getters and top-level
 * readers all resolve to that same palette. Because the palette is snapshot state, any composable
 * that reads it recomposes when it is reassigned. The AppTheme composable maps the palette onto a
 * Material dark colour scheme and wraps screens in the snackbar frame. TypeSpec.style turns
 * Typography roles into TextStyles, scaling letter spacing by size bucket.
 */
package app.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Builds a text style from a [Typography] role the way TextStyles.buildStyle does (half the letter spacing above the 14 bucket). */
fun TypeSpec.style(family: FontFamily? = null, weight: Int = this.weight): TextStyle {
    // The letter spacing is halved only when the bucket is above 14. For example, a spacing of
    // -0.18 in bucket 16 becomes -0.09 sp, while bucket 14 or below keeps the full value.
    // FontWeight rejects weights outside 1..1000.
    val bucket = Typography.fontSizeBucket(fontSize)
    return TextStyle(
        fontSize = fontSize.sp,
        lineHeight = lineHeight.sp,
        fontWeight = FontWeight(weight),
        fontFamily = family,
        letterSpacing = (if (bucket > 14) letterSpacing * 0.5f else letterSpacing).sp,
    )
}

/** Text styles by role; the roles map onto [Typography] as TextStyles.styleFor does. */
class AppTypography {
    /**
     * These two roles are defined here rather than taken from Typography. For example, label is 13
     * sp on an 18 sp line, with -0.04 spacing and weight 500.
     */
    private val labelSpec = TypeSpec(13.0f, 18.0f, -0.04f, 500)
    private val buttonSpec = TypeSpec(16.0f, 20.0f, -0.18f, 600)

    /**
     * Each style is built once when the AppTypography is constructed. Every AppPalette constructs
     * its own instance.
     */
    val display = Typography.title1.style()
    val title = Typography.title3.style()
    val heading = Typography.headline.style()
    val headline = Typography.headline.style()
    val body = Typography.callout.style()
    val bodySmall = Typography.footnote.style()
    val secondary = Typography.footnote.style()
    val caption = Typography.caption1.style()
    val label = labelSpec.style()
    val button = buttonSpec.style()
    val footnote = Typography.footnote.style()

    val largeTitle = Typography.largeTitle.style()
    val number = Typography.title2.style()
    /**
     * These aliases return the same TextStyle instance rather than building new ones.
     */
    val small = footnote
    val meta = caption
    val hint = footnote
    val eyebrow = Typography.caption2.style()
    /**
     * Uses the footnote metrics with a monospace family. script below is the same object.
     */
    val mono = Typography.footnote.style(FontFamily.Monospace)
    val script = mono
    val bodyMedium = body
    /**
     * Keeps the callout size, line height and spacing, and raises only the weight to 600.
     */
    val bodyEmphasis = Typography.callout.style(weight = 600)
    val labelSmall = Typography.caption2.style()
    val labelMedium = label
    val labelLarge = Typography.subhead.style(weight = 500)
    val titleSmall = heading
    val titleMedium = title
    val cardTitle = heading
    val fieldLabel = label
    val note = footnote
    val sectionLabel = Typography.sectionHeader.style(weight = 600)

    val titleStyle = heading
    val headerStyle = title
    val bodyStyle = body
    val captionStyle = caption
    val labelStyle = label
    val hintStyle = footnote

    /** HomeScreen reads colors.emptyState.style. */
    val style = body
}

/**
 * AppPalette fills this scale with 4, 8, 12, 16, 24 and 32 dp.
 */
class ThemeSpacing(val xs: Dp, val sm: Dp, val md: Dp, val lg: Dp, val xl: Dp, val xxl: Dp)

/**
 * AppPalette always creates this with its defaults.
 */
class ThemeSettings(
    val animationStyle: String = "clarity",
    val animationSpeed: Float = 1.0f,
    val cornerStyle: String = "continuous",
)

/** Corner radii 4, 8, 12, 16 and 28. */
class ThemeShapes(val small: Dp, val medium: Dp, val large: Dp, val extraLarge: Dp, val full: Dp) {
    /**
     * Positionally, AppPalette passes small 4, medium 8, large 12, extraLarge 16 and full 28 dp.
     * So cornerRadius, radius and card are 12 dp, and control and icon are 8 dp.
     */
    val cornerRadius: Dp get() = large
    val radius: Dp get() = large
    /**
     * Each read builds a new RoundedCornerShape.
     */
    val rounded: Shape get() = RoundedCornerShape(large)
    val card: Shape get() = RoundedCornerShape(large)
    val control: Shape get() = RoundedCornerShape(medium)
    val cell: Shape get() = RoundedCornerShape(large)
    val icon: Shape get() = RoundedCornerShape(medium)
    /**
     * full is a fixed 28 dp, not a percentage. It reaches a pill shape only on badges 56 dp tall
     * or less.
     */
    val badge: Shape get() = RoundedCornerShape(full)
}

/**
 * The app's colour set. The values are the "default" (dark) theme the app ships (DefaultsProvider):
 * background, surface, raised surface, border, text primary/secondary/tertiary/faint, track,
 * accent, deep accent, success, error, warning, info.
 */
class AppPalette(
    val isDark: Boolean,
    val background: Color,
    val surface: Color,
    val surfaceElevated: Color,
    val divider: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textTertiary: Color,
    val textFaint: Color,
    val track: Color,
    val accent: Color,
    val accentDeep: Color,
    val success: Color,
    val error: Color,
    val warning: Color,
    val info: Color,
    val chart: List<Color>,
    val sunken: Color,
) {
    /**
     * These token objects are created once per palette. The aliases below return the same
     * instances.
     */
    val typography = AppTypography()
    val type get() = typography
    val textStyles get() = typography
    val reading get() = typography
    val emptyState get() = typography
    val bodyStyle get() = typography.bodyStyle
    val shapes = ThemeShapes(4.dp, 8.dp, 12.dp, 16.dp, 28.dp)
    val spacing = ThemeSpacing(4.dp, 8.dp, 12.dp, 16.dp, 24.dp, 32.dp)
    val settings = ThemeSettings()
    val prefs get() = settings
    /**
     * These return the palette itself, so chained reads such as colors.palette.accent resolve to
     * the same object.
     */
    val palette get() = this
    val color get() = this

    val primary get() = accent
    val secondary get() = textSecondary
    val text get() = textPrimary
    val textColor get() = textPrimary
    val ink get() = textPrimary
    val title get() = textPrimary
    val onBackground get() = textPrimary
    val onSurface get() = textPrimary
    val muted get() = textSecondary
    val mutedColor get() = textSecondary
    val textMuted get() = textSecondary
    val caption get() = textSecondary
    val onSurfaceVariant get() = textSecondary
    val iconTint get() = textSecondary
    val inactiveTint get() = textTertiary
    val subtle get() = textTertiary
    val hint get() = textTertiary
    val hintColor get() = textTertiary
    val faint get() = textFaint
    val dim get() = textFaint
    val outline get() = divider
    val line get() = divider
    val raised get() = surfaceElevated
    val surfaceRaised get() = surfaceElevated
    val card get() = surface
    val cardDark get() = background
    val dark get() = isDark
    val active get() = accent
    val activeTint get() = accent
    val attention get() = warning
    val secondaryAction get() = accent
    val confirm get() = accent
    /**
     * Indexes the chart list directly. Any palette must supply at least three chart colours, or
     * this read throws. DefaultPalette supplies eight.
     */
    val coral get() = chart[2]
    val danger get() = error
    val bad get() = error
    val failed get() = error
    val warn get() = warning
    val pending get() = warning
    val waiting get() = warning
    val ok get() = success
    val good get() = success
    val normal get() = textPrimary
    val hour get() = textTertiary
    val now get() = error
    val event get() = info
    val task get() = accent
    val travel get() = warning
}

/**
 * This is the palette AppTheme starts with. The first chart colour is the same value as accent.
 */
val DefaultPalette = AppPalette(
    isDark = true,
    background = Color(0xFF0C0A12),
    surface = Color(0xFF15111F),
    surfaceElevated = Color(0xFF1B1628),
    divider = Color(0xFF2C2542),
    textPrimary = Color(0xFFEDE9F8),
    textSecondary = Color(0xFF9A93B5),
    textTertiary = Color(0xFF8A83A6),
    textFaint = Color(0xFF6B6485),
    track = Color(0xFF2A2340),
    accent = Color(0xFF8B7CF6),
    accentDeep = Color(0xFF5B4BC4),
    success = Color(0xFF4ADE80),
    error = Color(0xFFF87171),
    warning = Color(0xFFF5A524),
    info = Color(0xFF38BDF8),
    chart = listOf(Color(0xFF8B7CF6), Color(0xFF2DD4BF), Color(0xFFFB7185), Color(0xFF38BDF8), Color(0xFFA3E635), Color(0xFFFB923C), Color(0xFFE879F9), Color(0xFFFACC15)),
    sunken = Color(0xFF05040A),
)

/**
 * The theme: `AppTheme { }` wraps a screen; `AppTheme.colors` / `AppTheme.current()` … read the palette.
 */
object AppTheme {
    // Snapshot state, so readers during composition recompose when another palette is assigned.
    // internal limits reassignment to this module.
    internal var palette by mutableStateOf(DefaultPalette)

    val current: AppPalette get() = palette
    fun current(): AppPalette = palette
    val colors: AppPalette get() = palette
    fun colors(): AppPalette = palette
    fun tokens(): AppPalette = palette
    fun palette(): AppPalette = palette
    fun styles(): AppTypography = palette.typography
    val type: AppTypography get() = palette.typography
    val typography: AppTypography get() = palette.typography
    val inkSecondary: Color get() = palette.textSecondary
    val inkTertiary: Color get() = palette.textTertiary
}

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // Reading the palette here subscribes this composable to palette changes.
    val p = AppTheme.current
    val context = LocalContext.current
    // The result is not kept. remember only limits the call to once per context instead of once
    // per recomposition.
    remember(context) { ReduceMotionFlags.read(context) }
    // The scheme is always built with darkColorScheme. Material slots not listed here keep that
    // function's defaults.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = p.accent, secondary = p.accentDeep, background = p.background, surface = p.surface,
            onBackground = p.textPrimary, onSurface = p.textPrimary, onSurfaceVariant = p.textSecondary,
            error = p.error, outline = p.divider, surfaceVariant = p.surfaceElevated,
        ),
    ) {
        // Placing the frame inside MaterialTheme lets snackbars pick up the scheme built above.
        SnackbarHostFrame(content)
    }
}

// Property and function forms of the same readers, as callers use both.
val palette: AppPalette get() = AppTheme.current
/**
 * Every reader goes through AppTheme.current, so a read during composition tracks palette changes
 * the same way as the property form.
 */
fun palette(): AppPalette = AppTheme.current
val appColors: AppPalette get() = AppTheme.current
fun appColors(): AppPalette = AppTheme.current
fun colors(): AppPalette = AppTheme.current
val theme: AppPalette get() = AppTheme.current
val tokens: AppPalette get() = AppTheme.current
val appTheme: AppPalette get() = AppTheme.current
fun appTheme(): AppPalette = AppTheme.current
val appTypography: AppTypography get() = AppTheme.current.typography
fun appTypography(): AppTypography = AppTheme.current.typography
val typeScale: AppTypography get() = AppTheme.current.typography
fun typeScale(): AppTypography = AppTheme.current.typography
val textStyles: AppTypography get() = AppTheme.current.typography
fun textStyles(): AppTypography = AppTheme.current.typography
val typography: AppTypography get() = AppTheme.current.typography

// Object-style names other screens read the same palette and type scale through.
@get:JvmName("getPaletteObject")
val Palette: AppPalette get() = AppTheme.current
/**
 * Palette above gets a renamed JVM getter because its default name, getPalette, would clash with
 * the getter of palette in the same file class.
 */
val AColor: AppPalette get() = AppTheme.current
val Lens: AppPalette get() = AppTheme.current
val AType: AppTypography get() = AppTheme.current.typography
val AppType: AppTypography get() = AppTheme.current.typography
val Type: AppTypography get() = AppTheme.current.typography
val MonochromeTypography: AppTypography get() = AppTheme.current.typography
