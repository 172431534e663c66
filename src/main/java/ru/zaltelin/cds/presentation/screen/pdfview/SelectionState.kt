package ru.zaltelin.cds.presentation.screen.pdfview

/**
 * Состояние выделения на плане; пока без полей.
 */
class SelectionState
