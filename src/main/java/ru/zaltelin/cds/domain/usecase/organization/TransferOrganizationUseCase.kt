/*
 * Sends a transfer request through the repository as a cold flow of DataState values. The flow
 * emits Loading, then either Success with the result or Error if the request throws. All of this
 * runs on the injected dispatcher, and only once the flow is collected.
 */
package ru.zaltelin.cds.domain.usecase.organization

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import ru.zaltelin.cds.domain.DataState
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.repositories.OrganizationRepository
import ru.zaltelin.cds.utils.coroutine.rethrowIfCancellation

/**
 * Отправка запроса на передачу организации другому пользователю
 */
class TransferOrganizationUseCase(
    private val organizationRepository: OrganizationRepository,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * @param employeeId Id сотрудника, которому передается организация
     * @param organizationId Id передаваемой организации
     */
    operator fun invoke(
        employeeId: String, organizationId: String
    ): Flow<DataState<BaseResult>> =
        flow {
            // Collectors see Loading even if the request later fails.
            emit(DataState.Loading)
            val result = organizationRepository.transferConnectionRequest(
                employeeId, organizationId
            )
            emit(DataState.Success((result)))
        }.catch { error ->
            error.rethrowIfCancellation()
            // Cancellation was rethrown above, so only ordinary failures reach this point, and the
            // flow completes after this emission.
            emit(DataState.Error(throwable = error))
        }.flowOn(dispatcher)
}
