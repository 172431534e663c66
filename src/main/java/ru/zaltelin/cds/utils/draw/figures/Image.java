/*
 * Places a bitmap at the start point and exports only that point.
 */
package ru.zaltelin.cds.utils.draw.figures;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import ru.zaltelin.cds.utils.draw.Figure;

public class Image extends Figure {

    private Bitmap image;

    public Image(Bitmap image, float x0, float y0) {
        super(x0, y0);
        this.image = image;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Anchors the bitmap's bottom centre at x0,y0; a 40×60 bitmap at 100,100 is drawn from
        // 80,40.
        canvas.drawBitmap(image, x0 - (image.getWidth() / 2f), y0 - image.getHeight(), paint);
    }

    @Override
    public void drawOnPdf(Canvas canvas, Paint paint) {
        draw(canvas, paint);
    }

    @Override
    public float[] generateOutputPoints() {
        return new float[]{x0, y0};
    }

    @Override
    public String getType() {
        // Empty type, which matches no DrawModes name, so the string factory would rebuild it as a
        // Rectangle.
        return "";
    }

    @Override
    public boolean isCompleted() {
        return true;
    }
}
