/*
 * Holds one immutable snapshot of a note's text, dates, status flags, work type, NTD and
 * inspection fields, so that an edit screen can replace the whole state at once.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import java.util.Date

import ru.zaltelin.cds.entities.ntd.Ntd

/**
 * Every field has a default (empty strings, null optionals, false flags, isQualityControl 0), so
 * NoteContentState() builds a blank note and copy() changes only the named fields.
 */
data class NoteContentState(
    val title: String = "",
    val initialTitle: String = "",
    val editTitle: String = "",
    val description: String = "",
    val correctiveAction: String = "",
    val contractText: String? = null,
    val dateDeadline: Date? = null,
    val dateCreated: String = "",
    val number: Int? = null,
    val state: String = "",
    val isFavorite: Boolean = false,
    val isImportant: Boolean = false,
    val isCritical: Boolean = false,
    val hasFine: Boolean = false,
    val notificateCreatedFineManual: Boolean = false,
    val workTypeId: Int? = null,
    val workTypeTitle: String? = null,
    val ntdTitle: String? = null,
    val ntdData: Ntd? = null,
    val isQualityControl: Int = 0,
    val inspectionIndex: String = "",
    val inspectionNumber: String = "",
    val inspectionLocation: String = "",
    val megIndex: String = "",
)
