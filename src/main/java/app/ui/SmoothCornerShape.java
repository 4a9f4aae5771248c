/*
 * Traces a closed Android Path whose corners are built from three curves instead of one plain arc.
 * f derives the corner geometry into a CornerArcParams from the converted radius and smoothness.
 * It then draws four straight edges with path.e and, between them, calls addArcSegment with one
 * offset function per corner that maps local corner coordinates into place. The two corners on the
 * y = 0 side follow startEnabled and the other two follow endEnabled. When the converted radius or
 * half the shorter side is not positive, f returns an n0.Y_2 built from (0, 0, mm, nn).
 */
package app.ui;

import android.graphics.Path;

public final class SmoothCornerShape implements n0.q0_2 {
    public final float radius;
    public final float smoothness;

    public final boolean startEnabled;

    public final boolean endEnabled;

    /**
     * Only bit 8 of i is read: i = 8 enables the two corners on the y = nn side, while i = 0
     * leaves them as plain meeting edges.
     */
    public SmoothCornerShape(int i, float f) {
        boolean z = (i & 8) != 0;
        this.radius = f;
        this.smoothness = 0.6f;
        this.startEnabled = true;
        this.endEnabled = z;
    }

    @Override
    public final n0.a0_2 f(long size, Z0.t_2 layoutDirection, Z0.e_2 density) {
        float mm = m0.k_2.d(size);
        float nn = m0.k_2.b(size);
        float roundedRadius = density.I(this.radius);
        float f3 = Math.min(mm, nn) / 2.0f;
        if (!(roundedRadius <= 0.0f) && !(f3 <= 0.0f)) {
            float coerceAtLeast = Z.r_2.s(Math.min(roundedRadius, f3), 0.0f);
            CornerArcParams arcParams;

            if (coerceAtLeast <= 0.0f) {
                arcParams = new CornerArcParams(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 90.0f);
            } else {
                float x = Z.r_2.x(this.smoothness, 0.0f, 1.0f);
                // Smoothing is capped by the room left beyond the radius, f3 / r − 1. With mm = nn
                // = 100 and r = 20 that room is 1.5, so a smoothness of 0.6 stays 0.6. When r
                // equals f3 the room is 0 and no smoothing applies.
                float coerceAtLeast2 = Z.r_2.s(Math.min(x, (f3 / coerceAtLeast) - 1.0f), 0.0f);
                float coerceAtMost = Math.min((1.0f + x) * coerceAtLeast, f3);
                // Stronger smoothing shrinks the circular arc and lengthens the curves around it
                float f5 = 90.0f * (1.0f - coerceAtLeast2);
                float f6 = (float) (Math.sin(Math.toRadians(f5 / 2.0f)) * coerceAtLeast * Math.sqrt(2.0));
                float tan = (float) (Math.tan(Math.toRadians((90.0f - f5) / 2.0f / 2.0f)) * coerceAtLeast);
                double angle = coerceAtLeast2 * 45.0f;
                float cos = (float) (Math.cos(Math.toRadians(angle)) * tan);
                float sideTan = (float) (Math.tan(Math.toRadians(angle)) * cos);
                // Worked with r = 20 and smoothing 0.6: coerceAtMost is 32, f5 is 36, f6 is about
                // 8.74, tan about 4.80, cos about 4.28 and sideTan about 2.18. That leaves f8 at
                // about 16.8, split into 2·f9 and f9.
                float f8 = coerceAtMost - f6 - cos - sideTan;
                float f9 = f8 / 3.0f;
                arcParams = new CornerArcParams(2.0f * f9, f9, cos, sideTan, coerceAtMost, f6, coerceAtLeast, f5);
            }
            n0.k_2 path = n0.k0_2.h();

            float f10 = arcParams.extent;
            float f11 = this.startEnabled ? f10 : 0.0f;
            float f12 = this.startEnabled ? f10 : 0.0f;
            float f13 = this.endEnabled ? f10 : 0.0f;
            float f14 = this.endEnabled ? f10 : 0.0f;
            Path androidPath = path.a;
            androidPath.moveTo(f11, 0.0f);
            path.e(mm - f12, 0.0f);
            // CornerOffsetFunction mode 0 sends (0, 0) to (mm − f10, 0), where the previous path.e
            // stops, and sends (f10, f10) to (mm, f10), where the next one starts. The other three
            // offset functions line up with their edges in the same way.
            addArcSegment(arcParams, path, f10, new CornerOffsetFunction(mm, f10, 0), this.startEnabled);
            path.e(mm, nn - f13);
            addArcSegment(arcParams, path, f10, new EdgeOffsetFunction(mm, nn, f10), this.endEnabled);
            path.e(f14, nn);
            addArcSegment(arcParams, path, f10, new CornerOffsetFunction(f10, nn, 1), this.endEnabled);
            path.e(0.0f, f11);
            addArcSegment(arcParams, path, f10, new EdgeDistanceFunction(f10), this.startEnabled);
            androidPath.close();
            return new n0.X_2(path);
        }
        return new n0.Y_2(new m0.g_2(0.0f, 0.0f, mm, nn));
    }

    public final boolean equals(Object obj) {
        if (obj instanceof SmoothCornerShape) {
            SmoothCornerShape smoothCornerShape = (SmoothCornerShape) obj;
            float f = smoothCornerShape.radius;
            if (Z0.i_2.a(this.radius, f) && smoothness == smoothCornerShape.smoothness && startEnabled == smoothCornerShape.startEnabled && endEnabled == smoothCornerShape.endEnabled) {
                return true;
            }
        }

        return false;
    }

    public final int hashCode() {
        return Boolean.hashCode(this.endEnabled) + m.G0.c(m.G0.a(smoothness, Float.hashCode(this.radius) * 31, 31), 31, this.startEnabled);
    }

    // Draws one smoothed corner: curve in, circular arc as a cubic, curve out
    public static final void addArcSegment(CornerArcParams arcParams, n0.k_2 path, float f, m2.e_2 offsetTransform, boolean flag) {
        // A disabled corner adds nothing, and the next path.e continues straight from where the
        // last edge ended.
        if (!flag) {
            return;
        }
        float x0 = arcParams.leadLength;
        long p_1 = ((m0.e_2) offsetTransform.invoke(x0, 0.0f)).a;
        float f4 = x0 + arcParams.handleLength;
        long p_2 = ((m0.e_2) offsetTransform.invoke(f4, 0.0f)).a;
        float x1 = f4 + arcParams.curveWidth;
        long p_3 = ((m0.e_2) offsetTransform.invoke(x1, arcParams.curveHeight)).a;
        path.c(m0.e_2.d(p_1), m0.e_2.e(p_1), m0.e_2.d(p_2), m0.e_2.e(p_2), m0.e_2.d(p_3), m0.e_2.e(p_3));

        float g = arcParams.radius;
        float f8 = f - g;
        float f9 = x1 + arcParams.arcLength;
        float f10 = arcParams.curveHeight;
        float h = arcParams.arcLength + f10;
        // The control distance is 4/3 · tan(arcAngle / 4) · radius: about 11.05 for an arcAngle of
        // 90 and a radius of 20, and about 4.22 for an arcAngle of 36.
        float strokeWidth1 = (float) Math.tan((float) Math.toRadians(arcParams.arcAngle) / 4.0f) * 1.3333334f * g;

        // Both directions are measured from (f − radius, radius) to the arc's start (x1,
        // curveHeight) and its end (f9, h). Control points then move along them by strokeWidth1,
        // forward from the start and backward from the end.
        long unitDir1 = unitDirection(f8, g, x1, f10);
        long unitDir2 = unitDirection(f8, g, f9, h);

        long p_5 = ((m0.e_2) offsetTransform.invoke(
                (m0.e_2.d(unitDir1) * strokeWidth1) + x1,
                (m0.e_2.e(unitDir1) * strokeWidth1) + f10))
                .a;
        long p_6 = ((m0.e_2) offsetTransform.invoke(
                f9 - (m0.e_2.d(unitDir2) * strokeWidth1),
                h - (m0.e_2.e(unitDir2) * strokeWidth1)))
                .a;
        long p_7 = ((m0.e_2) offsetTransform.invoke(f9, h)).a;
        path.c(m0.e_2.d(p_5), m0.e_2.e(p_5), m0.e_2.d(p_6), m0.e_2.e(p_6), m0.e_2.d(p_7), m0.e_2.e(p_7));

        float f13 = f9 + f10;
        float f14 = h + arcParams.curveWidth;
        float f15 = h + arcParams.handleLength + arcParams.curveWidth;
        long p_8 = ((m0.e_2) offsetTransform.invoke(f13, f14)).a;
        long p_9 = ((m0.e_2) offsetTransform.invoke(f13, f15)).a;
        long p_10 = ((m0.e_2) offsetTransform.invoke(f, f)).a;
        path.c(m0.e_2.d(p_8), m0.e_2.e(p_8), m0.e_2.d(p_9), m0.e_2.e(p_9), m0.e_2.d(p_10), m0.e_2.e(p_10));
    }

    // Unit vector perpendicular to the direction from (f, f2) to (f3, f4)
    public static final long unitDirection(float f, float f2, float f3, float f4) {
        float f5 = f3 - f;
        float f6 = f4 - f2;
        // Example: from (0, 0) to (3, 4) the length is 5, and with that length as f7 the values
        // passed to Z0.a_2.e are (−0.8, 0.6).
        float f7 = Z.r_2.s((float) Math.sqrt((f6 * f6) + (f5 * f5)), 1.0E-6f);
        return Z0.a_2.e((-f6) / f7, f5 / f7);
    }
}
