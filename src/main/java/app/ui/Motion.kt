package app.ui

import android.content.Context
import android.provider.Settings
import androidx.compose.foundation.border
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.spring

/** The system animation scale: off (0) disables motion, below 1 reduces it. */
object ReduceMotionFlags {
    var isReduced: Boolean = false
        private set
    var isDisabled: Boolean = false
        private set

    fun read(context: Context) {
        val scale = Settings.Global.getFloat(context.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)
        isDisabled = scale == 0f
        isReduced = scale < 1f
    }
}

/** Source form of MotionSpecs (the Java file is its compiled form). */
object MotionSpecs {
    /**
     * Dark theme outlines the shape with the theme border colour; light theme gives it an 8dp
     * shadow in black at 0.1 (ambient) and 0.14 (spot).
     */
    fun applyElevation(modifier: Modifier, shape: Shape): Modifier =
        if (AppTheme.current().isDark) modifier.border(LayoutConstants.smallWeight.dp, AppTheme.current().divider, shape)
        else modifier.shadow(8.dp, shape, false, Color.Black.copy(alpha = 0.1f), Color.Black.copy(alpha = 0.14f))

    val defaultSpringSpec: FiniteAnimationSpec<Float>
        get() = if (AnimationSpecs.isAnimationSkipped()) snap() else spring(1.0f, 1500.0f)
    val lowBouncySpringSpec: FiniteAnimationSpec<Float>
        get() = if (AnimationSpecs.isAnimationSkipped()) snap() else spring(0.85f, 440.0f)
}
