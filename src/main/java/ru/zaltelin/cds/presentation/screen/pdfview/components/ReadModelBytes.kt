package ru.zaltelin.cds.presentation.screen.pdfview.components

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the whole file into one array, on the IO dispatcher. A missing or unreadable file throws.
 */
internal suspend fun readModelBytes(modelFile: File): ByteArray =
    withContext(Dispatchers.IO) { modelFile.readBytes() }
