/*
 * Shows a day plan as an hour timeline, with a detail panel for one block. PlanSection builds the
 * header, the conflict banner and the card, and passes PlanTimeline either every hour of the plan
 * or a narrower window around the current time. PlanTimeline places each block that overlaps that
 * window by its start time and lane and draws it with PlanBlockView. Tapping a block calls
 * TodayActions.select. BlockDetail lists a block's facts and move targets, and choosing a target
 * calls movePlan and then onClose.
 */
package `fun`.harshit.keelassistant.today

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.times
import java.time.Instant
import java.time.ZoneId
import app.ui.AppButton
import app.ui.AppCard
import app.ui.AppTheme
import app.ui.Banner
import app.ui.BannerTone
import app.ui.ButtonVariant
import app.ui.ChipFlow
import app.ui.ChoiceChip
import app.ui.Dimens
import app.ui.InfoRow
import app.ui.Pill
import app.ui.SmallButton
import app.ui.cardShape
import app.ui.gutterWidth
import app.ui.nowLineHeight
import app.ui.pressable
import app.ui.rowHeight
import app.ui.typography

/**
 * Shows the title, kind, time range and optional Why and How texts for one block, and offers move
 * targets computed against the given free windows.
 */
@Composable
fun BlockDetail(b: PlanBlock, free: List<Window>, a: TodayActions, onClose: () -> Unit, modifier: Modifier = Modifier) {

    Column(modifier.fillMaxWidth().padding(horizontal = Dimens.spacingXl, vertical = Dimens.spacingMd), verticalArrangement = Arrangement.spacedBy(Dimens.sectionGap)) {

        Text(b.title, color = AppTheme.colors.title, style = typography.headline)

        InfoRow {

            Pill(text = kindLabel(b.kind), color = color(b.kind))

            Pill(text = "${DueText.clock(b.startMs)} - ${DueText.clock(b.endMs)}", color = AppTheme.colors.caption)

            if (b.flexible) {

                Pill(text = "Can move", color = AppTheme.colors.accent)

            }

        }

        if (b.why.isNotBlank()) {

            Text("Why", color = AppTheme.colors.caption, style = typography.label)

            Text(b.why, style = AppTheme.colors.textStyles.body)

        }

        if (b.how.isNotBlank()) {

            Text("How", color = AppTheme.colors.caption, style = typography.label)

            Text(b.how, style = AppTheme.colors.textStyles.body)

        }

        // Move targets appear for any flexible block, and for every TASK or FOCUS block even when
        // it is not flexible.
        if (b.flexible || b.kind == BlockKind.TASK || b.kind == BlockKind.FOCUS) {

            Text("Move to", color = AppTheme.colors.caption, style = typography.label)

            ChipFlow {

                PlanMath.moveTargets(b, free).forEach { target ->

                    val onClick = remember(a, b, target, onClose) { { a.movePlan(b, target); onClose() } }

                    ChoiceChip(DueText.clock(target), false, onClick)

                }

            }

        }

        AppButton("Close", onClose, Modifier.fillMaxWidth(), ButtonVariant.Tonal)

    }

}

/**
 * Draws one block as a tinted card with a solid stripe of its kind colour on the left. Tapping
 * anywhere on the card passes this block to onBlock.
 */
@Composable
private fun PlanBlockView(block: PlanBlock, modifier: Modifier, onBlock: (PlanBlock) -> Unit) {

    val color = color(block.kind)

    // The card fill is the kind colour at 16% opacity, so the full-strength stripe stands out
    // against it.
    val background = color.copy(alpha = 0.16f)

    val open = remember(onBlock, block) { { onBlock(block) } }

    Row(modifier.background(background, cardShape).pressable(open, shape = cardShape, label = "Open ${block.title}")) {

        Box(Modifier.width(Dimens.spacingXs).fillMaxHeight().background(color))

        Column(Modifier.weight(1f).padding(horizontal = Dimens.spacingMd, vertical = Dimens.spacingXs)) {

            Text(block.title, color = AppTheme.colors.title, overflow = TextOverflow.Ellipsis, maxLines = 1, style = typography.title)

            // Blocks shorter than 45 minutes show only the title, because their height may leave
            // no room for a second line.
            if (block.minutes >= 45) {

                Text("${DueText.clock(block.startMs)} - ${DueText.clock(block.endMs)}", color = AppTheme.colors.caption, maxLines = 1, style = typography.caption)

            }

        }

    }

}

/**
 * Header, conflict warning and timeline for a plan, with a toggle between the current window and
 * the whole day.
 */
@Composable
fun PlanSection(plan: DayPlan, model: TodayModel, actions: TodayActions, modifier: Modifier = Modifier) {

    // Conflicts stored on the plan take precedence. They are computed from the blocks only when
    // that list is empty.
    val conflicts = remember(plan) { plan.conflicts.ifEmpty { PlanMath.conflicts(plan.blocks) } }

    // rememberSaveable keeps the expanded choice across configuration changes, such as rotation.
    var expanded by rememberSaveable { mutableStateOf(false) }

    val hours = remember(plan) { PlanMath.hours(plan.blocks, model.zone) }

    // The window is recomputed whenever the current time changes, so the collapsed view follows
    // the clock. When expanded, it shows every hour.
    val window = remember(plan, expanded, model.now) { if (expanded) hours else PlanMath.window(plan.blocks, hours, model.now, model.zone) }

    Column(modifier, verticalArrangement = Arrangement.spacedBy(Dimens.spacingMd)) {

        Row(verticalAlignment = Alignment.CenterVertically) {

            Text("Your day", Modifier.weight(1f), color = AppTheme.colors.caption, style = typography.label)

            // Only offer the toggle when the shown hours differ from the whole day.
            if (window != hours || expanded) {

                SmallButton(if (expanded) "Next hours" else "Whole day", { expanded = !expanded })

            }

            if (model.planAccepted) {

                Pill(text = "Plan accepted", color = AppTheme.colors.accent)

            } else {

                SmallButton("Accept plan", actions.acceptPlan, filled = true)

            }

        }

        if (conflicts.isNotEmpty()) {

            val first = conflicts.first()

            // Only the first conflict is spelled out. For example, three conflicts give the first
            // one's text plus " (and 2 more)".
            Banner(first.text + if (conflicts.size > 1) " (and ${conflicts.size - 1} more)" else "", tone = BannerTone.Warning)

        }

        AppCard(Modifier.fillMaxWidth()) {

            // Tapping a block selects it by the key "b:" followed by the block's key.
            PlanTimeline(plan, model.now, model.zone, remember(actions) { { block: PlanBlock -> actions.select("b:${block.key}") } }, hours = window)

        }

    }

}

/**
 * Lays out the blocks over an hour grid, one row per hour in hours. By default it covers every
 * hour that PlanMath finds for the blocks.
 */
@Composable
fun PlanTimeline(plan: DayPlan, now: Long, zone: ZoneId, onBlock: (PlanBlock) -> Unit, modifier: Modifier = Modifier, hours: IntProgression = PlanMath.hours(plan.blocks, zone)) {

    val hourH = rowHeight * 1.15f

    val minH = rowHeight * 0.8f

    val gutter = gutterWidth

    // Start of the visible window: midnight of the plan's day plus the first shown hour.
    val dayStart = remember(plan, hours) { Instant.ofEpochMilli(plan.blocks.first().startMs).atZone(zone).toLocalDate().atStartOfDay(zone).toInstant().toEpochMilli() + hours.first * 3_600_000L }

    // Number of hour rows. For example, hours 8..18 gives 10 rows and a timeline 10 × hourH tall.
    val total = hours.last - hours.first

    val winEnd = dayStart + total * 3_600_000L

    val line = AppTheme.colors.line

    // Only blocks that overlap the window are kept before lanes are assigned. A block that ends
    // exactly at dayStart is left out.
    val placed = remember(plan, hours) { PlanMath.lanes(plan.blocks.filter { it.endMs > dayStart && it.startMs < winEnd }) }

    BoxWithConstraints(modifier.fillMaxWidth().height(hourH * total)) {

        val width = maxWidth - gutter

        Box(Modifier.fillMaxWidth().height(hourH * total).drawBehind {

            // Using 0..total draws total + 1 lines, so the bottom edge of the last hour also gets
            // a line.
            for (i in 0..total) drawLine(line, Offset(gutter.toPx(), hourH.toPx() * i), Offset(size.width, hourH.toPx() * i), 1f)

        })

        // One label per row and none for the final boundary. For example, 8..18 labels 08:00
        // through 17:00.
        for (i in 0 until total) {

            Text("%02d:00".format(hours.first + i), Modifier.offset(y = hourH * i + Dimens.spacingXs).width(gutter - Dimens.spacingXs), color = AppTheme.colors.hour, maxLines = 1, style = typography.caption)

        }

        for (item in placed) {

            val block = item.block

            // A block that starts before the window is clipped to its top. For example, with the
            // window starting at 08:00, a block at 09:30 sits 1.5 × hourH down.
            val top = (maxOf(block.startMs, dayStart) - dayStart) / 3_600_000f * hourH

            // The height is clipped to the window, shrunk by Dimens.unit to leave a gap, and
            // floored at minH. A 15-minute block gives 0.25 × 1.15 = 0.2875 rowHeight minus the
            // unit, so it is raised to 0.8 rowHeight.
            val height = ((minOf(block.endMs, winEnd) - maxOf(block.startMs, dayStart)) / 3_600_000f * hourH - Dimens.unit).let { if (it < minH) minH else it }

            // Blocks that share a lane group split the width evenly. For example, with three
            // lanes, lane 2 starts two thirds of the way across.
            val laneWidth = width / item.lanes

            PlanBlockView(block, Modifier.offset(gutter + laneWidth * item.lane, top).width(laneWidth - Dimens.spacingXs).height(height), onBlock)

        }

        // The range is inclusive, so the now line is drawn even at the exact window edges.
        if (now in dayStart..winEnd) {

            val nowTop = (now - dayStart) / 3_600_000f * hourH

            Box(Modifier.offset(gutter - Dimens.spacingXs, nowTop).width(width + Dimens.spacingXs).height(nowLineHeight).background(AppTheme.colors.now))

        }

    }

}

/**
 * Maps each block kind to a theme colour. FOCUS reuses the accent colour and BREAK reuses the
 * caption colour.
 */
private fun color(kind: BlockKind): Color = when (kind) {

    BlockKind.EVENT -> AppTheme.colors.event

    BlockKind.TASK -> AppTheme.colors.task

    BlockKind.FOCUS -> AppTheme.colors.accent

    BlockKind.BREAK -> AppTheme.colors.caption

    BlockKind.TRAVEL -> AppTheme.colors.travel

}

/**
 * Label text for the kind pill in BlockDetail.
 */
private fun kindLabel(kind: BlockKind): String = when (kind) {

    BlockKind.EVENT -> "Event"

    BlockKind.TASK -> "Task"

    BlockKind.FOCUS -> "Focus"

    BlockKind.BREAK -> "Break"

    BlockKind.TRAVEL -> "Travel"

}
