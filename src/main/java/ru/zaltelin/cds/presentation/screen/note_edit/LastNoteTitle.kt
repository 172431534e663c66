/*
 * A note title and description, made Parcelable by the generated @Parcelize code.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LastNoteTitle(
    val title: String,
    val description: String
) : Parcelable
