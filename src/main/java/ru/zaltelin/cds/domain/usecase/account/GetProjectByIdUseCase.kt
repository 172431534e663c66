/*
 * Looks up one project by id through the cloud project repository, with the lookup running on the
 * injected dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.account

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.account.Project
import ru.zaltelin.cds.repositories.CloudProjectRepository

class GetProjectByIdUseCase(
    private val projectRepository: CloudProjectRepository,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * The id is passed as given, and the repository decides what happens for an unknown id.
     */
    suspend operator fun invoke(id: String): Project = withContext(dispatcher) {
        projectRepository.getProject(id)
    }
}
