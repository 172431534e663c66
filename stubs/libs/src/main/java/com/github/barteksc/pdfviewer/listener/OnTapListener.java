// Stand-in for the PDF viewer's com.github.barteksc.pdfviewer.listener.OnTapListener.
package com.github.barteksc.pdfviewer.listener;

import android.view.MotionEvent;

public interface OnTapListener {
    /** Returns true when the tap is consumed. */
    boolean onTap(MotionEvent e);
}
