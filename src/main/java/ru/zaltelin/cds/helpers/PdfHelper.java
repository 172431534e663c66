/*
 * Geometry helpers for a PDFView: bounding boxes of point lists, segment and circle hit tests
 * against rectangles, and conversions between percentages, view coordinates and the viewer's real
 * scale. Percentages run from 0 to 100 as fractions of the view width or height. getScaledXY turns
 * a touch point into real-scale page coordinates by undoing the current scroll offset.
 */
package ru.zaltelin.cds.helpers;

import android.graphics.RectF;

import com.github.barteksc.pdfviewer.PDFView;

public class PdfHelper {
    /**
     * points holds x,y pairs, and each coordinate is rounded to one decimal before it widens the
     * box, so 1.26 counts as 1.3. An odd trailing value is ignored. With no pairs, the box keeps
     * its infinite start values, which sort() then swaps.
     */
    public static void pointsSort(float[] points, RectF rect) {
        rect.set(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);

        for (int i = 1; i < points.length; i += 2) {
            float x = (float)Math.round(points[i - 1] * 10f) / 10f;
            float y = (float)Math.round(points[i] * 10f) / 10f;
            if (x < rect.left) {
                rect.left = x;
            }
            if (y < rect.top) {
                rect.top = y;
            }
            if (x > rect.right) {
                rect.right = x;
            }
            if (y > rect.bottom) {
                rect.bottom = y;
            }
        }

        rect.sort();
    }

    // Clips the segment to the rectangle's x-range, then checks its y-range against the rectangle
    public static boolean lineIntersection(float rectLeft, float rectTop, float rectRight, float rectBottom, float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;

        float ax1 = x1;
        float ax2 = x2;
        if (x1 > x2) {
            ax1 = x2;
            ax2 = x1;
        }
        if (ax2 > rectRight)
            ax2 = rectRight;
        if (ax1 < rectLeft)
            ax1 = rectLeft;
        if (ax1 > ax2)
            return false;

        // Vertical segments skip this step and keep their own y values. Otherwise the line y = a*x
        // + b is evaluated at the clipped ends, so a segment from (0,0) to (10,10) against left 2
        // and right 4 gets the y-range 2..4.
        if (Math.abs(dx) > 0.0000001f) {
            float a = (y2 - y1) / dx;
            float b = y1 - a * x1;
            y1 = a * ax1 + b;
            y2 = a * ax2 + b;
        }

        float ay1 = y1;
        float ay2 = y2;
        if (y1 > y2) {
            ay1 = y2;
            ay2 = y1;
        }
        if (ay2 > rectBottom)
            ay2 = rectBottom;
        if (ay1 < rectTop)
            ay1 = rectTop;

        // True when the clipped y-range overlaps top..bottom; touching edges count as overlapping.
        return ay1 <= ay2;
    }

    public static void convertPercentsToXY(float xP, float yP, float viewWidth, float viewHeight, float realScale, float[] result) {
        result[0] = convertPercentOnePoint(xP, viewWidth, realScale);
        result[1] = convertPercentOnePoint(yP, viewHeight, realScale);
    }

    /**
     * Clamps the centre into the rectangle to find its nearest point, then compares the squared
     * distance with the squared radius; a circle that only touches the edge does not count. A
     * centre at (0,0) with radius 2 and a rectangle starting at (1,1) gives 2 < 4, so the result
     * is true.
     */
    public static boolean circleIntersect(float CircleX, float CircleY, float RectX, float RectY,
                                          float RectWidth, float RectHeight, float CircleRadius) {


        float DeltaX = CircleX - Math.max(RectX, Math.min(CircleX, RectX + RectWidth));
        float DeltaY = CircleY - Math.max(RectY, Math.min(CircleY, RectY + RectHeight));

        return (DeltaX * DeltaX + DeltaY * DeltaY) < (CircleRadius * CircleRadius);
    }

    /**
     * For x = 50, viewW = 200 and realScale = 2, the result is 200.
     */
    public static float convertPercentOnePoint(float x, float viewW, float realScale) {
        return (((x * viewW) / 100) * realScale);
    }

    /**
     * The inverse of convertPercentsToXY without the scale: 100 px in a 400 px wide view gives 25.
     */
    public static void convertXYP(float xD, float yD, float viewWidth, float viewHeight, float[] result) {
        result[0] = (xD / viewWidth) * 100;
        result[1] = (yD / viewHeight) * 100;
    }

    /**
     * The offsets are negative while scrolled, so subtracting them turns a view point into a page
     * position before scaling.
     */
    public static void getScaledXY(PDFView pdfView, float x, float y, float[] result) {
        result[0] = pdfView.toRealScale(-pdfView.getCurrentXOffset() + x);
        result[1] = pdfView.toRealScale(-pdfView.getCurrentYOffset() + y);
    }
}
