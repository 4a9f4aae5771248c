package `fun`.harshit.keelassistant.today

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

// List item content shown when there is no plan, inset horizontally by the page margin.
internal fun todayPageNoPlanContent(
    plan: DayPlan,
    margin: Dp,
): @Composable LazyItemScope.() -> Unit = {
    NoPlan(plan, Modifier.padding(horizontal = margin))
}
