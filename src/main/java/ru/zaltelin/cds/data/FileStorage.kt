/*
 * Suspending contract that takes a DownloadedFile and stores it.
 */
package ru.zaltelin.cds.data

import ru.zaltelin.cds.domain.model.DownloadedFile

interface FileStorage {

    suspend fun downloadToDownloads(file: DownloadedFile)
}
