/*
 * Wraps adding an organization through OrganizationRepository in a cold Flow of DataState: Loading
 * first, then Success with the repository's result, or Error if the call throws, all upstream of
 * flowOn the injected dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.employee

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import ru.zaltelin.cds.domain.DataState
import ru.zaltelin.cds.domain.model.organization.Organization
import ru.zaltelin.cds.domain.model.organization.OrganizationResult
import ru.zaltelin.cds.repositories.OrganizationRepository
import ru.zaltelin.cds.utils.coroutine.rethrowIfCancellation

class AddEmployeeToOrganizationUseCase(
    private val organizationRepository: OrganizationRepository,
    private val dispatcher: CoroutineDispatcher,
) {

    /**
     * Not marked operator, so callers must write invoke(...) explicitly; each collection calls the
     * repository again.
     */
    fun invoke(organization: Organization): Flow<DataState<OrganizationResult>> = flow {
        emit(DataState.Loading)
        val result = organizationRepository.addOrganization(organization)
        emit(DataState.Success(result))
    }.catch { e ->
        e.rethrowIfCancellation()
        emit(DataState.Error(throwable = e))
    }.flowOn(dispatcher)
}
