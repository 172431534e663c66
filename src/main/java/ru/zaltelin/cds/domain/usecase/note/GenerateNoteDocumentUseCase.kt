/*
 * Generates a server-side document for a note (prescription, subcontractor prescription, fixation
 * act or fine notice), then refreshes the note from the server and stores it locally. invoke runs
 * on the injected dispatcher. It detaches the note from Realm and calls the repository endpoint
 * chosen by the action. If that call does not succeed, it returns a failure; otherwise it re-reads
 * the note, merges its file lists and saves it on the main thread. saveNoteLocal writes the note
 * into the structure tree, replaces the owning project's structure and upserts a project-structure
 * row. A successful Result pairs a user message with the merged file list.
 */
package ru.zaltelin.cds.domain.usecase.note

import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.note.PrescriptionSubcontractorApi
import ru.zaltelin.cds.entities.structure.Structure
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.factories.realm.ProjectStructureFactory
import ru.zaltelin.cds.factories.structure.StructureNoteFactory
import ru.zaltelin.cds.repositories.NotesRepository
import ru.zaltelin.cds.repositories.ProjectRepository
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository
import ru.zaltelin.cds.services.NoteService
import ru.zaltelin.cds.services.ProjectService
import ru.zaltelin.cds.services.SystemSettingsService

class GenerateNoteDocumentUseCase(
    private val noteRepository: NotesRepository,
    private val projectRepository: ProjectRepository,
    private val projectStructureRepository: ProjectStructureRepository,
    private val systemSettingsService: SystemSettingsService,
    private val noteService: NoteService,
    private val dispatcher: CoroutineDispatcher
) {

    /**
     * Each action carries the key the server uses, and fromOption maps exactly those strings back.
     */
    sealed class ActionType(val serverKey: String) {
        object Prescription : ActionType("prescription")
        object PrescriptionSubcontractor : ActionType("prescription-subcontractor")
        object AktFixation : ActionType("akt-fixation")
        object NoticeFine : ActionType("notice-fine")

        companion object {
            /**
             * For example "akt-fixation" yields AktFixation, while any string not listed,
             * including an empty one, yields null.
             */
            fun fromOption(option: String): ActionType? =
                when (option) {
                    "prescription" -> Prescription
                    "prescription-subcontractor" -> PrescriptionSubcontractor
                    "akt-fixation" -> AktFixation
                    "notice-fine" -> NoticeFine
                    else -> null
                }
        }
    }

    /**
     * Создание документа предписание/акт/уведомление и обновление заметки локально.
     * @param rootStructure корень структуры.
     */
    suspend operator fun invoke(
        rootStructure: Structure,
        projectId: Int,
        note: StructureNote,
        action: ActionType
    ): Result<Pair<String, List<StructureNoteFile>>> = withContext(dispatcher) {
        // All later reads and field writes go to this copy, so they do not need a Realm
        // transaction or the thread that owns the original object.
        val workingNote = detachNote(note)

        val apiResult = when (action) {
            is ActionType.Prescription -> {
                noteRepository.addNotePrescription(projectId, workingNote.id).await()
            }
            is ActionType.AktFixation -> {
                noteRepository.addNoteAktFixation(projectId, workingNote.id).await()
            }
            is ActionType.PrescriptionSubcontractor -> {
                // Unlike the other actions, the subcontractor endpoint takes a request body
                // holding the note id instead of the bare id.
                val body = PrescriptionSubcontractorApi().apply { addNoteId(workingNote.id) }
                noteRepository.addNotePrescriptionSubcontractor(projectId, body).await()
            }
            is ActionType.NoticeFine -> {
                noteRepository.addNoteNoticeFine(projectId, workingNote.id).await()
            }
        }

        // Blank error entries are dropped and the rest are joined by newlines. If nothing is left,
        // or errors is null, the fallback text is used; for example errors ["", "Denied"] gives
        // "Denied".
        if (!apiResult.isSuccess) {
            val msg = apiResult.errors
                ?.filter { !it.isNullOrBlank() }
                ?.joinToString("\n")
                ?.takeIf { it.isNotBlank() }
                ?: "Не удалось сформировать документ"
            return@withContext Result.failure(Exception(msg))
        }

        // Re-reading the note picks up the server's view after the document was generated,
        // including its new file list and flags.
        val updatedNoteResp =
            noteRepository.getNoteApi(projectId, workingNote.structure_id, workingNote.id).await()
        val updatedNote = StructureNoteFactory.createFromJson(updatedNoteResp.data)

        workingNote.noteFiles = mergeNoteFiles(workingNote.noteFiles, updatedNote.noteFiles)
        // Only the plain prescription copies the server's flag; the other actions keep the local
        // isHasPrescription value.
        if (action is ActionType.Prescription) {
            workingNote.isHasPrescription = updatedNote.isHasPrescription
        }

        // A null path is passed because this note is normally existing; the path is only used when
        // is_new sends it through addNote.
        withContext(Dispatchers.Main) {
            saveNoteLocal(rootStructure, workingNote, null)
        }

        val successMessage = resolveSuccessMessage(action, updatedNote)
        val files = workingNote.noteFiles?.filterNotNull().orEmpty()
        Result.success(successMessage to files)
    }

    /**
     * Unmanaged or invalid objects are returned unchanged. A managed one is copied through a
     * short-lived default Realm instance, which is closed even if the copy throws.
     */
    private fun detachNote(note: StructureNote): StructureNote {
        // Отрываем управляемый объект от Realm сразу на входе UseCase.
        val isRealmManaged = RealmObject.isManaged(note) && RealmObject.isValid(note)
        if (!isRealmManaged) return note

        val realm = Realm.getDefaultInstance()
        return try {
            realm.copyFromRealm(note)
        } finally {
            realm.close()
        }
    }

    /**
     * Server files come first. Local files are appended if their id is null or 0, or unknown to
     * the server. When the server list is empty, the local list is kept whole. Example: server ids
     * 5 and 7, local ids 5, 0 and 9, giving 5, 7, 0, 9.
     */
    private fun mergeNoteFiles(
        existing: RealmList<StructureNoteFile>?,
        fromServer: RealmList<StructureNoteFile>?
    ): RealmList<StructureNoteFile> {
        val merged = RealmList<StructureNoteFile>()
        val serverList = fromServer?.filterNotNull().orEmpty()
        val existingList = existing?.filterNotNull().orEmpty()

        if (serverList.isEmpty()) {
            merged.addAll(existingList)
            return merged
        }

        merged.addAll(serverList)
        val serverKnownIds = serverList.mapNotNull { it.id }.filter { it != 0 }.toSet()
        existingList.forEach { file ->
            val isLocalOnly = (file.id == null || file.id == 0)
            if (isLocalOnly || !serverKnownIds.contains(file.id)) {
                merged.add(file)
            }
        }
        return merged
    }

    private fun resolveSuccessMessage(action: ActionType, updatedNote: StructureNote): String =
        when (action) {
            is ActionType.Prescription -> {
                // Only when isNovosel is true can the server's accept_message replace the default
                // text, and only if it is non-null.
                if (systemSettingsService.isNovosel()) {
                    updatedNote.accept_message
                        ?: "Предписание добавлено в раздел ПРИЛОЖЕНИЯ"
                } else {
                    "Предписание добавлено в раздел ПРИЛОЖЕНИЯ"
                }
            }
            is ActionType.AktFixation -> "Акт фиксации добавлен в раздел ПРИЛОЖЕНИЯ"
            is ActionType.PrescriptionSubcontractor -> "Предписание создано и отправлено"
            is ActionType.NoticeFine -> "Уведомление о штрафе добавлено в раздел ПРИЛОЖЕНИЯ"
        }

    /**
     * Сохраняет заметку в локальную структуру и репозиторий.
     * Вставляет note в rootStructure по currentStructurePath или обновляет существующую.
     * @param rootStructure корень структуры.
     * @param note заметка (новая или существующая).
     * @param currentStructurePath путь от корня до текущей папки; нужен только при добавлении.
     */
    suspend fun saveNoteLocal(
        rootStructure: Structure,
        note: StructureNote,
        currentStructurePath: Array<String>?
    ) {
        // New notes go through addNote and existing ones through updateNote. A null result from
        // either ends the save before any project is touched.
        val updatedRoot = if (note.is_new) {
            noteService.addNote(rootStructure, note, currentStructurePath)
        } else {
            noteService.updateNote(rootStructure, note)
        } ?: return

        // Despite its name, this value is the project entity, or null if no project has this root.
        // The structure replacement runs on the main thread and the project save runs on the
        // dispatcher.
        val projectId = withContext(dispatcher) {
            val projectEntity = projectRepository.findByRootStructureId(updatedRoot.id).await()
            if (projectEntity != null) {
                val updatingProject = withContext(Dispatchers.Main) {
                    ProjectService.replaceStructure(projectEntity, updatedRoot)
                }
                projectRepository.saveProjectLocal(updatingProject).await()
                projectEntity
            } else null
        }

        if (projectId != null) {
            // The row is built from the project's id and the updated root, so it mirrors the
            // structure just saved into the project.
            val entityElement = ProjectStructureFactory.create(projectId.id, updatedRoot)
            projectStructureRepository.upsert(entityElement)
        }
    }
}
