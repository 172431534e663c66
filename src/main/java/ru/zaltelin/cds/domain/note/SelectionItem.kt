/*
 * Holds a title and a code, compared by value.
 */
package ru.zaltelin.cds.domain.note

data class SelectionItem(
    val title: String,
    val code: String
)
