package ru.zaltelin.cds.presentation.screen.pdfview.components

import java.io.File

/**
 * Reads the whole file into one array. A missing or unreadable file throws.
 */
internal suspend fun readModelBytes(modelFile: File): ByteArray =
    modelFile.readBytes()
