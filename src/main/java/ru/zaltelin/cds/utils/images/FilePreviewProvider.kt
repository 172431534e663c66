/*
 * Declares a composable contract that turns a structure note file into a preview painter, with a
 * fallback placeholder.
 */
package ru.zaltelin.cds.utils.images

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import ru.zaltelin.cds.entities.structure.StructureNoteFile

interface FilePreviewProvider {
    @Composable
    fun getFilePreviewPainter(
        file: StructureNoteFile,
        placeholder: Painter,
    ): Painter
}
