package ru.zaltelin.cds.presentation.screen.pdfview

/**
 * Инструменты панели просмотра PDF.
 */
enum class ToolType {
    PAN,
    DRAW,
    SELECT,
    ADD_NOTE,
    PIN
}
