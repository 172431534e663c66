/*
 * Reads project details from local storage by awaiting the repository's RxJava source inside the
 * injected dispatcher's context.
 */
package ru.zaltelin.cds.domain.usecase.project

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.entities.ProjectEntity
import ru.zaltelin.cds.repositories.ProjectRepository

class GetProjectDetailsLocalUseCase(
    private val projectRepository: ProjectRepository,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(projectId: Int): ProjectEntity = withContext(dispatcher) {
        // The await call suspends until the Rx source emits a value, and an Rx error is rethrown
        // here as an exception.
        projectRepository.getProjectDetailsLocal(projectId).await()
    }
}
