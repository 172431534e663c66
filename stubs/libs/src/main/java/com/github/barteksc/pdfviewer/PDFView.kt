// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.PDFView. Page count and page sizes
// come from the real file, read with OpenPDF; pages are laid out one under another, fitted to the
// view's width, and can be scrolled, pinch- and double-tap-zoomed. Page content is not rendered:
// only the onDraw listener's layer is drawn.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.graphics.Canvas
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.RelativeLayout
import com.github.barteksc.pdfviewer.listener.OnDrawListener
import com.github.barteksc.pdfviewer.listener.OnTapListener
import com.lowagie.text.pdf.PdfReader
import com.shockwave.pdfium.util.SizeF
import java.io.FileInputStream
import java.io.InputStream

class PDFView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private val minZoom = 1f
    var maxZoom = 3f
    var zoom = 1f
        private set
    var currentXOffset = 0f
        private set
    var currentYOffset = 0f
        private set
    val currentPage: Int
        get() {
            var top = 0f
            val center = (height / 2f - currentYOffset) / zoom
            for (i in pages.indices) {
                top += getPageSize(i).height + spacing
                if (center < top) return i
            }
            return maxOf(pages.size - 1, 0)
        }

    private var pages = emptyList<SizeF>()
    private var spacing = 0
    private var doubletap = true
    private var drawListener: OnDrawListener? = null
    private var tapListener: OnTapListener? = null

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onSingleTapConfirmed(e: MotionEvent) = tapListener?.onTap(e) ?: false

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (!doubletap) return false
            zoomCenteredTo(if (zoom < 1.75f) 1.75f else if (zoom < maxZoom) maxZoom else minZoom, e.x, e.y)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
            moveTo(currentXOffset - dx, currentYOffset - dy)
            return true
        }
    })
    private val scaling = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(d: ScaleGestureDetector): Boolean {
            zoomCenteredTo(zoom * d.scaleFactor, d.focusX, d.focusY)
            return true
        }
    })

    init {
        setWillNotDraw(false)
    }

    fun fromUri(uri: Uri) = Configurator {
        if (uri.scheme == "file") FileInputStream(uri.path) else context.contentResolver.openInputStream(uri)!!
    }

    /** Size of a page at zoom 1: fitted to the view's width once laid out, in PDF points before. */
    fun getPageSize(index: Int): SizeF {
        val page = pages.getOrNull(index) ?: return SizeF(0f, 0f)
        val w = if (width > 0) width.toFloat() else page.width
        return SizeF(w, page.height * w / page.width)
    }

    fun toRealScale(size: Float) = size / zoom

    private fun zoomCenteredTo(newZoom: Float, x: Float, y: Float) {
        val z = newZoom.coerceIn(minZoom, maxZoom)
        val ratio = z / zoom
        zoom = z
        moveTo(x - (x - currentXOffset) * ratio, y - (y - currentYOffset) * ratio)
    }

    private fun moveTo(x: Float, y: Float) {
        val contentHeight = pages.indices.sumOf { getPageSize(it).height.toDouble() + spacing }.toFloat() * zoom
        currentXOffset = x.coerceIn(minOf(0f, width - width * zoom), 0f)
        currentYOffset = y.coerceIn(minOf(0f, height - contentHeight), 0f)
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaling.onTouchEvent(event)
        return gestures.onTouchEvent(event) || super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val listener = drawListener ?: return
        if (pages.isEmpty()) return
        val page = currentPage
        val top = (0 until page).sumOf { getPageSize(it).height.toDouble() + spacing }.toFloat()
        val size = getPageSize(page)
        val saved = canvas.save()
        canvas.translate(currentXOffset, currentYOffset + top * zoom)
        listener.onLayerDrawn(canvas, size.width * zoom, size.height * zoom, page)
        canvas.restoreToCount(saved)
    }

    inner class Configurator internal constructor(private val open: () -> InputStream) {
        private var spacing = 0
        private var doubletap = true
        private var onDraw: OnDrawListener? = null
        private var onTap: OnTapListener? = null

        /** Nothing is rendered, so there is nothing to antialias. */
        fun enableAntialiasing(enable: Boolean) = this
        fun enableDoubletap(enable: Boolean) = apply { doubletap = enable }
        /**
         * The value is used as pixels here, unlike AndroidPdfViewer, which takes the spacing in dp
         * and converts it.
         */
        fun spacing(px: Int) = apply { spacing = px }
        fun onDraw(listener: OnDrawListener) = apply { onDraw = listener }
        fun onTap(listener: OnTapListener) = apply { onTap = listener }

        /**
         * Reads the file synchronously on the calling thread, unlike AndroidPdfViewer, whose load
         * decodes the document in the background.
         */
        fun load() {
            this@PDFView.pages = try {
                open().use { input ->
                    val reader = PdfReader(input)
                    try {
                        (1..reader.numberOfPages).map { reader.getPageSizeWithRotation(it).let { r -> SizeF(r.width, r.height) } }
                    } finally {
                        reader.close()
                    }
                }
            } catch (e: Exception) {
                Log.e("PDFView", "cannot read the PDF", e)
                emptyList()
            }
            this@PDFView.spacing = spacing
            this@PDFView.doubletap = doubletap
            drawListener = onDraw
            tapListener = onTap
            zoom = minZoom
            moveTo(0f, 0f)
        }
    }
}
