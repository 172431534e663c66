/*
 * Base for the annotation shapes. It holds a start point and an end point in canvas coordinates,
 * plus a pair of percentage coordinates. Each subclass draws itself on screen or on a PDF canvas
 * and exports its own points. One factory builds a shape from an integer mode and a start point;
 * the other rebuilds it from a stored type name and both points. isCompleted tests the end point
 * to tell whether a two-point shape has received its second point.
 */
package ru.zaltelin.cds.utils.draw;

import android.graphics.Canvas;
import android.graphics.Paint;

import ru.zaltelin.cds.utils.draw.figures.Arrow;
import ru.zaltelin.cds.utils.draw.figures.Circle;
import ru.zaltelin.cds.utils.draw.figures.Cross;
import ru.zaltelin.cds.utils.draw.figures.Free;
import ru.zaltelin.cds.utils.draw.figures.Line;
import ru.zaltelin.cds.utils.draw.figures.Rectangle;

public abstract class Figure {
    public float x0;
    public float y0;

    public float x1;
    public float y1;

    /**
     * Filled only by setPercentPoints; the draw methods of the shapes here use the absolute
     * fields.
     */
    public float xP0;
    public float yP0;

    public float xP1;
    public float yP1;

    public Figure(float x0, float y0) {
        setXY0(x0, y0);
    }

    public Figure(float x0, float y0, float x1, float y1) {
        setXY0(x0, y0);
        setXY1(x1, y1);
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract void drawOnPdf(Canvas canvas, Paint paint);

    /**
     * Starts a shape from its first point only. The end point stays 0,0 until setXY1 is called, so
     * the base isCompleted is false until then.
     */
    public static Figure create(int type, float x0, float y0) {
        switch (type) {
            case DrawModes.MODE_DRAW_ARROW:
                return new Arrow(x0, y0);
            case DrawModes.MODE_DRAW_LINE:
                return new Line(x0, y0);
            case DrawModes.MODE_DRAW_CIRCLE:
                return new Circle(x0, y0);
            case DrawModes.MODE_DRAW_CROSS:
                return new Cross(x0, y0);
            case DrawModes.MODE_DRAW_FREE:
                return new Free(x0, y0);
            default:
                return new Rectangle(x0, y0);
        }
    }

    /**
     * The type is lowercased first, so "Arrow" and "ARROW" both match. Any unknown string gives a
     * Rectangle, and a null type throws NullPointerException from toLowerCase.
     */
    public static Figure create(String type, float x0, float y0, float x1, float y1) {
        switch (type.toLowerCase()) {
            case DrawModes.ARROW_TYPE:
                return new Arrow(x0, y0, x1, y1);
            case DrawModes.LINE_TYPE:
                return new Line(x0, y0, x1, y1);
            case DrawModes.CIRCLE_TYPE:
                return new Circle(x0, y0, x1, y1);
            case DrawModes.CROSS_TYPE:
                return new Cross(x0, y0, x1, y1);
            case DrawModes.FREE_TYPE:
                return new Free(x0, y0, x1, y1);
            case DrawModes.RECTANGLE_TYPE:
            default:
                return new Rectangle(x0, y0, x1, y1);
        }
    }

    public abstract float[] generateOutputPoints();

    public abstract String getType();

    public void setXY0(float x0, float y0) {
        this.x0 = x0;
        this.y0 = y0;
    }

    public void setXY1(float x1, float y1) {
        this.x1 = x1;
        this.y1 = y1;
    }

    /**
     * Reads index 0 as x and index 1 as y of each array; an array shorter than two throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setPercentPoints(float[] point0, float[] point1) {
        this.xP0 = point0[0];
        this.yP0 = point0[1];

        this.xP1 = point1[0];
        this.yP1 = point1[1];
    }

    /**
     * Built from the arguments, not the stored percent fields; e.g. {10.0,20.0} and {30.5,40.0}
     * give "10.0,20.0,30.5,40.0".
     */
    public String generateOutputPercentPointsString(float[] point0, float[] point1) {
        return point0[0] + "," +
                point0[1] + "," +
                point1[0] + "," +
                point1[1];
    }

    /**
     * Zero doubles as the unset value, so an end point lying on x=0 or y=0 also counts as not
     * completed.
     */
    public boolean isCompleted() {
        return x1 != 0 && y1 != 0;
    }
}
