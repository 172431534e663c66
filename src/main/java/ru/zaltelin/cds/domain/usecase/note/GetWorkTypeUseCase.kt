/*
 * Builds a work section's work types sorted by code, with each title prefixed by its code, on the
 * injected dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.note

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.entities.task.WorkType
import ru.zaltelin.cds.repositories.TaskRepository

class GetWorkTypeUseCase(
    private val taskRepository: TaskRepository,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(idWorkSection: Int): List<WorkType> =
        withContext(dispatcher) {
            val list = taskRepository.getWorksType(idWorkSection).await()
            val workTypeList = mutableListOf<WorkType>()
            // Sorts the repository's list in place, so the list it returns must be mutable.
            list.sortWith { first, second -> first.code.compareTo(second.code) }
            for (workType in list) {
                // Only the id and the combined label are carried over: code "A1" with title
                // "Digging" becomes "A1 Digging".
                workTypeList.add(WorkType(workType.id, "${workType.code} ${workType.title}"))
            }
            workTypeList
        }
}
