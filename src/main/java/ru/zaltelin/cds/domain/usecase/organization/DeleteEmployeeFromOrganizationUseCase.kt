/*
 * Removes an employee from an organization by running the repository's delete call on the injected
 * dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.organization

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.repositories.OrganizationRepository

class DeleteEmployeeFromOrganizationUseCase (
    private val organizationRepository: OrganizationRepository,
    private val dispatcher: CoroutineDispatcher
){
    /**
     * The caller stays suspended until the repository finishes, and its BaseResult is returned
     * unchanged.
     */
    suspend operator fun invoke(employeeId: String, organizationId: String):BaseResult = withContext(dispatcher){
        organizationRepository.deleteFromOrganization(employeeId, organizationId)
    }
}
