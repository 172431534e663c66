/*
 * Outcome of adding a note comment: Local carries a single comment, Remote a note plus a list of
 * comments.
 */
package ru.zaltelin.cds.domain.usecase.note

import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.entities.structure.StructureNoteComment

sealed class AddCommentResult {
    data class Local(val comment: StructureNoteComment) : AddCommentResult()

    data class Remote(
        val note: StructureNote,
        val comments: List<StructureNoteComment>
    ) : AddCommentResult()
}
