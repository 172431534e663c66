/*
 * Backs a license constructor screen where the user types named and concurrent license counts.
 * Each edit is validated and stored in the UI state, and a valid edit triggers a price
 * recalculation. A purchase sends the same two counts to the add-license use case and then
 * navigates to the path it returns. State changes go through updateState, while snackbars,
 * navigation and dismissal are sent as one-off side effects.
 */
package ru.zaltelin.cds.presentation.screen.tariffplans.user

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.zaltelin.cds.domain.model.licences.LicensePayload
import ru.zaltelin.cds.domain.usecase.license.AddLicenseUseCase
import ru.zaltelin.cds.domain.usecase.license.CalculateLicenseConstructorPriceUseCase
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.utils.StringProvider
import ru.zaltelin.cds.utils.getGenericError
import ru.zaltelin.cds.utils.getInvalidNumberError
import ru.zaltelin.cds.utils.getNegativeNumberError

class LicenseConstructorViewModel(
    private val calculateLicensePriceUseCase: CalculateLicenseConstructorPriceUseCase,
    private val purchaseLicenseUseCase: AddLicenseUseCase,
    private val stringProvider: StringProvider,
) : BaseViewModel<LicenseConstructorUiState, LicenseConstructorSideEffect>() {

    /**
     * Starts from the default LicenseConstructorUiState, so both counts and their errors begin at
     * the constructor defaults.
     */
    override val _uiState = MutableStateFlow(LicenseConstructorUiState())

    fun onEvent(event: LicenseConstructorEvent) {
        when (event) {
            is LicenseConstructorEvent.NamedCountChanged -> {
                val error = validateCount(event.value)

                // The raw text is stored even when it is invalid, so the field keeps what the user
                // typed and shows the error next to it.
                updateState {
                    it.copy(namedCount = event.value, namedCountError = error)
                }
                // Only a valid edit triggers a recalculation. An empty field also counts as valid
                // and recalculates, since validateCount returns null for it.
                if (error == null) {
                    recalculateAmount()
                }
            }

            is LicenseConstructorEvent.ConcurrentCountChanged -> {
                val error = validateCount(event.value)

                updateState {
                    it.copy(concurrentCount = event.value, concurrentCountError = error)
                }
                if (error == null) {
                    recalculateAmount()
                }
            }

            LicenseConstructorEvent.PurchaseClicked -> purchase()
            LicenseConstructorEvent.DismissClicked -> sendEffect(LicenseConstructorSideEffect.Dismiss)
        }
    }

    /**
     * Returns an error message, or null when the value is acceptable. For example, "" and "5" give
     * null, "-1" gives the negative-number error, and "abc", "1.5" or a value beyond Int range
     * such as "3000000000" fail toIntOrNull and give the invalid-number error.
     */
    private fun validateCount(value: String): String? {
        if (value.isEmpty()) {
            return null
        }
        val intValue = value.toIntOrNull()

        return when {
            intValue == null -> getInvalidNumberError(stringProvider)
            intValue < 0 -> getNegativeNumberError(stringProvider)
            else -> null
        }
    }

    private fun recalculateAmount() {
        viewModelScope.launch {

            // Both counts are read inside the coroutine, so the payload uses the state as it
            // stands when the coroutine runs.
            val namedCount = uiState.value.namedCount
            val concurrentCount = uiState.value.concurrentCount

            execute {
                // The concurrent count goes into competitiveCount and the named count into namedCount.
                calculateLicensePriceUseCase(
                    license = LicensePayload(
                        competitiveCount = concurrentCount,
                        namedCount = namedCount,
                    ),
                )
            }
                .onSuccess { Calculate ->

                    updateState {
                        // The total shown on screen is the toString form of the calculated
                        // totalPrice.
                        it.copy(isLoading = false, totalAmount = Calculate.totalPrice.toString())
                    }
                }
                .onFailure { error ->
                    sendEffect(
                        LicenseConstructorSideEffect.ShowSnackbar(
                            error.message ?: "Ошибка загрузки проектов",
                        ),
                    )
                }
        }
    }

    private fun purchase() {
        viewModelScope.launch {
            // Counts are taken from the current state as typed.
            val namedCount = uiState.value.namedCount
            val concurrentCount = uiState.value.concurrentCount

            execute {
                purchaseLicenseUseCase(
                    license = LicensePayload(
                        competitiveCount = concurrentCount,
                        namedCount = namedCount,
                    ),
                )
            }
                .onSuccess { addon ->
                    updateState {
                        it.copy(isLoading = false)
                    }
                    // The navigation target comes from the path in the purchase result.
                    sendEffect(LicenseConstructorSideEffect.NavigateTo(addon.path))
                }
                .onFailure { error ->
                    sendEffect(
                        LicenseConstructorSideEffect.ShowSnackbar(
                            error.message ?: stringProvider.getGenericError(),
                        ),
                    )
                }
        }
    }
}
