// Stand-in for the PDF viewer's com.github.barteksc.pdfviewer.listener.OnDrawListener.
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

public interface OnDrawListener {
    /** Draws over the current page; the canvas origin is the page's top-left corner. */
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
