/*
 * Turns the repository's reactive stream for one project and its structure into a coroutine Flow.
 * flowOn moves upstream work onto the given dispatcher, and nothing runs until the Flow is
 * collected.
 */
package ru.zaltelin.cds.domain.usecase.project

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.reactive.asFlow

import ru.zaltelin.cds.entities.ProjectWithStructure
import ru.zaltelin.cds.repositories.ProjectRepository

class ObserveProjectUseCase(
    private val projectRepository: ProjectRepository,
    private val dispatcher: CoroutineDispatcher,
) {
    operator fun invoke(projectId: Int): Flow<ProjectWithStructure> {
        return projectRepository.observeProject(projectId)
            .asFlow()
            .flowOn(dispatcher)
    }
}
