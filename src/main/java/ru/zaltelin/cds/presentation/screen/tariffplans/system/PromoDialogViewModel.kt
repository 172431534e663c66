/*
 * Keeps the purchase dialog's state for one tariff plan and turns user events into price
 * recalculations or a payment request. initDialog must run first, because price calculation does
 * nothing while planId is blank. Period changes recalculate at once, while promo code edits go
 * through a 300 ms debounce. Both paths share calculateJob, so a newer request cancels any older
 * one still pending. On confirm, a successful payment result is emitted as a navigation side
 * effect.
 */
package ru.zaltelin.cds.presentation.screen.tariffplans.system

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.zaltelin.cds.domain.model.licences.CalculateLicensePayload
import ru.zaltelin.cds.domain.model.tariffplans.TariffPlan
import ru.zaltelin.cds.domain.usecase.license.CalculateLicenseUseCase
import ru.zaltelin.cds.domain.usecase.license.ProcessPaymentLicenseUseCase
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.utils.StringProvider

/*
 * ViewModel для PromoDialog.
 *
 * Управляет расчетом цен на основе выбранного периода и промо-кода.
 * Пересчитывает цену после ввода промо-кода с задержкой и запускает оплату.
 */
class PromoDialogViewModel(
    private val calculateLicenseUseCase: CalculateLicenseUseCase,
    private val processPaymentLicenseUseCase: ProcessPaymentLicenseUseCase,
    private val stringProvider: StringProvider
) : BaseViewModel<PromoDialogUiState, PromoDialogSideEffect>() {

    override val _uiState = MutableStateFlow(PromoDialogUiState())
    /**
     * Undiscounted price, set only when calculatePrice runs with changeBasePrice true. For
     * example, amount 800 plus discount 200 stores 1000, which later promo recalculations reuse as
     * basePrice.
     */
    var initialPrice : Double = 0.0
        set(value) {
            field = value
        }

    fun initDialog(planId: String, plans: List<TariffPlan>) {
        val plan = plans.find { it.id == planId }
        // Replaces the whole state, so period, promo code and agreement return to their defaults
        // for the newly opened plan.
        _uiState.value = PromoDialogUiState(
            planId = planId,
            selectedPlan = plan
        )
        // Passes true so the first result sets the base price that promo discounts are shown
        // against.
        calculatePrice(true)
    }

    fun onEvent(event: PromoDialogEvent) {
        when (event) {
            is PromoDialogEvent.PeriodSelected -> {
                updateState { it.copy(selectedPeriod = event.months) }
                // The undiscounted price depends on the period, so the base price is captured
                // again.
                calculatePrice(true)
            }

            is PromoDialogEvent.PromoCodeChanged -> {
                updateState { it.copy(promoCode = event.code.trim()) }

                // Each keystroke cancels the pending job, so the request runs only after 300 ms
                // without further edits.
                calculateJob?.cancel()
                calculateJob = viewModelScope.launch {
                    delay(300)
                    // Uses the default false, so a promo code changes the discounted price but
                    // keeps basePrice.
                    calculatePrice()
                }
            }

            is PromoDialogEvent.AgreementToggled -> {
                updateState { it.copy(isAgreementChecked = event.isChecked) }
            }

            PromoDialogEvent.UrlClicked -> {
                sendEffect(PromoDialogSideEffect.OpenUrl("https://company.example/terms"))
            }

            is PromoDialogEvent.ConfirmClicked -> {
                val currentState = _uiState.value

                processPayment(currentState)
            }

            is PromoDialogEvent.Dismiss -> {}
        }
    }

    private var calculateJob: Job? = null

    private fun processPayment(
        state: PromoDialogUiState
    ) {
        // Checks the live state rather than the passed snapshot, so payment starts only while the
        // agreement box is ticked.
        if (!_uiState.value.isAgreementChecked) return

        viewModelScope.launch {
            val params = CalculateLicensePayload(
                state.selectedPeriod,
                state.promoCode,
                state.planId
            )

            val result = execute {
                processPaymentLicenseUseCase(params)
            }

            result
                .onSuccess {
                    sendEffect(PromoDialogSideEffect.NavigateToPayment(it.path))
                }
                .onFailure {

                }
        }
    }

    private fun calculatePrice(changeBasePrice: Boolean = false) {
        val state = _uiState.value
        if (state.planId.isBlank()) return

        calculateJob?.cancel()
        // The payload is built from the state read before launch, so it matches the state at call
        // time.
        calculateJob = viewModelScope.launch {
            val params = CalculateLicensePayload(
                state.selectedPeriod,
                state.promoCode,
                state.planId
            )

            val result = execute {
                calculateLicenseUseCase(params)
            }

            result
                .onSuccess {
                    updateState { currentState ->
                        if (changeBasePrice) initialPrice = it.amount + it.discount
                        currentState.copy(
                            isUsedPromoCode = it.isUsedPromoCode,
                            isLoading = false,
                            discountedPrice = it.amount,
                            discountAmount = it.discount,
                            basePrice = initialPrice
                        )
                    }
                }
                .onFailure {
                    // On failure only the loading flag clears, and the previously shown prices
                    // stay.
                    updateState {
                        it.copy(isLoading = false)
                    }
                }
        }
    }
}
