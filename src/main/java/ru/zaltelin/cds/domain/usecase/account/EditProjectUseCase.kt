/*
 * Edits a project through the cloud project repository on the injected dispatcher and returns the
 * repository's BaseResult to the suspending caller.
 */
package ru.zaltelin.cds.domain.usecase.account

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.domain.model.account.Project
import ru.zaltelin.cds.repositories.CloudProjectRepository

class EditProjectUseCase(
    private val cloudProjectRepository: CloudProjectRepository,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * The project is passed on unchanged, and the repository decides how the edit is applied and
     * reported.
     */
    suspend operator fun invoke(project: Project): BaseResult = withContext(dispatcher) {
        cloudProjectRepository.edit(project)
    }
}
