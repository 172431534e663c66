/*
 * Runs the payment history load on the given dispatcher as a flow: each collection emits Loading,
 * then Success with the repository's list, or Error with whatever was thrown.
 */
package ru.zaltelin.cds.domain.usecase.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import ru.zaltelin.cds.domain.DataState
import ru.zaltelin.cds.domain.model.payment.Payment
import ru.zaltelin.cds.repositories.PaymentHistoryRepository
import ru.zaltelin.cds.utils.coroutine.rethrowIfCancellation

class GetPaymentsUseCase(
    private val paymentHistoryRepository: PaymentHistoryRepository,
    private val dispatcher: CoroutineDispatcher
) {
    operator fun invoke(): Flow<DataState<List<Payment>>> = flow {
        emit(DataState.Loading)

        val payments = paymentHistoryRepository.getHistory()

        emit(DataState.Success(payments))
    }.catch {
        // Cancellation is rethrown rather than reported, so a cancelled collector stops instead of
        // receiving Error.
        it.rethrowIfCancellation()
        emit(DataState.Error(throwable = it))
    }.flowOn(dispatcher)
}
