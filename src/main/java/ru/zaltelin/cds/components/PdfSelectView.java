package ru.zaltelin.cds.components;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Selection overlay on a PDF page: the drawing view in select mode.
 */
public class PdfSelectView extends PdfDrawView {

    public PdfSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSelectMode(true);
    }
}
