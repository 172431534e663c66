package ru.zaltelin.cds.components

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import ru.zaltelin.cds.utils.draw.Figure

/** PdfDrawView для Compose: snapshot через лямбду, колбэк onFigureSaved. */
class ComposePdfDrawView(
    context: Context,
    attrs: AttributeSet? = null,
) : PdfDrawView(context, attrs) {

    /** Колбэк предоставления итоговой фигуры. */
    var onFigureSavedCallback: ((Figure) -> Unit)? = null

    /** Bitmap снимок холста — предоставляется из Compose. */
    var snapshotProvider: (() -> Bitmap?)? = null

    override fun createSnapshot(): Bitmap? = snapshotProvider?.invoke()

    override fun onFigureSaved(figure: Figure) {
        onFigureSavedCallback?.invoke(figure)
    }

    override fun touchUp(x: Float, y: Float) {
        // With no figure in progress the lift is ignored, so nothing is saved and no state is
        // reset.
        val f = figure ?: return
        // В режимах 1–5 фиксируем вторую точку фигуры
        when (viewMode) {
            1, 2, 3,
            4, 5 -> f.setXY1(x, y)
        }
        // The figure is handed out before its reference is dropped and the canvas cleared.
        onFigureSaved(f)
        figure = null
        tapZoomBitmap = null
        clear()
    }
}
