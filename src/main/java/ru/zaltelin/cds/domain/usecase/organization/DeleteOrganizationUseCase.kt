/*
 * Deletes an organization by id through the repository, on the injected dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.organization

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.repositories.OrganizationRepository

class DeleteOrganizationUseCase(
    private val organizationRepository: OrganizationRepository,
    private val dispatcher: CoroutineDispatcher
){
    /**
     * Only the id is passed on, and the repository's BaseResult goes back to the caller unchanged.
     */
    suspend operator fun invoke(id: String): BaseResult = withContext(dispatcher){
        organizationRepository.delete(id)
    }
}
