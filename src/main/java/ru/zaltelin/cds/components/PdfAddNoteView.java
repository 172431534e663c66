/*
 * Places a marker image instead of drawing a figure. A touch creates an Image figure from
 * markerImage. 500 ms after lift, the marker moves to the lift point and the overlay is cleared,
 * without calling onFigureSaved.
 */
package ru.zaltelin.cds.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;

import ru.zaltelin.cds.utils.draw.figures.Image;

public class PdfAddNoteView extends PdfDrawView {

    private Bitmap markerImage;
    private static final int DELAY = 500;

    public Bitmap getMarkerImage() {
        return markerImage;
    }

    public PdfAddNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void touchStart(float x, float y) {
        figure = new Image(markerImage, x, y);
    }

    @Override
    public void touchUp(float x, float y) {
        // Handler() binds to the calling thread's looper, normally the UI thread that delivers
        // touches.
        new Handler().postDelayed(() -> {
            if (figure != null) {
                figure.setXY0(x, y);
                figure = null;
                clear();
            }
        }, DELAY);
    }

    public void setMarkerImage(Bitmap markerImage) {
        this.markerImage = markerImage;
    }
}
