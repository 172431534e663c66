/*
 * Pushes a local note to the server, creating it when its id is 0 and updating it otherwise, then
 * folds the server's id, number and timestamp back into the same note object and writes it to
 * Realm. Pending changed fields are cleared before the request and, if any step throws, put back
 * by merging them with whatever the list holds at that point.
 */
package ru.zaltelin.cds.domain.usecase.note

import android.content.Context
import android.util.Log

import io.realm.Realm

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await

import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.factories.api.NoteApiFactory
import ru.zaltelin.cds.factories.structure.StructureNoteFactory
import ru.zaltelin.cds.repositories.NotesRepository

class UpdateNoteApiUseCase(
    private val noteRepository: NotesRepository,
    private val context: Context,
    private val dispatcher: CoroutineDispatcher
) {

    suspend operator fun invoke(
        note: StructureNote,
        projectId: Int
    ): StructureNote = withContext(dispatcher) {

        val body = NoteApiFactory.create(context, note)

        // Snapshot of the pending fields so a failed request can restore them; a null list is
        // treated as empty.
        val backupChanged = ArrayList(note.changedFields ?: emptyList())

        note.changedFields = ArrayList()

        try {
            val response = if (note.id == 0) {
                noteRepository.addNoteApi(body, projectId, note.structure_id).await()
            } else {
                noteRepository.updateNoteApi(body, projectId, note.structure_id, note.id).await()
            }

            val created = StructureNoteFactory.createFromJson(response.data)
                ?: throw IllegalStateException("Failed to parse updated note")

            // Server values only fill fields still unset locally (0), so an existing id or number
            // is never overwritten.
            if (note.id == 0 && created.id != 0) {
                note.id = created.id
            }
            if (note.number == 0 && created.number != 0) {
                note.number = created.number
            }

            created.updated_at?.takeIf { it.isNotBlank() }?.let {
                note.updated_at = it
            }

            if (note.id != 0) {
                note.is_new = false
                note.projectId = projectId
            }

            saveNoteToRealm(note)

            note
        } catch (e: Exception) {
            // Re-adds snapshot fields without duplicates, e.g. snapshot [a, b] and current [b]
            // give [b, a].
            val merged = note.changedFields ?: mutableListOf()
            backupChanged.forEach { field ->
                if (!merged.contains(field)) {
                    merged.add(field)
                }
            }
            note.changedFields = merged
            throw e
        }
    }

    fun saveNoteToRealm(updatedNote: StructureNote) {
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                val saved = it.copyToRealmOrUpdate(updatedNote)
                Log.d("REALM_DEBUG", "Saved: ${saved.contractText}")
            }
        }
    }
}
