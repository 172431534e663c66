/*
 * Adds a project through the cloud project repository on the injected dispatcher and hands the
 * repository's BaseResult back to the suspending caller.
 */
package ru.zaltelin.cds.domain.usecase.account

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.domain.model.account.Project
import ru.zaltelin.cds.repositories.CloudProjectRepository

class AddProjectUseCase(
    private val cloudProjectRepository: CloudProjectRepository,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * The repository call runs on the given dispatcher while the caller only suspends, and any
     * exception it throws reaches the caller.
     */
    suspend operator fun invoke(project: Project): BaseResult = withContext(dispatcher) {
        cloudProjectRepository.add(project)
    }
}
