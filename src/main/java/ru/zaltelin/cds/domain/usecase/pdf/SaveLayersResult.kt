/*
 * Pairs a document's layer list with the URI of its PDF.
 */
package ru.zaltelin.cds.domain.usecase.pdf

import android.net.Uri
import ru.zaltelin.cds.entities.LayersEntity

data class SaveLayersResult(
    val layers: List<LayersEntity>,
    val pdfUri: Uri
)
