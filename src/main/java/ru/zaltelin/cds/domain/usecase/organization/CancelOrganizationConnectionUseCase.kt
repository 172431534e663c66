/*
 * Cancels an employee's connection request to an organization by running the repository call on
 * the injected dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.organization

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.repositories.OrganizationRepository

class CancelOrganizationConnectionUseCase(
    private val organizationRepository: OrganizationRepository,
    private val dispatcher: CoroutineDispatcher
){
    /**
     * Any exception thrown by the repository is rethrown by withContext to the caller.
     */
    suspend operator fun invoke(employeeId: String, organizationId: String):BaseResult = withContext(dispatcher){
        organizationRepository.cancelConnectionRequest(employeeId, organizationId)
    }
}
