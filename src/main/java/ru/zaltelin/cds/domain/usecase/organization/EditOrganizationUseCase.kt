package ru.zaltelin.cds.domain.usecase.organization

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.domain.model.organization.Organization
import ru.zaltelin.cds.repositories.OrganizationRepository

class EditOrganizationUseCase(
    private val organizationRepository: OrganizationRepository,
    private val dispatcher: CoroutineDispatcher
) {

    /**
     * Both arguments go straight to the repository; the call runs on the injected dispatcher, not
     * the caller's.
     */
    suspend operator fun invoke(organization: Organization, organizationId: String): BaseResult {
        return withContext(dispatcher) {
            organizationRepository.edit(organization, organizationId)
        }
    }
}
