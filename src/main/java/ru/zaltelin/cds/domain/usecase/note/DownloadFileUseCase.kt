/*
 * Works out a MIME type from the file name, then hands the path, name and type to
 * FileStorage.downloadToDownloads on the injected dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.note

import android.webkit.MimeTypeMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.data.FileStorage
import ru.zaltelin.cds.domain.model.DownloadedFile
import java.util.Locale

/**
 * Скачивание файла через FileStorage.
 */
class DownloadFileUseCase(
    private val storage: FileStorage,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(filePath: String, fileName: String) {
        withContext(dispatcher) {
            // MimeTypeMap expects the bare extension, not the whole file name
            val mime = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(fileName.substringAfterLast('.', "").lowercase(Locale.getDefault()))
                ?: FALLBACK_MIME

            storage.downloadToDownloads(
                DownloadedFile(
                    filePath,
                    fileName,
                    mime
                )
            )
        }
    }

    companion object {
        /**
         * This generic binary type is used whenever MimeTypeMap returns no type for the extension.
         */
        private const val FALLBACK_MIME = "application/octet-stream"
    }
}
