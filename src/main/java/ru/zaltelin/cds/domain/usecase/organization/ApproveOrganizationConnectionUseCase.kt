/*
 * Approves an employee's connection request to an organization via the repository, running on the
 * injected dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.organization

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.repositories.OrganizationRepository

class ApproveOrganizationConnectionUseCase(
    private val organizationRepository: OrganizationRepository,
    private val dispatcher: CoroutineDispatcher
){
    /**
     * Arguments go employee first, then organization, in the same order as the repository call
     * below.
     */
    suspend operator fun invoke(employeeId: String,organizationId: String):BaseResult
            = withContext(dispatcher) {
        organizationRepository.approveConnectionRequest(employeeId, organizationId)
    }
}
