/*
 * Adds or updates an item in the request queue. It first looks up an existing queue item, by data
 * for file and comment requests and by uuid for everything else. If that item's type matches, the
 * entity takes its id and is updated; otherwise it is added as new. All of this runs on the
 * injected dispatcher. If the lookup throws, the entity is added as new, while cancellation and
 * errors after the lookup are rethrown.
 */
package ru.zaltelin.cds.domain.usecase.queue

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.entities.RequestQueueEntity
import ru.zaltelin.cds.helpers.CrashlyticsHelper
import ru.zaltelin.cds.repositories.RequestQueueRepository

class ProcessRequestQueueItemUseCase(
    private val repository: RequestQueueRepository,
    private val addItemUseCase: AddRequestQueueItemUseCase,
    private val updateItemUseCase: UpdateRequestQueueItemUseCase,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(entity: RequestQueueEntity, type: String) {
        withContext(dispatcher) {
            // Tells lookup failures, which fall back to adding, apart from update or add failures,
            // which propagate.
            var lookupDone = false
            try {
                val existItem: RequestQueueEntity =
                    when (type) {
                        "add_note_file", "add_note_comment" ->
                            repository.findItemByData(entity.data).await()

                        "update_note", "create_note" ->
                            repository.findNoteByUuid(entity.uuid).await()

                        else -> repository.findItemByUuid(entity.uuid).await()
                    }
                lookupDone = true

                // create_note and update_note count as one kind, so a queued create_note is
                // overwritten by a later update_note.
                val isTypeSame = when (type) {
                    "update_note", "create_note" ->
                        existItem.type == "create_note" || existItem.type == "update_note"

                    else -> existItem.type == type
                }

                if (isTypeSame) {
                    // Copying the existing id makes the update replace that queued row rather than
                    // insert another one.
                    entity.id = existItem.id
                    updateItemUseCase(entity)
                } else {
                    addItemUseCase(entity)
                }
            } catch (e: Throwable) {
                if (e is CancellationException || lookupDone) throw e
                // No existing item could be found: queue it as a new one
                CrashlyticsHelper.log(e)
                addItemUseCase(entity)
            }
        }
    }
}
