/*
 * Calls the view model's prepareBimModelForViewingUseCase with the three ids and target file fixed
 * at construction.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

import java.io.File

class BimModelDataLoader(
    private val model: PdfViewModel,
    private val pId: Int,
    private val sId: Int,
    private val mId: Int,
    private val targetFile: File
) {
    internal suspend operator fun invoke() = with(model) {
        prepareBimModelForViewingUseCase(pId, sId, mId, targetFile)
    }
}
