/*
 * Forwards a connect call to the repository on the injected dispatcher and returns its BaseResult.
 */
package ru.zaltelin.cds.domain.usecase.organization

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.repositories.OrganizationRepository

class ConnectOrganizationUseCase  (
    private val organizationRepository: OrganizationRepository,
    private val dispatcher: CoroutineDispatcher
){
    /**
     * All three strings reach connectTo unchanged and in the same order, with no checks here.
     */
    suspend operator fun invoke(id: String, employee: String, type: String):BaseResult = withContext(dispatcher){
        organizationRepository.connectTo(id, employee, type)
    }
}
