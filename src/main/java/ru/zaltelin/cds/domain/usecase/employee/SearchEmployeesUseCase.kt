/*
 * Searches employees by name as a cold flow that emits Loading, then Success with the repository
 * result, or Error if the search throws, with the work running on the injected dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.employee

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import ru.zaltelin.cds.domain.DataState
import ru.zaltelin.cds.domain.model.employee.EmployeeSearch
import ru.zaltelin.cds.repositories.EmployeesRepository
import ru.zaltelin.cds.utils.coroutine.rethrowIfCancellation

class SearchEmployeesUseCase(
    private val employeesRepository: EmployeesRepository,
    private val dispatcher: CoroutineDispatcher
) {
    operator fun invoke(name: String): Flow<DataState<List<EmployeeSearch>>> {
        return flow {
            emit(DataState.Loading)
            // This runs on the dispatcher because flowOn applies to the builder upstream of it,
            // and a throw here skips Success.
            val result = employeesRepository.search(name)
            emit(DataState.Success(result))
        }.catch {
            it.rethrowIfCancellation()
            emit(DataState.Error(throwable = it))
        }.flowOn(dispatcher)
    }
}
