/*
 * Archives a note by deleting it on the server when online, or by queuing a "remove_note" request
 * when offline, and then updating the stored project in both cases. invoke does the network and
 * settings work on the injected dispatcher. It then switches to Main, where noteService.removeNote
 * edits the structure tree using the showArchive setting. findByRootStructureId looks up the
 * project whose root matches the edited structure, swaps in that structure on Main and saves the
 * project on the dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.note

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.api.ApiUrls
import ru.zaltelin.cds.core.network.NetworkMonitor
import ru.zaltelin.cds.domain.usecase.queue.AddRequestQueueItemUseCase
import ru.zaltelin.cds.entities.structure.Structure
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.factories.RequestQueueFactory
import ru.zaltelin.cds.repositories.NotesRepository
import ru.zaltelin.cds.repositories.ProjectRepository
import ru.zaltelin.cds.repositories.SettingsRepository
import ru.zaltelin.cds.services.NoteService
import ru.zaltelin.cds.services.ProjectService

class ArchiveNoteUseCase(
    private val noteRepository: NotesRepository,
    private val projectRepository: ProjectRepository,
    private val addItemUseCase: AddRequestQueueItemUseCase,
    private val networkMonitor: NetworkMonitor,
    private val noteService: NoteService,
    private val settingsRepository: SettingsRepository,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * Returns Unit, so the project produced by removeNoteLocal is discarded here.
     */
    suspend operator fun invoke(
        rootStructure: Structure,
        note: StructureNote,
        projectId: Int
    ) {
        withContext(dispatcher) {
            val connected = networkMonitor.isConnectedSync()

            // If the remote call errors, await throws, and neither the settings read nor the local
            // removal runs.
            if (connected) {
                noteRepository.removeNoteApi(
                    projectId,
                    note.structure_id,
                    note.id
                ).await()
            } else {
                // Offline: queue the removal request to be sent later
                val requestItem = RequestQueueFactory.create(
                    note.number,
                    note.uuid,
                    "remove_note",
                    ApiUrls.generate(
                        "project/{0}/project-structure/{1}/note/{2}",
                        projectId,
                        note.structure_id,
                        note.id
                    ),
                    note
                )
                // The queued item holds the note itself, its number and uuid, and the same
                // endpoint path as the online call, so it can be replayed later.
                addItemUseCase.invoke(requestItem)
            }

            // Read only after the remote or queue step has finished, and passed on as an Int flag.
            val settings = settingsRepository.getSettingsLocal().await()

            return@withContext withContext(Dispatchers.Main) {
                removeNoteLocal(
                    rootStructure,
                    note,
                    settings.showArchive
                )
            }
        }
    }

    /**
     * Uses the id of the structure returned by removeNote as a root id, so it returns null when
     * that structure is not some project's root.
     */
    suspend fun removeNoteLocal(
        rootStructure: Structure,
        note: StructureNote,
        showArchive: Int
    ) = noteService.removeNote(
        rootStructure,
        note,
        showArchive
    ).let { structure ->
        findByRootStructureId(
            structure,
            structure.id
        )
    }

    suspend fun findByRootStructureId(
        structure: Structure,
        id: Int
    ) = withContext(dispatcher) {
        val projectEntity = projectRepository.findByRootStructureId(id).await()
        // When no project matches, nothing is saved and null is returned.
        return@withContext projectEntity?.let { entity ->
            withContext(Dispatchers.Main) {
                ProjectService.replaceStructure(entity, structure)
            }.also {
                // Runs back on the dispatcher after the Main switch and saves the entity returned
                // by replaceStructure.
                projectRepository.saveProjectLocal(it).await()
            }
        }
    }
}
