/*
 * Shows the "No plan yet" notice: an icon beside a column holding a heading and a subtitle that
 * lists the day plan's free windows. The row and the nested column are set up by the same
 * sequence: a policy, the key hash from P, locals from m(), a modifier from a_2.d, Z(), then
 * l(nodeFactory) or i0() depending on O_2, then d_2.V with the j_2 setters. The two p(true) calls
 * at the end follow these two setups, column first, then row. The body is skipped only when
 * changed masked with 17 equals 16 and B() is true.
 */
package `fun`.harshit.keelassistant.today

import A.A0_2
import A.C_2
import A.l_2
import A.x0_2
import A.z_2
import E0.j_2
import R.m3
import U.Composer
import U.ComposerImpl
import U.d_2
import a2.CollectionsKt
import g0.Modifier
import g0.a_2
import g0.b_2
import kotlin.jvm.functions.Function3
import app.ui.AppComponents
import app.ui.AppIcons
import app.ui.AppTheme
import app.ui.Dimens
import util.HashCombiners

internal class NoPlanContent(
    private val plan: DayPlan,
) : Function3<C_2, Composer, Int, Unit> {
    override operator fun invoke(scope: C_2, composer: Composer, changed: Int) {
        val composerImpl = composer as ComposerImpl
        if (((changed and 17) != 16) || !composerImpl.B()) {
            val alignment = b_2.l
            val dimens = l_2.g(Dimens.spacingLg)
            val companion = Modifier.Companion
            // Row holding the icon and a weighted column of texts.
            val rowPolicy = x0_2.a(dimens, alignment, composer, 48)
            val keyHash = composerImpl.P
            val locals = composerImpl.m()
            val materialized = a_2.d(composer, companion)
            val nodeFactory = j_2.b
            composerImpl.Z()
            // O_2 chooses between l(nodeFactory) and i0(); the column makes the same choice again
            // below with the same factory.
            if (composerImpl.O_2) {
                composerImpl.l(nodeFactory)
            } else {
                composerImpl.i0()
            }
            d_2.V(composer, rowPolicy, j_2.f)
            d_2.V(composer, locals, j_2.e)
            val setKeyHash = j_2.g
            // setCompositeKeyHash runs only when O_2 is true or K() differs from the key hash read
            // from P before the setup began.
            if (composerImpl.O_2 || composerImpl.K() != keyHash) {
                HashCombiners.setCompositeKeyHash(keyHash, composerImpl, keyHash, setKeyHash)
            }
            d_2.V(composer, materialized, j_2.d)
            val icon = AppIcons.noPlan
            AppComponents.icon(icon.vector(), null, AppTheme.colors().h, composer, 0)
            // The column's modifier comes from A0_2.a with 1.0f, the weighted part named in the
            // comment above.
            val weighted = A0_2.a(companion, 1.0f)
            val columnPolicy = z_2.a(l_2.g(Dimens.unit), b_2.n, composer, 0)
            val keyHash2 = composerImpl.P
            val locals2 = composerImpl.m()
            val materialized2 = a_2.d(composer, weighted)
            composerImpl.Z()
            if (composerImpl.O_2) {
                composerImpl.l(nodeFactory)
            } else {
                composerImpl.i0()
            }
            d_2.V(composer, columnPolicy, j_2.f)
            d_2.V(composer, locals2, j_2.e)
            if (composerImpl.O_2 || composerImpl.K() != keyHash2) {
                HashCombiners.setCompositeKeyHash(keyHash2, composerImpl, keyHash2, setKeyHash)
            }
            d_2.V(composer, materialized2, j_2.d)
            m3.b("No plan yet", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, AppComponents.typography().i, composer, 6, 0, 65534)
            // This V call is closed by the p(false) after the subtitle is chosen, and the inner V
            // for the free-window branch is closed by its own p(false).
            composerImpl.V(183653327)
            // With no free windows the text is "Your tasks are listed below."; with windows w1 and
            // w2 it becomes "Free " + clock(w1.startMs) + " - " + clock(w1.endMs) + ", " + the
            // same for w2 + ". Your tasks are listed below."
            val subtitle = if (plan.free.isEmpty()) {
                "Your tasks are listed below."
            } else {
                val free = plan.free
                composerImpl.V(183656392)
                var cached = composerImpl.K()
                // The formatter lambda captures nothing, so it is built only when K() returns
                // Composer.Empty and is never rebuilt after that.
                if (cached === Composer.Empty) {
                    cached = { w: Window ->
                        formatWindow(w)
                    }
                    composerImpl.f0(cached)
                }
                // R0 receives ", " as the separator and the cached formatter, which turns each
                // Window into text.
                val result = CollectionsKt.R0(free, ", ", null, null, cached as (Window) -> CharSequence, 30)
                composerImpl.p(false)
                "Free " + result + ". Your tasks are listed below."
            }
            composerImpl.p(false)
            val bodyStyle = AppComponents.typography().l
            m3.b(subtitle, null, AppTheme.colors().h, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, bodyStyle, composer, 0, 0, 65530)
            // The first p(true) follows the column's setup and the second follows the row's; both
            // are needed.
            composerImpl.p(true)
            composerImpl.p(true)
        } else {
            composerImpl.P()
        }
    }

    companion object {
        /**
         * Gives start clock, " - ", end clock, with both times formatted by DueText.clock.
         */
        private fun formatWindow(w: Window): CharSequence {
            return DueText.clock(w.startMs) + " - " + DueText.clock(w.endMs)
        }
    }
}
