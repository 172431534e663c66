/*
 * Arrow made of a straight shaft from the start point to the end point plus a triangular head kept
 * in a Path. The head needs startPoint and endPoint, which only onDown creates. Therefore onDown
 * must run before onMove and the four-argument draw, and drawOnPdf replays that order from the
 * stored coordinates.
 */
package ru.zaltelin.cds.utils.draw.figures;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import ru.zaltelin.cds.utils.draw.DrawModes;
import ru.zaltelin.cds.utils.draw.Figure;

public class Arrow extends Figure {
    public Path path = new Path();
    private PointF startPoint;
    private PointF endPoint;

    public Arrow(float x0, float y0) {
        super(x0, y0);
    }

    public Arrow(float x0, float y0, float x1, float y1) {
        super(x0, y0, x1, y1);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawLine(x0, y0, x1, y1, paint);
        canvas.drawPath(path, paint);
    }

    @Override
    public void drawOnPdf(Canvas canvas, Paint paint) {
        // Replays the gesture so the head is built from x0,y0 toward x1,y1 before drawing.
        onDown(x0, y0);
        onMove(x1, y1);
        draw(canvas, paint, x1, y1);
    }

    @Override
    public float[] generateOutputPoints() {
        return new float[]{x0, y0, x1, y1};
    }

    @Override
    public String getType() {
        return DrawModes.ARROW_TYPE;
    }

    /**
     * Example: start 0,0 and end 100,0 give dx=100, dy=0, side points 90,-10 and 90,10, and the
     * tip at 100,0. The path is not reset here, so each call adds another triangle until onDown
     * resets it.
     */
    public void draw(Canvas canvas, Paint paint, float x, float y) {
        float dx = endPoint.x - startPoint.x;
        float dy = endPoint.y - startPoint.y;

        // Arrowhead triangle: two side points at 90% of the shaft, offset perpendicular by 10%
        float point2X = startPoint.x + (dx * 0.9f + dy * 0.1f);
        float point2Y = startPoint.y + (dy * 0.9f - dx * 0.1f);

        float point3X = endPoint.x;
        float point3Y = endPoint.y;

        float point4X = startPoint.x + (dx * 0.9f - dy * 0.1f);
        float point4Y = startPoint.y + (dy * 0.9f + dx * 0.1f);

        path.moveTo(point2X, point2Y);
        path.lineTo(point3X, point3Y);
        path.lineTo(point4X, point4Y);
        path.lineTo(point2X, point2Y);
        path.lineTo(point2X, point2Y);

        draw(canvas, paint);

        // endPoint is set only after drawing, so this call's head uses the end point from the last
        // onMove.
        endPoint.x = x;
        endPoint.y = y;
    }

    /**
     * Before the first call, startPoint and endPoint are null, and the four-argument draw or
     * onMove would throw NullPointerException.
     */
    public void onDown(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        startPoint = new PointF(x, y);
        endPoint = new PointF(x, y);
    }

    public void onMove(float x, float y) {
        setXY1(x, y);
        endPoint.x = x;
        endPoint.y = y;
    }
}
