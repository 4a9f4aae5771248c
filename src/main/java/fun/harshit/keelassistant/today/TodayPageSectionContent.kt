package `fun`.harshit.keelassistant.today

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

// List item content: the day's plan section, inset horizontally by the page margin.
internal fun todayPageSectionContent(
    plan: DayPlan,
    model: TodayModel,
    actions: TodayActions,
    margin: Dp,
): @Composable LazyItemScope.() -> Unit = {
    PlanSection(plan, model, actions, Modifier.padding(horizontal = margin))
}
