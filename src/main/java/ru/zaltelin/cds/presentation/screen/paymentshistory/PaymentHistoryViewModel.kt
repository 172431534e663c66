/*
 * Drives the payment history screen, and loading starts as soon as the view model is created.
 * Loading collects the use case's DataState flow and turns each emission into a copy of the
 * immutable UI state. One-off actions, the snackbar and back navigation, go out as side effects
 * through sendEffect.
 */
package ru.zaltelin.cds.presentation.screen.paymentshistory

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.zaltelin.cds.domain.DataState
import ru.zaltelin.cds.domain.usecase.payment.GetPaymentsUseCase
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel

class PaymentHistoryViewModel(
    private val getPaymentsUseCase: GetPaymentsUseCase
) : BaseViewModel<PaymentHistoryUiState, PaymentHistorySideEffect>() {

    override val _uiState: MutableStateFlow<PaymentHistoryUiState> = MutableStateFlow(PaymentHistoryUiState())

    init {
        onEvent(PaymentHistoryEvent.LoadData)
    }

    fun onEvent(event: PaymentHistoryEvent) {
        when (event) {
            PaymentHistoryEvent.LoadData -> loadData()
            PaymentHistoryEvent.NavigateBack -> navigateBack()
        }
    }

    private fun loadData() {
        viewModelScope.launch {
            getPaymentsUseCase().collect { result ->
                when (result) {
                    is DataState.Loading -> {
                        // Only the flag changes here, so an earlier error and payment list stay
                        // visible until the next Success or Error.
                        _uiState.update { it.copy(isLoading = true) }
                    }

                    is DataState.Success -> {
                        _uiState.update { it.copy(isLoading = false, payments = result.data, error = null) }
                    }

                    is DataState.Error -> {
                        _uiState.update { it.copy(isLoading = false, error = StateError.fromThrowable(result.throwable)) }
                        // The snackbar text falls back from the result's message to the
                        // throwable's message, then to a fixed string.
                        sendEffect(PaymentHistorySideEffect.ShowSnackbar(result.message ?: result.throwable?.message ?: "Ошибка загрузки"))
                    }

                    DataState.Idle, is DataState.PartialSuccess -> Unit
                }
            }
        }
    }

    private fun navigateBack() {
        // Launched in viewModelScope, as in loadData, so sendEffect runs inside a coroutine.
        viewModelScope.launch { sendEffect(PaymentHistorySideEffect.NavigateBack) }
    }
}
