package app.ui

/** Window width classes of [WindowSizeClass]. */
enum class WidthSizeClass { Compact, Medium, Expanded }
