/*
 * Looks up one organization by id through the repository, running the lookup on the injected
 * dispatcher rather than the caller's.
 */
package ru.zaltelin.cds.domain.usecase.organization

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.organization.Organization
import ru.zaltelin.cds.repositories.OrganizationRepository

class GetOrganizationFromCacheUseCase(
    private val organizationRepository: OrganizationRepository,
    private val dispatcher: CoroutineDispatcher
) {

    /**
     * The result is nullable, so callers must handle a missing organization.
     */
    suspend operator fun invoke(id: String): Organization? {
        return withContext(dispatcher) {
            // The labeled return exits only the withContext lambda; its value, possibly null,
            // becomes invoke's result.
            return@withContext organizationRepository.getOrganizationById(id)
        }
    }
}
