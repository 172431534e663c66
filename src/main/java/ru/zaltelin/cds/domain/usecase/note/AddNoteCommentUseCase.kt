/*
 * Adds a comment to a note, either queueing the request for later or sending it to the server
 * straight away. The comment and its API payload are built first, then connectivity decides the
 * path. When offline, a queue item is stored and the comment is returned as Local. When online, a
 * note with id 0 is first created on the server and parsed back. The comment is then posted
 * against that note, and the note is returned with the server's comment list as Remote.
 */
package ru.zaltelin.cds.domain.usecase.note

import android.content.Context
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.core.network.NetworkMonitor
import ru.zaltelin.cds.domain.usecase.queue.AddRequestQueueItemUseCase
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.factories.RequestQueueFactory
import ru.zaltelin.cds.factories.api.NoteApiFactory
import ru.zaltelin.cds.factories.api.NoteCommentApiFactory
import ru.zaltelin.cds.factories.structure.StructureNoteCommentFactory
import ru.zaltelin.cds.factories.structure.StructureNoteFactory
import ru.zaltelin.cds.api.ApiUrls
import ru.zaltelin.cds.helpers.DateHelper
import ru.zaltelin.cds.repositories.NotesRepository

class AddNoteCommentUseCase(
    private val noteRepository: NotesRepository,
    private val addItemUseCase: AddRequestQueueItemUseCase,
    private val networkMonitor: NetworkMonitor,
    private val context: Context,
    private val dispatcher: CoroutineDispatcher
) {

    /**
     * The whole body runs on the injected dispatcher. await() suspends on each Rx call and
     * rethrows its error, so network failures reach the caller as exceptions.
     */
    suspend operator fun invoke(
        note: StructureNote,
        text: String,
        user: UserEntity,
        projectId: Int,
        stuctureId: Int,
        documentId: Int
    ): AddCommentResult = withContext(dispatcher) {
        val comment = StructureNoteCommentFactory.create(
            note.uuid,
            text,
            DateHelper.getCurrentDate(),
            user
        )
        val commentApi = NoteCommentApiFactory.create(
            note.getUuid(context),
            comment.content
        )

        val noteApi = NoteApiFactory.create(context, note)

        // Offline: queue the comment request and return the local comment
        if (!networkMonitor.isConnectedSync()) {
            // The URL template slots {0}, {1} and {2} take projectId, note.structure_id and
            // note.id, in that order.
            addItemUseCase(
                RequestQueueFactory.create(
                    note.number,
                    note.uuid,
                    "add_note_comment",
                    ApiUrls.generate(
                        "project/{0}/project-structure/{1}/note/{2}/create-comment",
                        projectId,
                        note.structure_id,
                        note.id
                    ),
                    comment
                )
            )
            return@withContext AddCommentResult.Local(comment)
        }

        // A note without a server id has to be created before it can be commented
        val noteSafe = if (note.id == 0) {
            // This sets the flag on the caller's own note object, so the caller sees the change.
            note.is_new = true
            // A document_id of 0 means plain creation. Otherwise the documentId argument, not
            // note.document_id, goes to the document endpoint.
            val response = if (note.document_id == 0) {
                noteRepository.addNoteApi(noteApi, projectId, stuctureId).await()
            } else {
                noteRepository.addNoteFromDocumentApi(
                    noteApi,
                    projectId,
                    stuctureId,
                    documentId
                ).await()
            }

            // If parsing returns null, error() throws IllegalStateException. The note already
            // exists on the server by then, but no comment is sent.
            StructureNoteFactory.createFromJson(response.data)
                ?: error("Failed to parse created note")
        } else {
            note
        }

        // The comment targets noteSafe, so a newly created note's server-assigned id and structure
        // id are used.
        val response = noteRepository.addNoteCommentApi(
            commentApi,
            projectId,
            noteSafe.structure_id,
            noteSafe.id
        ).await()
        val comments = StructureNoteCommentFactory.createFromJson(response.data)
        // Remote carries the full comment list parsed from the response, not only the comment just
        // added.
        AddCommentResult.Remote(note = noteSafe, comments = comments)
    }
}
