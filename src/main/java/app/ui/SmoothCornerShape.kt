/*
 * Builds a Compose outline for a rounded rectangle whose corners ease into the edges.
 * createOutline converts the dp radius to pixels and computes one CornerArcParams shared by all
 * four corners. It then traces the edges clockwise from the top. For each corner, corner() gets a
 * lambda that maps local coordinates (distance along the edge, distance inward) onto that corner.
 * The top corners follow startEnabled and the bottom corners follow endEnabled. A disabled corner
 * leaves its two edges meeting square.
 */
package app.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Source form of SmoothCornerShape (the Java file is its compiled form): a rounded rectangle whose
 * corners ease into the edges. Only bit 8 of [flags] is read, and it enables the end corners; start
 * corners and smoothness 0.6 are fixed.
 */
class SmoothCornerShape(flags: Int, val radius: Dp) : Shape {
    val smoothness = 0.6f
    val startEnabled = true
    val endEnabled = (flags and 8) != 0

    /**
     * All lengths are in pixels within one corner's square of side extent.
     */
    private class CornerArcParams(
        val leadLength: Float, val handleLength: Float, val curveWidth: Float, val curveHeight: Float,
        val extent: Float, val arcLength: Float, val radius: Float, val arcAngle: Float,
    )

    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val w = size.width
        val h = size.height
        val r = with(density) { radius.toPx() }
        val half = min(w, h) / 2f
        /**
         * A non-positive radius or an empty size yields a plain rectangle.
         */
        if (r <= 0f || half <= 0f) return Outline.Rectangle(Rect(0f, 0f, w, h))
        val rr = min(r, half).coerceAtLeast(0f)
        val p = if (rr <= 0f) CornerArcParams(0f, 0f, 0f, 0f, 0f, 0f, 0f, 90f) else {
            val x = smoothness.coerceIn(0f, 1f)
            // Smoothing is capped by how much room the side leaves. With w = h = 100 and r = 20, s
            // = min(0.6, 50/20 - 1) = 0.6. When r reaches half the side, s falls to 0 and the
            // corner is a plain quarter arc.
            val s = min(x, half / rr - 1f).coerceAtLeast(0f)
            val extent = min((1f + x) * rr, half)
            // Stronger smoothing shrinks the circular arc and lengthens the curves around it.
            val arcAngle = 90f * (1f - s)
            val arcLength = (sin(Math.toRadians(arcAngle / 2.0)) * rr * sqrt(2.0)).toFloat()
            val t = (tan(Math.toRadians((90.0 - arcAngle) / 2.0 / 2.0)) * rr).toFloat()
            val angle = s * 45.0
            val curveWidth = (cos(Math.toRadians(angle)) * t).toFloat()
            val curveHeight = (tan(Math.toRadians(angle)) * curveWidth).toFloat()
            // In the r = 20 example, extent is 32, arcLength about 8.74, curveWidth about 4.28 and
            // curveHeight about 2.18. That leaves third ≈ 5.6, so the lead is about 11.2 and the
            // handle about 5.6.
            val third = (extent - arcLength - curveWidth - curveHeight) / 3f
            CornerArcParams(2f * third, third, curveWidth, curveHeight, extent, arcLength, rr, arcAngle)
        }
        val path = Path()
        val e = p.extent
        /**
         * If a corner is off, its edges run to the rectangle's corner and corner() draws nothing.
         */
        val s0 = if (startEnabled) e else 0f
        val e0 = if (endEnabled) e else 0f
        path.moveTo(s0, 0f)
        path.lineTo(w - s0, 0f)
        /**
         * Each corner starts at local (0, 0) on the incoming edge and ends at local (extent,
         * extent), on the next edge.
         */
        corner(p, path, e, startEnabled) { a, b -> Offset(w - e + a, b) }
        path.lineTo(w, h - e0)
        corner(p, path, e, endEnabled) { a, b -> Offset(w - b, h - e + a) }
        path.lineTo(e0, h)
        corner(p, path, e, endEnabled) { a, b -> Offset(e - a, h - b) }
        path.lineTo(0f, s0)
        corner(p, path, e, startEnabled) { a, b -> Offset(b, e - a) }
        path.close()
        return Outline.Generic(path)
    }

    /** One smoothed corner: curve in, circular arc as a cubic, curve out. */
    private fun corner(p: CornerArcParams, path: Path, f: Float, on: Boolean, at: (Float, Float) -> Offset) {
        if (!on) return
        val x0 = p.leadLength
        val x1 = x0 + p.handleLength + p.curveWidth
        path.cubic(at(x0, 0f), at(x0 + p.handleLength, 0f), at(x1, p.curveHeight))
        val g = p.radius
        val cx = f - g
        val x2 = x1 + p.arcLength
        val y2 = p.arcLength + p.curveHeight
        // This is the usual cubic control length for a circular arc: 4/3 · tan(angle/4) · radius.
        val k = tan(Math.toRadians(p.arcAngle.toDouble()).toFloat() / 4f) * 1.3333334f * g
        // The arc's centre is at local (f - radius, radius). The perpendicular of each radius
        // gives the tangent there, which aligns the control points with the circle.
        val d1 = unitDirection(cx, g, x1, p.curveHeight)
        val d2 = unitDirection(cx, g, x2, y2)
        path.cubic(at(d1.x * k + x1, d1.y * k + p.curveHeight), at(x2 - d2.x * k, y2 - d2.y * k), at(x2, y2))
        val x3 = x2 + p.curveHeight
        path.cubic(at(x3, y2 + p.curveWidth), at(x3, y2 + p.handleLength + p.curveWidth), at(f, f))
    }

    private fun Path.cubic(a: Offset, b: Offset, c: Offset) = cubicTo(a.x, a.y, b.x, b.y, c.x, c.y)

    /** Unit vector perpendicular to the direction from (x0, y0) to (x1, y1). */
    private fun unitDirection(x0: Float, y0: Float, x1: Float, y1: Float): Offset {
        val dx = x1 - x0
        val dy = y1 - y0
        // The floor keeps coincident points from dividing by zero.
        val len = sqrt(dy * dy + dx * dx).coerceAtLeast(1.0E-6f)
        return Offset(-dy / len, dx / len)
    }

    /**
     * Shapes compare by their drawn properties, and hashCode hashes the same four fields.
     */
    override fun equals(other: Any?): Boolean = other is SmoothCornerShape && other.radius == radius &&
        other.smoothness == smoothness && other.startEnabled == startEnabled && other.endEnabled == endEnabled

    override fun hashCode(): Int = ((radius.hashCode() * 31 + smoothness.hashCode()) * 31 + startEnabled.hashCode()) * 31 + endEnabled.hashCode()
}
