/*
 * Fetches the organization list from the repository on the injected dispatcher, optionally
 * filtered by an inn value.
 */
package ru.zaltelin.cds.domain.usecase.organization

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.organization.Organization
import ru.zaltelin.cds.repositories.OrganizationRepository

class GetOrganizationsUseCase(
    private val organizationRepository: OrganizationRepository,
    private val dispatcher: CoroutineDispatcher
) {

    /**
     * A null inn, the default, is forwarded unchanged to the repository.
     */
    suspend operator fun invoke(inn: String? = null): List<Organization> =
        withContext(dispatcher) { organizationRepository.get(inn) }
}
