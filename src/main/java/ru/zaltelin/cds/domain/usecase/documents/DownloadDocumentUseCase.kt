package ru.zaltelin.cds.domain.usecase.documents

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.data.FileStorage
import ru.zaltelin.cds.domain.model.DownloadedFile
import ru.zaltelin.cds.services.SystemSettingsService

/**
 * Скачивание файла документа на устройство.
 *
 * Инкапсулирует сборку полного download-URL и сохранение файла через [FileStorage].
 */
class DownloadDocumentUseCase(
    private val storage: FileStorage,
    private var systemSettingsService: SystemSettingsService,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * @param fileName имя скачиваемого файла;
     * @param hash     хеш документа, подставляемый в URL;
     * @param fileId   id файла, подставляемый в URL.
     */
    suspend operator fun invoke(fileName: String, hash: String, fileId: Int) {
        withContext(dispatcher) {
            // The "{hash}" and "{fileId}" markers are literal placeholders, not string templates.
            // apiUrl is joined to "file/" with no separator, so it must end with a slash.
            val downloadUrl = "${systemSettingsService.apiUrl}file/{hash}/{fileId}"

            val initialDownloadUrl = downloadUrl.replace("{hash}", hash)
            val resultDownloadUrl = initialDownloadUrl.replace("{fileId}", fileId.toString())

            // The MIME type is always PDF, whatever the extension of fileName.
            val file = DownloadedFile(resultDownloadUrl, fileName, "application/pdf")

            storage.downloadToDownloads(file)
        }
    }
}
