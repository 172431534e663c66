/*
 * Circle centred on the start point, whose radius is the distance to a second point.
 */
package ru.zaltelin.cds.utils.draw.figures;

import android.graphics.Canvas;
import android.graphics.Paint;

import ru.zaltelin.cds.utils.draw.DrawModes;
import ru.zaltelin.cds.utils.draw.Figure;

public class Circle extends Figure {
    public float radius;

    public Circle(float x0, float y0) {
        super(x0, y0);
    }

    /**
     * The second point only sets the radius; x1 and y1 stay 0.
     */
    public Circle(float x0, float y0, float x1, float y1) {
        super(x0, y0);
        this.setRadius(x0, y0, x1, y1);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawCircle(x0, y0, radius, paint);
    }

    @Override
    public void drawOnPdf(Canvas canvas, Paint paint) {
        draw(canvas, paint);
    }

    @Override
    public float[] generateOutputPoints() {
        // Exports three values, the centre and the radius, unlike the four-value shapes.
        return new float[]{x0, y0, radius};
    }

    @Override
    public String getType() {
        return DrawModes.CIRCLE_TYPE;
    }

    public void setRadius(float x0, float y0, float x1, float y1) {
        this.radius = calcRadius(x0, y0, x1, y1);
    }

    public float calcRadius(float x0, float y0, float x1, float y1) {
        // Euclidean distance; e.g. centre 0,0 and edge point 3,4 give radius 5.
        return (float) Math.sqrt(Math.pow(x1 - x0, 2) + Math.pow(y1 - y0, 2));
    }

    @Override
    public boolean isCompleted() {
        return true;
    }
}
