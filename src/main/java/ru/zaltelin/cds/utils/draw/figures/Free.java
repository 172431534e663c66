/*
 * Freehand stroke that keeps a smoothed Path for display and a list of raw touches for export.
 * onDown resets the path and records the first touch. Each onMove adds a quadratic segment and
 * records the new touch.
 */
package ru.zaltelin.cds.utils.draw.figures;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import ru.zaltelin.cds.utils.draw.DrawModes;
import ru.zaltelin.cds.utils.draw.Figure;

public class Free extends Figure {

    public Path path = new Path();
    /**
     * Only the path is reset by onDown, so this list keeps growing across presses.
     */
    private List<Point> points = new ArrayList<>();

    public Free(float x0, float y0) {
        super(x0, y0);
    }

    public Free(float x0, float y0, float x1, float y1) {
        super(x0, y0, x1, y1);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void drawOnPdf(Canvas canvas, Paint paint) {
        draw(canvas, paint);
    }

    @Override
    public float[] generateOutputPoints() {
        // Flattens the touches into x,y pairs; e.g. touches 1,2 and 3,4 give {1,2,3,4}. With no
        // touches, as after the four-argument constructor, the array is empty.
        List<Float> l = new ArrayList<>();
        for (Point point : points) {
            l.add(point.x);
            l.add(point.y);
        }
        float[] arr = new float[l.size()];
        int i = 0;
        for (Float f : l) {
            arr[i++] = f;
        }

        return arr;
    }

    @Override
    public String getType() {
        return DrawModes.FREE_TYPE;
    }

    /**
     * Resets the path after drawing, so a later draw(canvas, paint) shows nothing until new
     * segments are added.
     */
    public void draw(Canvas canvas, Paint paint, float x, float y) {
        path.lineTo(x, y);
        canvas.drawPath(path, paint);
        path.reset();
    }

    public void onDown(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        points.add(new Point(x, y));
    }

    public void onMove(float x0, float y0, float x1, float y1) {
        // The previous touch is the control point and the midpoint is the end; e.g. previous 0,0
        // and new 10,20 curve to 5,10.
        path.quadTo(x0, y0, (x1 + x0) / 2, (y1 + y0) / 2);
        points.add(new Point(x1, y1));
    }

    @Override
    public boolean isCompleted() {
        return true;
    }

    private class Point {
        float x, y;

        Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
