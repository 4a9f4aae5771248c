/*
 * Dimens hands out spacing in dp: the fixed 2dp unit, getters that fetch each step from the
 * current theme's spacing scale, and many alias properties and functions that forward to those
 * same steps or to Sizes. Each alias resolves at read time, so an alias follows the theme exactly
 * as the step it names does.
 */
package app.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object Dimens {
    val unit: Dp = 2.dp

    /**
     * Each getter reads the current theme on every call, so results follow theme changes; only
     * unit is fixed.
     */
    val spacingXl: Dp get() = AppTheme.current().spacing.xl
    val spacingLg: Dp get() = AppTheme.current().spacing.lg
    val spacingMd: Dp get() = AppTheme.current().spacing.md
    val spacingSm: Dp get() = AppTheme.current().spacing.sm
    val spacingXs: Dp get() = AppTheme.current().spacing.xs

    fun spacingXl(): Dp = spacingXl
    fun spacingLg(): Dp = spacingLg
    fun spacingMd(): Dp = spacingMd
    fun spacingSm(): Dp = spacingSm
    fun spacingXs(): Dp = spacingXs

    // Other names screens read for the same steps.
    val spacingXxs: Dp get() = unit
    val spacingSmall: Dp get() = spacingSm
    val spacingMedium: Dp get() = spacingMd
    val spacingBase: Dp get() = spacingLg
    val gap: Dp get() = spacingMd
    val sectionGap: Dp get() = spacingXl
    val iconGap: Dp get() = spacingSm
    val dotGap: Dp get() = spacingXs
    val textSpacing: Dp get() = spacingSm
    val contentPadding: Dp get() = spacingXl
    val dialogMargin: Dp get() = spacingXl
    val tilePadding: Dp get() = spacingMd
    val tileWidth: Dp get() = spacingLg
    /**
     * tile, ring and icon come from Sizes, not from the theme: 64dp, 56dp and 20dp.
     */
    val tile: Dp get() = Sizes.tile
    val ring: Dp get() = Sizes.ring
    val icon: Dp get() = Sizes.icon
    fun gap(): Dp = gap
    fun sectionGap(): Dp = sectionGap
    fun small(): Dp = spacingXs
    fun smallGap(): Dp = spacingSm
    fun itemGap(): Dp = spacingMd
    fun inset(): Dp = spacingLg
}
