package ru.zaltelin.cds.presentation.screen.pdfview.components

/**
 * A when over these two values needs no else branch.
 */
enum class ViewMode {
    OVERVIEW,   // Обзорный вид
    INSPECTION  // Режим инспекции
}
