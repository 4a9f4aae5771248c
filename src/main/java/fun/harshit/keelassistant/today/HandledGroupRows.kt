/*
 * Lists handled items as plain rows with a title, an optional evidence subtitle and a fixed
 * leading lambda, with no trailing control. The skip rule matches DoneGroupRows: P() is called
 * when changed masked with 3 equals 2 and B() is true.
 */
package `fun`.harshit.keelassistant.today

import U.Composer
import U.ComposerImpl
import g0.Modifier
import kotlin.jvm.functions.Function2
import u2.StringsKt
import app.ui.AppComponents

internal class HandledGroupRows(
    private val rows: List<HandledRow>,
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (((changed and 3) != 2) || !composerImpl.B()) {
            // Unlike DoneGroupRows, the rows here are not wrapped in a keyed T call.
            for (r in rows) {
                val title = r.title
                val modifier = AppComponents.rowModifier(Modifier.Companion, null, 3)
                val text = r.evidence
                // When StringsKt.T returns true for the evidence, null is passed as the subtitle
                // instead of the text itself.
                val subtitle = if (StringsKt.T(text)) null else text
                val leading = `ComposableSingletons$TodayUiKt`.INSTANCE.`getLambda_4$app_release`()
                AppComponents.listRow(title, modifier, subtitle, leading, null, 0L, null, false, null, false, false, composer, 3072, 0, 2032)
            }
        } else {
            composerImpl.P()
        }
    }
}
