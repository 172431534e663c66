package ru.zaltelin.cds.domain.usecase.organization

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.repositories.OrganizationRepository

class DisconnectOrganizationUseCase(
    private val organizationRepository: OrganizationRepository,
    private val dispatcher: CoroutineDispatcher
) {

    /**
     * The arguments are forwarded unchanged with no checks here; the repository call runs on the
     * injected dispatcher.
     */
    suspend operator fun invoke(id: String, employee: String, type: String): BaseResult {
        return withContext(dispatcher) {
            organizationRepository.disconnectFrom(id, employee, type)
        }
    }
}
