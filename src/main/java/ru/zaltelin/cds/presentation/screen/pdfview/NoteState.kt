package ru.zaltelin.cds.presentation.screen.pdfview

import ru.zaltelin.cds.domain.note.TappedNoteMark
import ru.zaltelin.cds.entities.structure.StructureNote

/**
 * Состояние заметок экрана просмотра PDF.
 */
data class NoteState(
    val selectedNote: StructureNote? = null,
    val tappedNote: TappedNoteMark? = null,
    val clonedNote: StructureNote? = null,
    val changePointNote: StructureNote? = null,
    val extraMarkNote: StructureNote? = null,
    val jumpToNoteId: Int? = null,
)
