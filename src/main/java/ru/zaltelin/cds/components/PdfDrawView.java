/*
 * Transparent drawing overlay for a page. Touches go through onTouchEvent to touchStart, touchMove
 * and touchUp, which build one Figure whose kind is chosen by viewMode. dispatchDraw paints that
 * figure over the child views once it reports completion. On lift, the figure goes to the
 * onFigureSaved hook and the overlay bitmap is recreated. When zoom is on and a subclass supplies
 * createSnapshot, a magnifier circle shows that snapshot at double scale above the finger.
 */
package ru.zaltelin.cds.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import ru.zaltelin.cds.activities.BaseActivity;
import ru.zaltelin.cds.utils.draw.Figure;
import ru.zaltelin.cds.utils.draw.figures.Arrow;
import ru.zaltelin.cds.utils.draw.figures.Circle;
import ru.zaltelin.cds.utils.draw.figures.Free;

public class PdfDrawView extends RelativeLayout {

    /**
     * Moves shorter than 4 px on both axes are ignored for shaping the figure; 8 px is the
     * threshold for refreshing the magnifier.
     */
    public static final float TOUCH_TOLERANCE = 4;
    public static final float TOUCH_ZOOM_TOLERANCE = 8;
    /**
     * The magnifier is a 150 px radius circle drawn 200 px above the finger, so the finger does
     * not hide it.
     */
    private static final float ZOOM_RADIUS = 150;
    private static final float ZOOM_Y_OFFSET = 200;
    private static final float SHADER_SHADOW_RADIUS = 14;

    public BaseActivity activity;
    // 0 disables drawing and touch handling
    int viewMode = 0;
    boolean cleared = false;
    boolean zoomEnabled = false;

    /**
     * x and y hold the reference point for the tolerance check: the down point, or the last
     * accepted point in modes 1 and 6. zoomX and zoomY hold the raw latest touch.
     */
    float x, y;
    int w, h;
    float zoomX, zoomY;

    Paint paint, pointPaint;
    Canvas canvas;
    Bitmap bitmap;
    Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
    Figure figure;

    Bitmap tapZoomBitmap;
    BitmapShader shader;
    Matrix matrix;
    Paint shaderPaint;

    public PdfDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private boolean isSelectMode = false;

    /**
     * Swaps the stroke paint between half-transparent gray (alpha 128) and opaque red, then
     * redraws so a completed figure picks up the new color.
     */
    public void setSelectMode(boolean v) {
        isSelectMode = v;
        if (v) {
            paint.setColor(Color.parseColor("#80808080"));
            paint.setAlpha(128);
        } else {
            paint.setColor(Color.RED);
            paint.setAlpha(255);
        }
        invalidate();
    }

    public void disableZoom() {
        zoomEnabled = false;
        tapZoomBitmap = null;
        shaderPaint = null;
    }

    public void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setDrawStrokeColor(Color.RED);
        setDrawStrokeWidth((int) 8);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setDither(true);
        pointPaint.setStyle(Paint.Style.STROKE);
        pointPaint.setStrokeJoin(Paint.Join.ROUND);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        pointPaint.setStrokeWidth(4);
        pointPaint.setColor(Color.BLACK);
    }

    /**
     * A null bitmap only resets tapZoomBitmap. Otherwise a clamped shader over the snapshot, a
     * fresh identity matrix and a yellow-shadowed paint are built, so scale never accumulates
     * across calls.
     */
    public void initTapCircle(Bitmap b) {

        tapZoomBitmap = b;

        if (tapZoomBitmap != null) {

            shader = new BitmapShader(
                    tapZoomBitmap,
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP
            );

            matrix = new Matrix();

            shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shaderPaint.setShader(shader);
            shaderPaint.setShadowLayer(SHADER_SHADOW_RADIUS, 0, 0, Color.YELLOW);
            setLayerType(LAYER_TYPE_SOFTWARE, shaderPaint);
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the overlay with a blank bitmap at the stored size and marks it cleared, so the
     * next draw shows only that bitmap. Before the first size change, w and h are 0 and only a
     * redraw happens.
     */
    public void clear() {
        cleared = true;
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        this.w = w;
        this.h = h;

        // Bitmap.createBitmap throws on a zero width or height, hence the guard.
        if (w > 0 && h > 0) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }
    }

    /**
     * Drawn after the children, so the overlay sits on top. A cleared frame draws the blank bitmap
     * and resets the flag, skipping the magnifier and figure once; otherwise the magnifier with
     * its 40 px crosshair and any completed figure are drawn.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {

        super.dispatchDraw(canvas);
        if (bitmap != null) {
            if (cleared) {
                canvas.drawBitmap(bitmap, 0, 0, null);
                cleared = false;
            } else {
                canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

                if (zoomEnabled && shaderPaint != null) {
                    canvas.drawCircle(zoomX, zoomY - ZOOM_Y_OFFSET, ZOOM_RADIUS, shaderPaint);
                    canvas.drawLine(zoomX - 20, zoomY - ZOOM_Y_OFFSET, zoomX + 20,
                            zoomY - ZOOM_Y_OFFSET, pointPaint);
                    canvas.drawLine(zoomX, zoomY - ZOOM_Y_OFFSET - 20, zoomX,
                            zoomY - ZOOM_Y_OFFSET + 20, pointPaint);
                }

                if (figure != null && figure.isCompleted()) {
                    figure.draw(canvas, paint);
                }
            }
        }
    }

    /**
     * The default returns null, which leaves zoom with no image; subclasses supply the page
     * snapshot.
     */
    protected Bitmap createSnapshot() {
        return null;
    }

    protected void onFigureSaved(Figure figure) {
        // override me!!!!
    }

    public void touchStart(float x, float y) {

        if (zoomEnabled) {
            initTapCircle(createSnapshot());
        }

        // Figure.create must return an Arrow for mode 1 and a Free for mode 6, or the casts below
        // throw ClassCastException.
        figure = Figure.create(getViewMode(), x, y);
        switch (getViewMode()) {
            case 1:
                Arrow a = (Arrow) figure;
                a.onDown(x, y);
                break;
            case 6:
                Free f = (Free) figure;
                f.onDown(x, y);
                break;
        }
        this.x = x;
        this.y = y;
    }

    public void touchMove(float x, float y) {

        if (figure == null) {
            return;
        }

        float dx = Math.abs(x - this.x);
        float dy = Math.abs(y - this.y);
        // Modes 2, 4 and 5 move the end point and mode 7 moves the start, all measured against the
        // down point. Mode 3 sizes a circle from the down point. Modes 1 and 6 extend a path and
        // advance the reference point. Example: a down at (100,100) and a move to (102,103) change
        // nothing.
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            switch (getViewMode()) {
                case 1:
                    Arrow t = (Arrow) figure;
                    t.onMove(x, y);
                    this.x = x;
                    this.y = y;
                    break;
                case 2:
                case 4:
                case 5:
                    figure.setXY1(x, y);
                    break;
                case 3:
                    ((Circle) figure).setRadius(this.x, this.y, x, y);
                    break;
                case 6:
                    Free f = (Free) figure;
                    f.onMove(this.x, this.y, x, y);
                    this.x = x;
                    this.y = y;
                    break;
                case 7:
                    figure.setXY0(x, y);
                    break;
            }
        }

        // After a rebuild, the matrix doubles around (zoomX, zoomY+200). The finger point (zx, zy)
        // maps to (zx, zy+200) + 2·(0,-200) = (zx, zy-200), the magnifier centre, so the circle
        // shows the area under the finger at twice its size.
        if (zoomEnabled && (dx >= TOUCH_ZOOM_TOLERANCE || dy >= TOUCH_ZOOM_TOLERANCE)) {
            initTapCircle(createSnapshot());
            if (tapZoomBitmap != null) {
                matrix.postScale(2f, 2f, zoomX, zoomY + ZOOM_Y_OFFSET);
                shaderPaint.getShader().setLocalMatrix(matrix);
            }
        }
    }

    public void touchUp(float x, float y) {

        if (figure != null) {

            // Modes 1 to 5 take the lift point as the end point; modes 6 and 7 keep their last
            // move.
            switch (getViewMode()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    figure.setXY1(x, y);
                    break;
            }

            // The hook runs before figure is nulled and the bitmap cleared, so overrides see the
            // finished figure.
            onFigureSaved(figure);

            figure = null;
            tapZoomBitmap = null;
            clear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false lets mode-0 touches reach other views; returning true in the other modes
        // keeps the move and up events coming.
        if (viewMode == 0) {
            return false;
        }

        float x = event.getX();
        float y = event.getY();

        zoomX = x;
        zoomY = y;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                touchStart(x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                break;

            case MotionEvent.ACTION_UP:
                performClick();
                touchUp(x, y);
                break;
        }

        invalidate();
        return true;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    public void setDrawStrokeColor(int color) {
        paint.setColor(color);
    }

    public void setDrawStrokeWidth(int width) {
        this.paint.setStrokeWidth(width);
    }

    public Paint getPaint() {
        return paint;
    }

    public void enableZoom() {
        zoomEnabled = true;
    }
}
