/*
 * Creates an organization through the repository, moving the work onto the injected dispatcher so
 * callers need not pick a thread themselves.
 */
package ru.zaltelin.cds.domain.usecase.organization

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.organization.Organization
import ru.zaltelin.cds.domain.model.organization.OrganizationResult
import ru.zaltelin.cds.repositories.OrganizationRepository

class AddOrganizationUseCase (
    private val organizationRepository: OrganizationRepository,
    private val dispatcher: CoroutineDispatcher
){
    /**
     * The repository's OrganizationResult is returned as is, with no mapping in this class.
     */
    suspend operator fun invoke(organization: Organization): OrganizationResult = withContext(dispatcher){
        organizationRepository.addOrganization(organization)
    }
}
