/*
 * Per-person task counts with an organization, built from RatingNotes, plus a shared four-color
 * palette.
 */
package ru.zaltelin.cds.domain.analytics

import androidx.compose.ui.graphics.Color

import ru.zaltelin.cds.entities.analytics.RatingNotes

data class UserTaskStats(
    val fullname: String,
    val organization: String,
    val openTasks: Int = 0,
    val completedTasks: Int = 0,
    val reviewedTasks: Int = 0,
    val overdueTasks: Int = 0
) {
    /**
     * Recomputed on each read; overdueTasks is not added, so overdue counts stay separate from
     * this total.
     */
    val totalTasks: Int get() = openTasks + completedTasks + reviewedTasks
}


// Extension function for conversion
fun RatingNotes.toUserTaskStats(): UserTaskStats {
    // The name falls back to title when fullname is null, and throws NullPointerException if both
    // are null; a null companyName becomes an empty string.
    return UserTaskStats(
        fullname = fullname ?: this.title!!,
        organization = this.companyName ?: "",
        openTasks = this.openNoteCount,
        completedTasks = this.inWorkNoteCount,
        reviewedTasks = this.completedNoteCount,
        overdueTasks = this.expiredNoteCount
    )
}

val taskTypeColors = listOf(
    Color(0xFFF44336),
    Color(0xFFFF9800),
    Color(0xFF4CAF50),
    Color(0xFF795548)
)
