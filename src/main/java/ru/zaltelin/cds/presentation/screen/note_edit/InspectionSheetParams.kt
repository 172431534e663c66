/*
 * Bundles an inspection index and number with structure, project and note ids.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

data class InspectionSheetParams(
    val index: String,
    val number: String,
    val structureId: Int,
    val projectId: Int,
    val noteId: Int
)
