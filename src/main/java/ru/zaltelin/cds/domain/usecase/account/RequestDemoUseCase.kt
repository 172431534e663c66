/*
 * Turns one demo-access request into a cold flow: Loading, then Success with the repository
 * result, or Error if it throws, all run on the injected dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.account

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import ru.zaltelin.cds.domain.DataState
import ru.zaltelin.cds.domain.model.BaseResult
import ru.zaltelin.cds.repositories.DemoAccessRepository
import ru.zaltelin.cds.utils.coroutine.rethrowIfCancellation

class RequestDemoUseCase(
    private val demoAccessRepository: DemoAccessRepository,
    private val dispatcher: CoroutineDispatcher
) {

    operator fun invoke(): Flow<DataState<BaseResult>> =
        flow {
            emit(DataState.Loading)

            val result = demoAccessRepository.request()
            emit(DataState.Success(result))
        }.catch { e ->
            e.rethrowIfCancellation()
            // Cancellation is rethrown first so that only real failures become an Error state.
            emit(DataState.Error(throwable = e))
        }.flowOn(dispatcher)
}
