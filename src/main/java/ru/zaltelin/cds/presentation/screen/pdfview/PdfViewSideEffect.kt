/*
 * Sealed set of side effects, each also a UISideEffects, so a `when` over PdfViewSideEffect can be
 * exhaustive without an else branch.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

import java.io.File

import ru.zaltelin.cds.data.bim.BimElementDto
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.presentation.UISideEffects

sealed interface PdfViewSideEffect : UISideEffects {
    data object NavigateBack : PdfViewSideEffect
    data class ShowNoteDialog(val noteId: Int) : PdfViewSideEffect
    /**
     * Only carries the note, project, user and both replace flags; acting on the flags is left to
     * whoever handles this effect.
     */
    data class NavigateToNoteCreation(
        val note: StructureNote,
        val projectId: Int,
        val userEntity: UserEntity,
        val replaceNote: Boolean,
        val replaceCoordinate: Boolean
    ) : PdfViewSideEffect
    data class NavigateToNoteEdit(val note: StructureNote) : PdfViewSideEffect
    data class ShowSnackbar(val message: String) : PdfViewSideEffect

    /**
     * Passes the model file and the String-keyed element map along unchanged.
     */
    data class Open3DViewer(
        val modelFile: File,
        val elements: Map<String, BimElementDto>,
    ) : PdfViewSideEffect
}
