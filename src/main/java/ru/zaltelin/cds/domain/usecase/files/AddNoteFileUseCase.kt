/*
 * Attaches a photo to a note: the bytes are read from a content or file URI, copied under the
 * app's files directory in a folder named by the note's uuid, and Base64-encoded for upload. With
 * no network, the file entity goes straight into the request queue. Online, a note with id 0 is
 * first created on the server, then the upload is retried with timeouts and falls back to the
 * queue if every attempt fails. After a successful upload, photo recognition may run and its
 * category code is returned alongside the server's file entity. Queue inserts are skipped when an
 * entry with the same clientUploadId already exists for the note.
 */
package ru.zaltelin.cds.domain.usecase.files

import android.content.Context
import android.net.Uri
import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import ru.zaltelin.cds.api.ApiUrls
import ru.zaltelin.cds.core.network.NetworkMonitor
import ru.zaltelin.cds.domain.usecase.note.CreateNoteRoutingUseCase
import ru.zaltelin.cds.domain.usecase.queue.ProcessRequestQueueItemUseCase
import ru.zaltelin.cds.entities.RequestQueueEntity
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.factories.RequestQueueFactory
import ru.zaltelin.cds.factories.api.NoteFileApiFactory
import ru.zaltelin.cds.factories.structure.StructureNoteFileFactory
import ru.zaltelin.cds.helpers.FileHelper
import ru.zaltelin.cds.repositories.NotesRepository
import ru.zaltelin.cds.repositories.RequestQueueRepository
import ru.zaltelin.cds.repositories.SettingsRepository

/**
 * Выполняет блок с таймаутом, повторяя его при ошибке до [attempts] раз
 * с паузой [delayMs] между попытками
 */
suspend fun <T> withRetry(
    attempts: Int = 3,
    delayMs: Long = 2000,
    timeoutMs: Long = 15000,
    block: suspend () -> T,
): T {
    // The final throw reports the last failure; the IOException is reached only when attempts is
    // zero or negative, because then repeat never runs.
    var lastException: Throwable? = null
    repeat(attempts) { attempt ->
        try {
            // The timeout exception is a Throwable, so it is caught below and counted as a failed
            // attempt like any other error.
            return withTimeout(timeoutMs.toDuration(DurationUnit.MILLISECONDS)) { block() }
        } catch (e: Throwable) {
            lastException = e
            SentryLogcatAdapter.w("Retry", "Попытка ${attempt + 1}/$attempts не удалась: ${e.message}")
            // The pause happens only between attempts, so with the defaults the worst case is 3 ×
            // 15000 + 2 × 2000 = 49000 ms.
            if (attempt < attempts - 1) delay(delayMs.toDuration(DurationUnit.MILLISECONDS))
        }
    }
    throw lastException ?: IOException("Неизвестная ошибка")
}

/** Стратегия вложения фотографии к заметке (онлайн/очередь + распознавание). */
class AddNoteFileUseCase(
    private val notesRepository: NotesRepository,
    private val createNoteRouting: CreateNoteRoutingUseCase,
    private val processPhotoRecognition: ProcessPhotoRecognitionUseCase,
    private val settingsRepository: SettingsRepository,
    private val processRequestQueueItemUseCase: ProcessRequestQueueItemUseCase,
    private val requestQueueRepository: RequestQueueRepository,
    private val monitor: NetworkMonitor,
    private val context: Context,
    private val dispatcher: CoroutineDispatcher
) {

    /**
     * The default id is new on every call, so a caller repeating the same upload must pass the
     * same clientUploadId for the duplicate check in enqueueNoteFile to catch it.
     */
    suspend operator fun invoke(
        projectId: Int,
        note: StructureNote,
        uriString: String,
        userEntity: UserEntity,
        clientUploadId: String = UUID.randomUUID().toString()
    ): AddNoteFileResult = withContext(dispatcher) {
        val uri = Uri.parse(uriString)
        val noteUuid = note.getUuid(context)

        // An unsupported scheme or an unreadable URI throws here, before anything is saved or
        // queued.
        val bytes = readFileBytes(uri)
        // The generated local name is "CDS_", a timestamp, an underscore and the first 8
        // characters of a random UUID, with no extension.
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val shortUuid = UUID.randomUUID().toString().substring(0, 8)
        val fileName = "CDS_${timestamp}_$shortUuid"
        val originalName = originalFileName(uri)
        // A null note uuid makes the !! throw a NullPointerException; the returned absolute path
        // is stored on the entity so a queued upload can find the local copy.
        val fullPath = saveFileLocally(noteUuid!!, bytes, fileName)
        val base64 = FileHelper.fileToBase64(bytes)

        val fileToPost =
                NoteFileApiFactory.create(noteUuid, originalName, base64)
        // The entity's path uses the original file name, while the local copy on disk uses the
        // generated name.
        val file = StructureNoteFileFactory.create(noteUuid, "$noteUuid/$originalName", userEntity)
        file.full_path = fullPath
        file.title = originalName
        file.client_upload_id = clientUploadId

        if (!monitor.isConnectedSync()) {
            // The URL is built from note.id as it stands, so a note not yet created on the server
            // is queued with id 0.
            val data =
                    RequestQueueFactory.create(
                            note.number,
                            noteUuid,
                            "add_note_file",
                            ApiUrls.generate(
                                    "project/{0}/project-structure/{1}/note/{2}/load-file",
                                    projectId,
                                    note.structure_id,
                                    note.id
                            ),
                            file
                    )
            enqueueNoteFile(noteUuid, data, clientUploadId, originalName, fullPath)
            return@withContext AddNoteFileResult(file = file)
        }

        // The server's id and number are written back into the caller's note object, and its
        // change tracking is cleared only when a real id came back.
        val currentNote = if (note.id == 0) {
            val createdNote = createNoteRouting.invoke(projectId, note)
            if (createdNote.id != 0) note.id = createdNote.id
            if (createdNote.number != 0) note.number = createdNote.number
            if (createdNote.id != 0) {
                note.is_new = false
                note.clearChangedFields()
            }
            note.projectId = projectId
            // The created note's structure_id and id are the ones used in the upload URL below.
            createdNote
        } else {
            note
        }
        // Unless the caller is cancelled, any exception left after the retries becomes null, so a
        // failed upload is queued instead of being reported as an error.
        val uploadedFile = try {
            // Three attempts, each limited to 15 s, with 2 s pauses between them.
            withRetry(3, 2000L, 15000L) {
                val responseModel =
                    notesRepository
                        .addNoteFileApi(
                            fileToPost,
                            projectId,
                            currentNote.structure_id,
                            currentNote.id
                        )
                        .await()

                val data = responseModel.data
                // A null body or an empty JSON object is treated as a failure so the attempt is
                // retried.
                if (data == null || data.toString() == "{}") {
                    throw IOException("Пустой ответ от сервера")
                }
                // A response that cannot be parsed also throws and counts as a failed attempt.
                StructureNoteFileFactory.createFromJson(data)
                    ?: throw IOException("Не удалось распарсить")
            }
        } catch (e: Exception) {
            // If the coroutine has been cancelled, this throws and cancellation propagates instead
            // of the file being queued.
            ensureActive()
            SentryLogcatAdapter.e(
                "AddNoteFile",
                "Все попытки исчерпаны: ${e.message}",
                e
            )
            null
        }
        if (uploadedFile == null) {
            SentryLogcatAdapter.w(
                "AddNoteFile",
                "Не удалось загрузить файл на сервер, добавляем в очередь"
            )
            // The fallback entry uses currentNote's ids, so a note created above is queued with
            // its new server id.
            val data =
                RequestQueueFactory.create(
                    note.number,
                    noteUuid,
                    "add_note_file",
                    ApiUrls.generate(
                        "project/{0}/project-structure/{1}/note/{2}/load-file",
                        projectId,
                        currentNote.structure_id,
                        currentNote.id
                    ),
                    file
                )
            enqueueNoteFile(noteUuid, data, clientUploadId, originalName, fullPath)
            // On fallback the local entity is returned, which has no server id and no recognized
            // category.
            return@withContext AddNoteFileResult(file = file)
        }

        // Recognition runs only when the local setting equals 1 and the note has no dictionaries
        // attached yet.
        val autoScan = settingsRepository.getSettingsLocal().await().photoRecognition == 1 &&
                currentNote.noteDictionaries.isNullOrEmpty()
        val fileId = uploadedFile.id
        // A null or non-positive server file id skips recognition, so recognizedCategoryCode stays
        // null.
        val result = if (autoScan && fileId != null && fileId > 0) {
            processPhotoRecognition(fileId)
        } else {
            null
        }
        AddNoteFileResult(file = uploadedFile, recognizedCategoryCode = result)
    }

    /**
     * "a/b/scan.png" becomes "scan.png", "IMG_1" becomes "IMG_1.jpg", and a lookup error or a
     * blank name gives "photo.jpg".
     */
    private fun originalFileName(uri: Uri): String {
        val name =
            runCatching { FileHelper.getFilenameFromUri(context, uri) }.getOrNull()
                ?.substringAfterLast('/')
                ?.trim()
                .orEmpty()
        return when {
            name.isEmpty() -> "photo.jpg"
            name.contains('.') -> name
            else -> "$name.jpg"
        }
    }

    /** Постановка файла в очередь запросов с защитой от дублей по clientUploadId */
    private suspend fun enqueueNoteFile(
        noteUuid: String,
        data: RequestQueueEntity,
        clientUploadId: String,
        title: String,
        fullPath: String
    ) {
        // These counts only feed the log lines; -1 means the count query failed.
        val before = runCatching { requestQueueRepository.countAddNoteFilesByUuid(noteUuid).await() }
            .getOrDefault(-1)
        // A failed lookup is treated the same as no duplicate, so the insert goes ahead.
        val existing = runCatching {
            requestQueueRepository.findAddNoteFileByClientUploadId(noteUuid, clientUploadId).await()
        }.getOrNull()

        if (existing != null) {
            SentryLogcatAdapter.w(
                TAG,
                "skip queue insert: duplicate clientUploadId=$clientUploadId noteUuid=$noteUuid " +
                    "queueRowId=${existing.id} countBefore=$before"
            )
            return
        }

        // Queue persistence and processing are handed to the queue use case under the
        // "add_note_file" action.
        processRequestQueueItemUseCase(data, "add_note_file")

        val after = runCatching { requestQueueRepository.countAddNoteFilesByUuid(noteUuid).await() }
            .getOrDefault(-1)
        Log.d(
            TAG,
            "queued file noteUuid=$noteUuid title=$title fullPath=$fullPath " +
                "clientUploadId=$clientUploadId queueCount before=$before after=$after"
        )
    }

    /**
     * A file with the same name in the note's folder is overwritten by writeBytes.
     */
    private fun saveFileLocally(dirName: String, bytes: ByteArray, fileName: String): String {
        val noteDir = File(context.filesDir, dirName)
        if (!noteDir.exists()) {
            noteDir.mkdirs()
        }
        val file = File(noteDir, fileName)
        file.writeBytes(bytes)
        return file.absolutePath
    }

    /** Чтение байтов файла из URI */
    private fun readFileBytes(uri: Uri): ByteArray {
        // Content URIs are read through the ContentResolver and a null stream becomes an
        // IOException; file URIs are read from their path.
        return when (uri.scheme) {
            "content" ->
                    context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                            ?: throw IOException("Не удалось прочитать файл по URI: $uri")
            "file" -> uri.path?.let { File(it).readBytes() }
                            ?: throw IOException("Неверный путь к файлу: $uri")
            else -> throw IOException("Неподдерживаемая схема URI: ${uri.scheme}")
        }
    }

    companion object {
        /**
         * This tag is used only by the queue logs; the retry and upload logs use their own tags.
         */
        private const val TAG = "NoteAttachment"
    }
}
