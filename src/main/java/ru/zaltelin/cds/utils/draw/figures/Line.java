/*
 * Straight segment between the start and end points, exported as those four coordinates.
 */
package ru.zaltelin.cds.utils.draw.figures;

import android.graphics.Canvas;
import android.graphics.Paint;

import ru.zaltelin.cds.utils.draw.DrawModes;
import ru.zaltelin.cds.utils.draw.Figure;

public class Line extends Figure {
    public Line(float x0, float y0) {
        super(x0, y0);
    }

    public Line(float x0, float y0, float x1, float y1) {
        super(x0, y0, x1, y1);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The same call serves both screen and PDF drawing.
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    @Override
    public void drawOnPdf(Canvas canvas, Paint paint) {
        draw(canvas, paint);
    }

    @Override
    public float[] generateOutputPoints() {
        return new float[]{x0, y0, x1, y1};
    }

    @Override
    public String getType() {
        return DrawModes.LINE_TYPE;
    }
}
