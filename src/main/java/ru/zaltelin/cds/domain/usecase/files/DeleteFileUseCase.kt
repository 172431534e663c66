/*
 * Deletes a file attached to a note. The copy on disk always goes first. Then connectivity and the
 * note and file ids decide how the server is told: offline, a file the server already has is
 * queued through ProcessRequestQueueItemUseCase; a file id of 0 drops its queued local data;
 * online, the API is called directly and awaited. At the end the file entry is removed from the
 * project structure stored in Realm. All of this runs on the injected dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.files

import android.content.Context

import io.realm.Realm
import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

import ru.zaltelin.cds.api.ApiUrls
import ru.zaltelin.cds.core.network.NetworkMonitor
import ru.zaltelin.cds.domain.usecase.queue.ProcessRequestQueueItemUseCase
import ru.zaltelin.cds.entities.structure.Structure
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.factories.RequestQueueFactory
import ru.zaltelin.cds.repositories.NotesRepository
import ru.zaltelin.cds.repositories.RequestQueueRepository
import ru.zaltelin.cds.repositories.extension.findStructureById
import ru.zaltelin.cds.services.FileService

/**
 * UseCase для удаления файлов из заметок
 * Локальное удаление для ожидающих заметок
 * Офлайн очередь для уже отправленных заметок
 */
class DeleteFileUseCase(
    private val fileService: FileService,
    private val notesRepository: NotesRepository,
    private val requestQueueRepository: RequestQueueRepository,
    private val processRequestQueueItemUseCase: ProcessRequestQueueItemUseCase,
    private val context: Context,
    private val networkMonitor: NetworkMonitor,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * Tag used when reporting Realm failures through SentryLogcatAdapter.
     */
    companion object {
        private const val TAG = "DeleteFileUseCase"
    }

    /**
     * An id of 0 marks a note or file that the server does not have yet. rootStructure.id is used
     * for the online API call and for the Realm lookup, but the queued URL takes note.structure_id
     * instead.
     */
    suspend operator fun invoke(
        noteFile: StructureNoteFile,
        rootStructure: Structure,
        note: StructureNote,
        projectId: Int
    ) {
        val structureId = rootStructure.id
        val noteId = note.id
        val fileId = noteFile.id

        withContext(dispatcher) {
            // Удаляем файл с диска
            noteFile.filename?.let { fileService.removeFile(it) }
            // isConnectedSync chooses between handling the deletion offline and calling the server
            // now.
            if (!networkMonitor.isConnectedSync()) {
                // Если нет сети - обрабатываем как офлайн удаление
                if (note.id != 0 && noteFile.id != null && noteFile.id != 0) {
                    // Заметка уже есть на сервере - ставим удаление файла в очередь
                    val requestQueue = RequestQueueFactory.create(
                        note.number,
                        note.getUuid(context),
                        "remove_note_file",
                        ApiUrls.generate(
                            "project/{0}/project-structure/{1}/note/{2}/file/{3}",
                            projectId,
                            note.structure_id,
                            note.id,
                            noteFile.id
                        ),
                        noteFile
                    )

                    // The queue item carries the note number, the note's UUID, the action name and
                    // a URL whose placeholders take, in order, projectId, note.structure_id, the
                    // note id and the file id. The same action name is passed here again.
                    processRequestQueueItemUseCase.invoke(
                        requestQueue,
                        "remove_note_file"
                    )
                } else if (noteFile.id == 0) {
                    // Файл ещё не отправлен на сервер - удаляем его локальные данные из очереди
                    requestQueueRepository.removeLocalData(
                        noteFile.toJson()
                    ).await()
                } else {
                    // Reached offline when the file id is null, or when the note id is 0 and the
                    // file id is not. Returning skips the Realm removal below, even though the
                    // disk file is already deleted.
                    return@withContext
                }
            } else if (note.id == 0 || noteFile.id == 0) {
                // Заметка или файл ещё не на сервере - удаляем локальные данные из очереди
                requestQueueRepository.removeLocalData(
                    noteFile.toJson()
                ).await()
            } else {
                // Есть интернет - синхронный запрос на удаление
                notesRepository.removeNoteFileApi(
                    projectId,
                    structureId,
                    noteId,
                    fileId!!
                ).await()
            }

            // Удаляем из realm
            deleteNoteFileFromLocalRealm(
                projectId,
                structureId,
                noteId,
                fileId!!
            )
        }
    }

    /**
     * Удаляет файл заметки из локальной базы Realm
     */
    private fun deleteNoteFileFromLocalRealm(
        projectId: Int,
        structureId: Int,
        noteId: Int,
        fileId: Int
    ) {
        // Each call opens its own default Realm instance and closes it in finally, because Realm
        // instances are bound to the thread that opened them.
        val realm = Realm.getDefaultInstance()
        try {
            // Finds the first Structure with this projectId and searches it for structureId, then
            // for the note and the file. If any link is missing, the transaction commits with no
            // change.
            realm.executeTransaction { r ->
                val projectStructure = r.where(Structure::class.java)
                    .equalTo("projectId", projectId)
                    .findFirst()
                val structure = projectStructure?.findStructureById(structureId)
                val note = structure?.notes?.find { it.id == noteId }
                val file = note?.noteFiles?.find { it.id == fileId }
                if (file != null) {
                    note?.noteFiles?.remove(file)
                }
            }
        } catch (e: Exception) {
            // Errors are logged and not rethrown, so invoke finishes normally even when the Realm
            // entry remains.
            SentryLogcatAdapter.e(
                TAG,
                "Ошибка при удалении файла заметки из Realm",
                e
            )
        } finally {
            realm.close()
        }
    }
}
