package app.ui

/** One type role of [Typography]: size and line height in sp, letter spacing in sp, weight 100-900. */
class TypeSpec(
    @JvmField val fontSize: Float,
    @JvmField val lineHeight: Float,
    @JvmField val letterSpacing: Float,
    @JvmField val weight: Int,
)
