/*
 * Adds an employee to an organization by delegating to the repository on the injected dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.organization

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.repositories.OrganizationRepository

class AddEmployeeToOrganizationUseCase(
    private val organizationRepository: OrganizationRepository,
    private val dispatcher: CoroutineDispatcher
){
    /**
     * withContext suspends the caller until the repository returns, then yields its BaseResult
     * unchanged.
     */
    suspend operator fun invoke(employeeId: String, organizationId: String):BaseResult = withContext(dispatcher){
        organizationRepository.addEmployeeToOrganization(employeeId, organizationId)
    }
}
