/*
 * Holds the lists the note edit screen shows next to a note: dictionaries, auditors, comments,
 * files, history, work types, retention units and statuses, and recent titles.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import ru.zaltelin.cds.entities.history.NoteHistoryEntity
import ru.zaltelin.cds.entities.structure.StructureNoteAudit
import ru.zaltelin.cds.entities.structure.StructureNoteComment
import ru.zaltelin.cds.entities.structure.StructureNoteDictionary
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.entities.structure.StructureNoteRetentionUnit
import ru.zaltelin.cds.entities.task.WorkTypeEntity

/**
 * Every list defaults to empty, so a state can be built before anything loads, and one list can be
 * replaced with copy() while the others stay the same.
 */
data class NoteListsState(
    val noteDictionaries : List<StructureNoteDictionary> = listOf(),
    val auditors: List<StructureNoteAudit> = listOf(),
    val noteComments: List<StructureNoteComment> = listOf(),
    val noteFiles: List<StructureNoteFile> = listOf(),
    val noteHistory: List<NoteHistoryEntity> = listOf(),
    val workTypes: List<WorkTypeEntity> = listOf(),
    val retentionUnits: List<StructureNoteRetentionUnit> = listOf(),
    val retentionStatuses: List<String> = listOf(),
    val lastNoteTitles: List<LastNoteTitle> = listOf(),
)
