/*
 * Builds the float animation specs used across the UI, choosing between snap, tween and spring
 * from the reduce-motion flags and the theme's animation style setting. Under reduced motion,
 * every spec constructed in this object becomes an immediate snap. The exceptions are the
 * clarity-style defaults in getDefaultSpring and getDefaultFastSpring, which return shared
 * MotionSpecs values unchanged. Each member reads AppTheme.current and ReduceMotionFlags at call
 * time, so results follow whatever settings are in force when called.
 */
package app.ui

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.DurationBasedAnimationSpec
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

internal object AnimationSpecs {
    val easeOutCurve: CubicBezierEasing = CubicBezierEasing(0.2f, 0.0f, 0.0f, 1.0f)

    val easeInCurve: CubicBezierEasing = CubicBezierEasing(0.3f, 0.0f, 0.8f, 0.15f)

    /** Creates a tween spec, or a snap when motion is reduced */
    fun createTweenSpec(durationMillis: Int): DurationBasedAnimationSpec<Float> {
        return if (ReduceMotionFlags.isReduced) snap()
        else tween(durationMillis, easing = easeOutCurve)
    }

    /**
     * True when motion is reduced or disabled, or when the theme's animation speed is zero or
     * negative; for example, a speed of 0.0 skips animation even with both flags off.
     */
    fun isAnimationSkipped(): Boolean {
        return ReduceMotionFlags.isReduced || ReduceMotionFlags.isDisabled ||
            AppTheme.current.settings.animationSpeed <= 0.0f
    }

    fun createSpringSpec(
        dampingRatio: Float,
        stiffness: Float,
    ): FiniteAnimationSpec<Float> {
        return if (ReduceMotionFlags.isReduced) snap()
        else spring(dampingRatio = dampingRatio, stiffness = stiffness)
    }

    fun getDefaultSpring(): FiniteAnimationSpec<Float> {
        return if (AppTheme.current.settings.animationStyle == "clarity")
            MotionSpecs.defaultSpringSpec
        else createSpringSpec(0.85f, 1500f)
    }

    fun getDefaultFastSpring(): FiniteAnimationSpec<Float> {
        return if (AppTheme.current.settings.animationStyle == "clarity")
            MotionSpecs.lowBouncySpringSpec
        else createSpringSpec(0.9f, 10000f)
    }

    val transitionSpec: FiniteAnimationSpec<Float>
        get() {
            val currentStyle = AppTheme.current.settings.animationStyle

            // Clarity style
            if (currentStyle == "clarity") {
                return if (ReduceMotionFlags.isReduced) snap()
                else spring(dampingRatio = 0.9f, stiffness = 305f)
            }

            // Non-clarity styles get a softer spring here, with stiffness 200 against 1500 in
            // getDefaultSpring, and still snap under reduced motion through createSpringSpec.
            return createSpringSpec(dampingRatio = 0.85f, stiffness = 200f)
        }
}
