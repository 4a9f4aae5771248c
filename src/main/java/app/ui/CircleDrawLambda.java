/*
 * Draws a rounded rectangle over the canvas in the card color with alpha 0.22. The corner radius
 * is half the shorter side of the canvas, so the result is a pill or a circle; for example, a 40
 * by 100 canvas gets radius 20.
 */
package app.ui;

import app.draw.CanvasScope;
import app.function.Function1;
import app.geometry.SizeUtils;
import app.graphics.ColorUtils;
import app.layout.Comparators;
import app.lang.Unit;

public final class CircleDrawLambda implements Function1 {
    public final long cardColor;

    public CircleDrawLambda(long cardColor) {
        this.cardColor = cardColor;
    }

    @Override
    public final Object invoke(Object p1) {
        CanvasScope canvas = (CanvasScope)p1;
        long offset = ColorUtils.copyAlpha(0.22F, cardColor);
        // Corner radius of half the shorter side gives a pill/circle shape
        float min = SizeUtils.minDimension(canvas.getSize()) / 2.0F;
        CanvasScope.drawRoundRect(canvas, offset, 0L, 0L, Comparators.cornerRadius(min, min), null, 246);
        return Unit.INSTANCE;
    }
}
