/*
 * Saves a structure note to the local Realm database and then either queues a server request when
 * the device is offline or sends the note to the API when it is online. Inside one Realm
 * transaction, invoke finds the project structure, merges the incoming note with any stored copy
 * and either updates it or saves it as new. The private helpers do the merging and identity
 * copy-back, and return unmanaged notes. The returned note is always a detached object, whichever
 * branch ran.
 */
package ru.zaltelin.cds.domain.usecase.note

import android.content.Context
import android.util.Log
import io.realm.Realm
import io.realm.RealmList
import io.realm.RealmObject
import kotlin.io.use
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.api.ApiUrls
import ru.zaltelin.cds.core.network.NetworkMonitor
import ru.zaltelin.cds.domain.usecase.queue.ProcessRequestQueueItemUseCase
import ru.zaltelin.cds.entities.structure.Structure
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.factories.RequestQueueFactory
import ru.zaltelin.cds.factories.structure.StructureNoteExecutorFactory
import ru.zaltelin.cds.factories.structure.StructureNoteExecutorOrganizationFactory
import ru.zaltelin.cds.services.NoteService
import ru.zaltelin.cds.services.ProjectService

class SaveNoteUseCase(
    private val projectService: ProjectService,
    private val noteService: NoteService,
    private val updateNoteApiUseCase: UpdateNoteApiUseCase,
    private val processRequestQueueItemUseCase: ProcessRequestQueueItemUseCase,
    private val context: Context,
    private val monitor: NetworkMonitor,
    private val dispatcher: CoroutineDispatcher,
) {

    /**
     * Returns the note detached from Realm. Offline, that is the caller's note after the save, and
     * online, the API result. Throws IllegalStateException when the project structure or the
     * target structure cannot be found.
     */
    suspend operator fun invoke(
        projectId: Int,
        structureId: Int,
        note: StructureNote,
        isQualityControl: Int,
        hasNoteReplacedDocument: Boolean,
        hasNoteReplacedPoints: Boolean,
        hasNoteChangedExecutor: Boolean
    ): StructureNote {
        return withContext(dispatcher) {
            Realm.getDefaultInstance().use { it.executeTransaction { realm ->
                // Set first in the transaction so the stored note carries the project id.
                note.projectId = projectId

                // The project's root Structure is looked up by projectId, and structureId is then
                // resolved inside it by projectService.
                val projectStructureRealm = realm.where(Structure::class.java)
                    .equalTo("projectId", projectId)
                    .findFirst()
                    ?: throw IllegalStateException("Structure not found: $projectId")

                val currentStructureRealm =
                    projectService.findByStructureId(projectStructureRealm, structureId)
                        ?: throw IllegalStateException("Structure not found: $structureId")

                val currentStructurePath =
                    projectService.getStructurePath(currentStructureRealm)

                // From here on the code works on the merged, unmanaged note rather than the
                // caller's object.
                val managedNote = prepareNoteForRealmTransaction(realm, note)
                // A non-zero id forces an update, with a fallback to saveNewNote when updateNote
                // returns null. A zero id with is_new set goes straight to saveNewNote. Any other
                // case tries the update first and then saves as new.
                when {
                    managedNote.id != 0 -> {
                        managedNote.is_new = false

                        val updatedNote = noteService.updateNote(realm, projectStructureRealm, managedNote)
                        if (updatedNote == null) {
                            noteService.saveNewNote(
                                realm,
                                projectStructureRealm,
                                managedNote,
                                currentStructurePath
                            )
                        }
                    }
                    managedNote.is_new -> {
                        noteService.saveNewNote(
                            realm,
                            projectStructureRealm,
                            managedNote,
                            currentStructurePath
                        )
                    }
                    else -> {
                        noteService.updateNote(realm, projectStructureRealm, managedNote)
                            ?: noteService.saveNewNote(
                                realm,
                                projectStructureRealm,
                                managedNote,
                                currentStructurePath
                            )
                    }
                }

                // Copies id, number, uuid and is_new back onto the caller's note, so the queue or
                // API step below sees the identity left by the transaction.
                applyPersistedIdentity(note, managedNote)
            } }

            // Offline, a request is queued locally. Online, the API use case is called directly.
            if (!monitor.isConnectedSync()) {
                note.isQualityControl = isQualityControl

                val url: String
                val type: String
                when {
                    // For any non-zero id, this branch and the else branch build the same
                    // update_note URL, so the three flags do not change the outcome. For example,
                    // project 3, structure 7 and note 15 give
                    // project/3/project-structure/7/note/15.
                    note.id != 0 && (hasNoteReplacedDocument || hasNoteReplacedPoints || hasNoteChangedExecutor) -> {
                        type = "update_note"
                        url = ApiUrls.generate(
                            "project/{0}/project-structure/{1}/note/{2}",
                            projectId, note.structure_id, note.id
                        )
                    }
                    note.id == 0 -> {
                        type = "create_note"
                        // A create is routed under the document when document_id is non-zero. For
                        // example, document 42 gives
                        // project/3/project-structure/7/project-document/42/note.
                        url = if (note.document_id != 0) {
                            ApiUrls.generate(
                                "project/{0}/project-structure/{1}/project-document/{2}/note",
                                projectId, note.structure_id, note.document_id
                            )
                        } else {
                            ApiUrls.generate(
                                "project/{0}/project-structure/{1}/note",
                                projectId, note.structure_id
                            )
                        }
                    }
                    else -> {
                        type = "update_note"
                        url = ApiUrls.generate(
                            "project/{0}/project-structure/{1}/note/{2}",
                            projectId, note.structure_id, note.id
                        )
                    }
                }

                // The queued payload is a separate detached note, not the caller's object.
                val detachedForQueue = detachNoteForQueue(note)
                val item = RequestQueueFactory.create(
                    detachedForQueue.number,
                    detachedForQueue.getUuid(context),
                    type,
                    url,
                    detachedForQueue
                )

                processRequestQueueItemUseCase(item, type)
                detachNoteForCaller(note)
            } else {
                val updated = updateNoteApiUseCase(note, projectId)

                Log.d("NOTE_DEBUG", "UPDATED: uuid=${updated.uuid}, id=${updated.id}, documentId=${updated.document_id}")


                // This block only reads. It looks up the saved note by uuid, both directly and
                // through the structure's notes list, and logs what it finds. It writes nothing.
                val realm = Realm.getDefaultInstance()
                realm.use {
                    val directFromDb = realm.where(StructureNote::class.java)
                        .equalTo("uuid", updated.uuid)
                        .findFirst()
                    Log.d("NOTE_DEBUG", "DIRECT: uuid=${directFromDb?.uuid}, id=${directFromDb?.id}, documentId=${directFromDb?.document_id}")

                    val structure = realm.where(Structure::class.java)
                        .equalTo("projectId", projectId)
                        .findFirst()
                    val fromStructure = structure?.notes?.find { it.uuid == updated.uuid }
                    Log.d("NOTE_DEBUG", "IN_STRUCTURE: uuid=${fromStructure?.uuid}, id=${fromStructure?.id}, documentId=${fromStructure?.document_id}")
                }

                detachNoteForCaller(updated)
            }
        }
    }

    /**
     * Has three outcomes. A managed, valid note is copied out unchanged. A note with no stored
     * match is returned as is. Otherwise the stored note is copied out, and the incoming changes
     * are merged onto that copy.
     */
    private fun prepareNoteForRealmTransaction(
        realm: Realm,
        incomingNote: StructureNote
    ): StructureNote {

        if (RealmObject.isManaged(incomingNote) && RealmObject.isValid(incomingNote)) {
            return realm.copyFromRealm(incomingNote)
        }

        // A null or empty uuid falls back to getUuid(context) for the lookup.
        val incomingUuid = incomingNote.uuid?.takeIf { it.isNotEmpty() }
            ?: incomingNote.getUuid(context)

        val realmNote = realm.where(StructureNote::class.java)
            .equalTo("uuid", incomingUuid)
            .findFirst()
            ?: return incomingNote

        val managedNote = realm.copyFromRealm(realmNote)
        applyIncomingNoteChanges(managedNote, incomingNote)
        return managedNote
    }

    /**
     * Two modes. With no changedFields, only non-default values overwrite the target. With
     * changedFields, exactly the listed fields overwrite it, even when they are empty or zero.
     */
    private fun applyIncomingNoteChanges(
        target: StructureNote,
        source: StructureNote
    ) {
        val changedFields = source.changedFields.orEmpty()

        if (changedFields.isEmpty()) {
            // Both coordinates are copied together when either is non-zero. For example, pX 0 and
            // pY 0.5 set both, so pX is reset to 0.
            if (source.pX != 0f || source.pY != 0f) {
                target.pX = source.pX
                target.pY = source.pY
            }
            if (source.document_id != 0) {
                target.document_id = source.document_id
            }
            if (!source.title.isNullOrBlank()) {
                target.title = source.title
            }
            if (!source.description.isNullOrBlank()) {
                target.description = source.description
            }
            return
        }

        // Field names outside these five are ignored. noteFiles is not in this list and is handled
        // below.
        changedFields.forEach { field ->
            when (field) {
                "title" -> target.title = source.title
                "description" -> target.description = source.description
                "document_id" -> target.document_id = source.document_id
                "pX" -> target.pX = source.pX
                "pY" -> target.pY = source.pY
            }
        }

        val sourceNoteFiles = source.noteFiles
        // Source files are copied only when the target has none, so an existing file list is never
        // replaced or merged. Null entries are skipped.
        if (sourceNoteFiles != null && sourceNoteFiles.isNotEmpty() && target.noteFiles.isNullOrEmpty()) {
            target.noteFiles = RealmList()
            sourceNoteFiles.forEach { file ->
                if (file != null) target.noteFiles!!.add(file)
            }
        }
    }

    private fun applyPersistedIdentity(target: StructureNote, persisted: StructureNote) {
        target.id = persisted.id
        target.number = persisted.number
        target.uuid = persisted.uuid
        target.is_new = persisted.is_new
    }

    /**
     * A managed note is copied out through a short-lived default Realm instance, which is closed
     * in finally. An unmanaged note is modified in place and returned as the same object.
     */
    private fun detachNoteForCaller(note: StructureNote): StructureNote {
        val base = if (RealmObject.isManaged(note) && RealmObject.isValid(note)) {
            val realm = Realm.getDefaultInstance()
            try {
                realm.copyFromRealm(note)
            } finally {
                realm.close()
            }
        } else {
            note
        }

        return base.apply {
            // changedFields gets a new list, and both executor fields are passed through their
            // factory copy methods, so the returned note does not share these references with the
            // input.
            changedFields = ArrayList(note.changedFields.orEmpty())
            executor = StructureNoteExecutorFactory.copy(note.executor)
            executorOrganization = StructureNoteExecutorOrganizationFactory.copy(note.executorOrganization)
        }
    }

    /**
     * Uses the same detaching as for the caller.
     */
    private fun detachNoteForQueue(note: StructureNote): StructureNote {
        return detachNoteForCaller(note)
    }
}
