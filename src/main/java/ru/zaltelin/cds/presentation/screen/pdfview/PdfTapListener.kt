/*
 * Maps single taps on the PDF view to view model events according to the selected tool. Each tap
 * is converted once through PdfHelper into scaled view coordinates and page coordinates. These are
 * written into the shared DrawBuffers arrays and read back to build the event. A null event, a
 * missing PDFView or any other tool reports the tap as unhandled.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

import android.view.MotionEvent

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnTapListener

import ru.zaltelin.cds.helpers.PdfHelper

// Слушатель тапов по PDF с оптимизацией памяти через буферы
internal class PdfTapListener(
    private val drawBuffers: DrawBuffers,
    private val viewModel: PdfViewModel,
    private val pdfViewRef: MutableState<PDFView?>,
    private val uiState: State<PdfUiState>
) : OnTapListener {
    override fun onTap(e: MotionEvent?): Boolean {
        if (e == null) return false
        val pdfView = pdfViewRef.value ?: return false
        // Only the current page's size is used, so the tap is treated as landing on that page.
        val pageSize = pdfView.getPageSize(pdfView.currentPage)
        val zoom = pdfView.zoom
        // Переводим координаты тапа в экранные относительно PDFView
        PdfHelper.getScaledXY(pdfView, e.x, e.y, drawBuffers.scaledXY)
        // Screen position is the scaled point times zoom; for example, scaled (100, 50) at zoom 2
        // gives (200, 100).
        val screenX = drawBuffers.scaledXY[0] * zoom
        val screenY = drawBuffers.scaledXY[1] * zoom
        // Конвертируем в координаты PDF документа
        PdfHelper.convertXYP(
            drawBuffers.scaledXY[0],
            drawBuffers.scaledXY[1],
            pageSize.width,
            pageSize.height,
            drawBuffers.convertXYResult
        )
        // The buffers are overwritten by the next tap, so their values are copied into the event
        // right away.
        val currentTool = uiState.value.selectedTool
        when (currentTool) {
            ToolType.PAN -> {
                viewModel.onEvent(
                    PdfEvent.PanTapped(
                        screenX,
                        screenY,
                        drawBuffers.convertXYResult[0],
                        drawBuffers.convertXYResult[1],
                        pageSize.width,
                        pageSize.height,
                        zoom
                    )
                )
            }

            // Pin and add-note taps share one event that carries only the page coordinates.
            ToolType.PIN, ToolType.ADD_NOTE -> {
                viewModel.onEvent(
                    PdfEvent.PinTapped(
                        drawBuffers.convertXYResult[0],
                        drawBuffers.convertXYResult[1]
                    )
                )
            }

            else -> return false
        }
        return true
    }
}
