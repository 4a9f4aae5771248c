/*
 * Composable pieces for a tile dashboard: pressable tiles, a two-sided flip tile, a grid that
 * positions tiles in cell units, and small visuals such as a big number, bar chart, progress ring
 * and status dot. TileGrid gets cell positions from TileLayout.pack and gives the caller's tile
 * lambda a Modifier that already offsets and sizes each tile. Tile provides LocalTileKey to its
 * content, staggers its entrance, adds press handling only when a click handler is given, and
 * paints its background with tileSurface. FlipTile keeps a saveable flipped flag and builds a
 * front Tile and a back Tile for FlipCard. Two lookups map Health to a colour and a word.
 */
@file:JvmName("TilesKt")

package `fun`.harshit.keelassistant.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import `fun`.harshit.keelassistant.data.Health
import `fun`.harshit.keelassistant.data.TileLayout
import `fun`.harshit.keelassistant.data.TileSpec
import app.ui.AppIcon
import app.ui.AppShapes
import app.ui.AppTheme
import app.ui.CountBadge
import app.ui.Dimens
import app.ui.FlipCard
import app.ui.LocalTileKey
import app.ui.Sizes
import app.ui.TopBar
import app.ui.animatedFloat
import app.ui.appTypography
import app.ui.entrance
import app.ui.pressable

/**
 * Icon well above a one-line label, merged into one accessibility node whose description defaults
 * to the label. When disabled, the icon uses iconTint instead of the given tint. The badge appears
 * only for positive counts, and its text is capped: 42 shows "42", 150 shows "99+".
 */
@Composable
fun ActionTile(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    badge: Int = 0,
    tint: Color = AppTheme.colors.accent,
    description: String = label,
    enabled: Boolean = true,
) {
  Column(
      modifier
          .pressable(
              onClick = onClick,
              enabled = enabled,
              shape = AppShapes.control,
              onClickLabel = description,
              pressedScale = 0.97f)
          .semantics(mergeDescendants = true) { contentDescription = description },
      verticalArrangement = Arrangement.spacedBy(Dimens.spacingMd),
      horizontalAlignment = Alignment.CenterHorizontally) {
        // The well is surfaceRaised in dark theme and surface in light theme, so it contrasts with
        // the tile behind it.
        Box(
            Modifier.size(Sizes.iconWell)
                .background(
                    if (AppTheme.colors.isDark) AppTheme.colors.surfaceRaised
                    else AppTheme.colors.surface,
                    AppShapes.control),
            contentAlignment = Alignment.Center) {
              AppIcon(icon, null, tint = if (enabled) tint else AppTheme.colors.iconTint)
              if (badge > 0) {
                CountBadge(
                    if (badge > 99) "99+" else badge.toString(), Modifier.align(Alignment.TopEnd))
              }
            }
        Text(
            label,
            Modifier.padding(horizontal = Dimens.spacingMd),
            color = AppTheme.colors.secondary,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = appTypography.label)
      }
}

/**
 * With a null onClick the tile gets no press handling. A long press works only when onLongClick is
 * given, and it carries the label "Show details". The entrance delay grows 40ms per index: index 3
 * waits 120ms, and index 10 is capped from 400ms to 320ms. The modifier order is entrance,
 * pressable, tileSurface, semantics, padding. Because of that order, the background and clip cover
 * the whole tile and only the content is inset by spacingLg.
 */
@Composable
fun Tile(
    index: Int,
    key: String,
    label: String,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)?,
    onLongClick: (() -> Unit)? = null,
    onClickLabel: String? = null,
    level: Int = 0,
    content: @Composable BoxScope.() -> Unit,
) {
  CompositionLocalProvider(LocalTileKey provides "as:$key") {
    // Tiles enter one after another, the delay capped so late tiles don't lag behind.
    val entered = modifier.entrance(Dimens.spacingLg, (index * 40L).coerceAtMost(320L))
    val surface =
        (if (onClick != null)
                entered.pressable(
                    onClick = onClick,
                    shape = AppShapes.card,
                    onClickLabel = onClickLabel ?: label,
                    pressedScale = 0.985f,
                    onLongClick = onLongClick,
                    onLongClickLabel = if (onLongClick != null) "Show details" else null)
            else entered)
            .tileSurface(level)
    Box(
        surface
            .semantics(mergeDescendants = true) { contentDescription = label }
            .padding(Dimens.spacingLg)) {
          content()
        }
  }
}

/**
 * The flipped flag is saved across recreation and keyed by key, so a different key starts on the
 * front. On the front, a tap calls onOpen, and a long press or the info button flips the tile.
 */
@Composable
fun FlipTile(
    index: Int,
    key: String,
    label: String,
    onOpen: () -> Unit,
    modifier: Modifier = Modifier,
    onOpenLabel: String = "Open",
    showInfo: Boolean = true,
    back: @Composable BoxScope.(flipBack: () -> Unit) -> Unit,
    front: @Composable BoxScope.() -> Unit,
) {
  var flipped by rememberSaveable(key) { mutableStateOf(false) }
  // A long press or the info button turns the tile over to its details side.
  FlipCard(
      flipped,
      {
        Tile(
            index,
            key,
            label,
            Modifier.fillMaxSize(),
            onOpen,
            onLongClick = { flipped = true },
            onClickLabel = onOpenLabel) {
              front()
              // The info button sits at the top-end corner, pushed outward by spacingSm. When
              // showInfo is false, a long press is the only way to flip.
              if (showInfo) {
                Box(
                    Modifier.align(Alignment.TopEnd)
                        .offset(Dimens.spacingSm, -Dimens.spacingSm)
                        .size(Sizes.iconWell)
                        .pressable(
                            onClick = { flipped = true },
                            shape = CircleShape,
                            onClickLabel = "Show details")
                        .semantics { contentDescription = "Show details" },
                    contentAlignment = Alignment.Center) {
                      AppIcon(
                          AIcons.Info, null, tint = AppTheme.colors.iconTint, size = Sizes.iconSmall)
                    }
              }
            }
      },
      {
        // The back is a separate Tile with key "$key-back", so its LocalTileKey differs from the
        // front's. It uses surface level 1, and tapping anywhere flips it back. The back content
        // also gets that flip-back lambda for its own controls.
        Tile(
            index,
            "$key-back",
            "$label, details",
            Modifier.fillMaxSize(),
            { flipped = false },
            onClickLabel = "Turn back",
            level = 1) {
              back { flipped = false }
            }
      },
      modifier,
      false)
}

/**
 * Top bar with a back action labelled "Home". The content takes all the height left below it
 * through weight(1f).
 */
@Composable
fun PageScaffold(
    title: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    actions: @Composable RowScope.() -> Unit = {},
    content: @Composable () -> Unit,
) {
  Column(modifier.fillMaxSize()) {
    TopBar(title = title, onBack = onBack, backLabel = "Home", actions = actions)
    Box(Modifier.weight(1f).fillMaxWidth()) { content() }
  }
}

/**
 * The layout is packed again only when cols or tiles change. Cell width is the width left after
 * the gaps, divided by cols. For example, 360dp wide, 4 columns and an 8dp gap give (360 - 24) / 4
 * = 84dp. A tile w cells wide spans w cells plus w - 1 gaps, so w = 2 gives 176dp. key(p.id) ties
 * each tile's composition state to its id, not its position. The index passed to the lambda is the
 * position in the packed list.
 */
@Composable
fun TileGrid(
    tiles: List<TileSpec>,
    cols: Int,
    modifier: Modifier = Modifier,
    tile: @Composable (id: String, index: Int, modifier: Modifier) -> Unit,
) {
  val placed = remember(cols, tiles) { TileLayout.pack(tiles, cols) }
  BoxWithConstraints(modifier.fillMaxWidth()) {
    val gap = Dimens.spacingSm
    val cellWidth = (maxWidth - gap * (cols - 1)) / cols
    val unit = tileUnit()
    val rows = TileLayout.rows(placed)
    // Tiles are placed absolutely: column/row cells plus the gaps they span.
    Box(Modifier.fillMaxWidth().height(gap * (rows - 1).coerceAtLeast(0) + unit * rows)) {
      placed.forEachIndexed { i, p ->
        key(p.id) {
          tile(
              p.id,
              i,
              Modifier.offset((cellWidth + gap) * p.col, (unit + gap) * p.row)
                  .size(gap * (p.w - 1) + cellWidth * p.w, gap * (p.h - 1) + unit * p.h))
        }
      }
    }
  }
}

/**
 * The value stays on one line. The unit caption may wrap to two lines, and both texts ellipsize.
 */
@Composable
fun BigNumber(
    value: String,
    unit: String,
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colors.primary,
) {
  Column(modifier) {
    Text(
        value,
        color = color,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = appTypography.number)
    Text(
        unit,
        color = AppTheme.colors.secondary,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = appTypography.caption)
  }
}

/**
 * Values are treated as 0..1 fractions and clamped. Each gap is 4% of the width, and bars are
 * bottom-aligned. With 5 values on a 100px canvas, the gap is 4px and each bar is (100 - 16) / 5 =
 * 16.8px wide. For an empty list the count is raised to 1 so the division is defined, and nothing
 * is drawn. Bars at zero or below still get the minimum height but use emptyColor.
 */
@Composable
fun Sparkbars(
    values: List<Float>,
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colors.accent,
    emptyColor: Color = AppTheme.colors.track,
) {
  Canvas(modifier) {
    val count = values.size.coerceAtLeast(1)
    val gap = size.width * 0.04f
    val barWidth = (size.width - (count - 1) * gap) / count
    values.forEachIndexed { i, v ->
      // Every bar keeps a minimum height so empty slots stay visible.
      val barHeight = (v.coerceIn(0f, 1f) * size.height).coerceAtLeast(size.height * 0.08f)
      val radius = 0.3f * barWidth
      drawRoundRect(
          if (v > 0f) color else emptyColor,
          Offset((barWidth + gap) * i, size.height - barHeight),
          Size(barWidth, barHeight),
          CornerRadius(radius, radius))
    }
  }
}

/**
 * The stroke is 12% of the smaller side. The arc is inset by half the stroke so the stroke stays
 * inside the bounds. The track is a full circle. The fill starts at 12 o'clock (-90°) and sweeps
 * clockwise by the animated fraction. The fill is drawn only once that value passes 0.001, so
 * values at or near zero show the track alone. Content is centred over the ring.
 */
@Composable
fun TileRing(
    fraction: Float,
    diameter: Dp,
    modifier: Modifier = Modifier,
    fill: Color = AppTheme.colors.accent,
    track: Color = AppTheme.colors.track,
    content: @Composable BoxScope.() -> Unit = {},
) {
  // Clamp the target to 0..1 so the arc never overshoots a full turn.
  val progress = animatedFloat(fraction.coerceIn(0f, 1f))
  Box(modifier.size(diameter), contentAlignment = Alignment.Center) {
    Canvas(Modifier.fillMaxSize()) {
      val strokeWidth = size.minDimension * 0.12f
      val inset = strokeWidth / 2f
      val arcSize = Size(size.width - strokeWidth, size.height - strokeWidth)
      drawArc(
          track,
          startAngle = 0f,
          sweepAngle = 360f,
          useCenter = false,
          topLeft = Offset(inset, inset),
          size = arcSize,
          style = Stroke(width = strokeWidth))
      if (progress.value > 0.001f) {
        drawArc(
            fill,
            startAngle = -90f,
            sweepAngle = progress.value * 360f,
            useCenter = false,
            topLeft = Offset(inset, inset),
            size = arcSize,
            style = Stroke(width = strokeWidth, cap = StrokeCap.Round))
      }
    }
    content()
  }
}

/**
 * Filled circle of size dot + spacingXxs in the colour healthColor returns.
 */
@Composable
fun StatusDot(health: Health, modifier: Modifier = Modifier, pulse: Boolean = false) {
  Box(
      modifier
          .size(Sizes.dot + Dimens.spacingXxs)
          .background(healthColor(health), CircleShape))
}

/** True while the current lifecycle owner is at least STARTED. */
@Composable
fun rememberVisible(): State<Boolean> {
  val owner = LocalLifecycleOwner.current
  val visible = remember {
    mutableStateOf(owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
  }
  // Keyed by owner: every lifecycle event re-reads the current state. The observer is removed on
  // dispose or when the owner changes, and a new owner gets a fresh observer.
  DisposableEffect(owner) {
    val observer = LifecycleEventObserver { _, _ ->
      visible.value = owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }
    owner.lifecycle.addObserver(observer)
    onDispose { owner.lifecycle.removeObserver(observer) }
  }
  return visible
}

/** Tile background for surface [level] 0..2; higher levels stand out more in dark theme. */
fun Modifier.tileSurface(level: Int = 0): Modifier {
  // Out-of-range levels are clamped, so 5 acts as 2 and -1 as 0. In light theme, levels 0 and 1
  // both use surface and level 2 uses surfaceRaised. In dark theme, level 2 blends surfaceRaised
  // 6.5% toward primary. The clip after the background keeps the content inside the card's rounded
  // shape.
  val colors = AppTheme.colors
  val dark = colors.isDark
  val color =
      when (level.coerceIn(0, 2)) {
        0 -> colors.surface
        1 -> if (dark) colors.surfaceRaised else colors.surface
        else -> if (dark) lerp(colors.surfaceRaised, colors.primary, 0.065f) else colors.surfaceRaised
      }
  return background(color, AppShapes.card).clip(AppShapes.card)
}

/** Height of one grid row; grows with the font scale above 1 so larger text still fits. */
@Composable
fun tileUnit(): Dp {
  // The base is a text line plus an icon well plus spacingMd. Above font scale 1, it grows 55% as
  // fast as the scale: 1.3 gives a factor of 1 + 0.3 × 0.55 = 1.165. Scales at or below 1 leave
  // the base unchanged.
  val fontScale = LocalDensity.current.fontScale
  val base = Dimens.spacingMd + (Sizes.textLine + Sizes.iconWell)
  return base * ((fontScale - 1f).coerceAtLeast(0f) * 0.55f + 1f)
}

/** Health → theme colour. */
fun healthColor(health: Health): Color =
    when (health) {
      // Unknown uses the neutral iconTint instead of a status colour.
      Health.Ok -> AppTheme.colors.ok
      Health.Warn -> AppTheme.colors.warn
      Health.Bad -> AppTheme.colors.bad
      Health.Unknown -> AppTheme.colors.iconTint
    }

/** Readable word for a health state. */
fun healthWord(health: Health): String =
    when (health) {
      // The when has no else branch, so it must name every Health value to compile.
      Health.Ok -> "healthy"
      Health.Warn -> "needs a look"
      Health.Bad -> "needs action"
      Health.Unknown -> "not checked"
    }
