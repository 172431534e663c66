package ru.zaltelin.cds.presentation.screen.pdfview

import android.graphics.Rect
import android.graphics.RectF

// Переиспользуемые массивы для расчётов координат без аллокаций
internal class DrawBuffers {
    /**
     * Shared and overwritten by each call, so read results immediately.
     */
    val scaledXY = FloatArray(2)
    val convertXYResult = FloatArray(2)
    val percentXYResult = FloatArray(4)
    val rectF = RectF()
    val clipRect = Rect()
}
