/*
 * Embeds a ComposePdfDrawView in Compose. The factory builds the view once and hands it to
 * onViewCreated. The update block then pushes the mode, save callback, selection, snapshot source,
 * enabled state and zoom onto it.
 */
package ru.zaltelin.cds.presentation.screen.pdfview.components

import android.graphics.Bitmap
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import ru.zaltelin.cds.components.ComposePdfDrawView
import ru.zaltelin.cds.presentation.screen.pdfview.ToolType
import ru.zaltelin.cds.utils.draw.Figure

@Composable
fun PdfDrawViewComposable(
    drawMode: Int,
    enabled: Boolean,
    enableZoom: Boolean = false,
    selectedTool: ToolType,
    onFigureSaved: (Figure) -> Unit,
    onViewCreated: (ComposePdfDrawView) -> Unit,
    snapshotProvider: (() -> Bitmap?)? = null,
    modifier: Modifier = Modifier
) {
    // The update lambda is remembered against the six inputs, so it is rebuilt and the settings
    // reapplied only when one of them changes. onViewCreated is not a key and runs only at
    // creation.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            ComposePdfDrawView(context).also { view -> onViewCreated(view) }
        },
        update = remember(
            drawMode,
            onFigureSaved,
            selectedTool,
            snapshotProvider,
            enabled,
            enableZoom
        ) {
            { view ->
                view.setViewMode(drawMode)
                view.onFigureSavedCallback = onFigureSaved
                // Select mode is on only for ToolType.SELECT, and any other tool turns it off.
                view.setSelectMode(selectedTool == ToolType.SELECT)
                view.snapshotProvider = snapshotProvider
                view.setEnabled(enabled)
                if (enableZoom) {
                    view.enableZoom()
                } else {
                    view.disableZoom()
                }
            }
        }
    )
}
