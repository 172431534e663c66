/*
 * Adds a client to an organization as an employee, reporting progress as a Flow of DataState:
 * Loading, then Success with the BaseResult, or Error.
 */
package ru.zaltelin.cds.domain.usecase.employee

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import ru.zaltelin.cds.domain.DataState
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.repositories.EmployeesRepository
import ru.zaltelin.cds.utils.coroutine.rethrowIfCancellation

class AddEmployeeUseCase(
    private val employeesRepository: EmployeesRepository,
    private val dispatcher: CoroutineDispatcher,
) {

    operator fun invoke(organizationId: String, clientId: String): Flow<DataState<BaseResult>> = flow {
        emit(DataState.Loading)
        val result = employeesRepository.addEmployee(organizationId, clientId)
        emit(DataState.Success(result))
    }.catch { e ->
        e.rethrowIfCancellation()
        // catch sees only upstream exceptions, so one thrown by the collector is never turned into
        // Error; flowOn runs both blocks on the dispatcher.
        emit(DataState.Error(throwable = e))
    }.flowOn(dispatcher)
}
