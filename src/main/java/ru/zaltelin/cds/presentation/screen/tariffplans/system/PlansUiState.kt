/*
 * Immutable snapshot of the plans screen: loading and error status, the loaded plans, the
 * selection, the promo and payment dialog inputs, and the computed prices. Every change is made by
 * copying, and the two overrides let shared loading and error handling update this state without
 * touching its other fields.
 */
package ru.zaltelin.cds.presentation.screen.tariffplans.system

import ru.zaltelin.cds.domain.model.tariffplans.TariffPlan
import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError

data class PlansUiState(
    override val isLoading: Boolean = false,
    override val error: StateError? = null,

    // Data
    val plans: List<TariffPlan> = emptyList(),

    // UI State
    val showConstructor: Boolean = false,
    val selectedPlanId: String? = null,
    // A paid, non-demo licence: no plans are loaded or offered
    val isDeviceLicencedSuccess: Boolean = false,

    // Promo / Payment Dialog State
    val showPromoDialog: Boolean = false,
    val selectedPlan: TariffPlan? = null,
    val selectedPeriod: Int = 1,
    val promoCode: String = "",
    val isUsedPromoCode: Boolean = false,
    val isAgreementChecked: Boolean = false,

    // Price Calculation
    val basePrice: Double = 0.0,
    val discountedPrice: Double = 0.0,
    val discountAmount: Double = 0.0,

) : LoadableState, ErrorableState {
    override fun withLoading(isLoading: Boolean): PlansUiState = copy(isLoading = isLoading)
    /**
     * Only sets a non-null error, so the error stays in place until another copy clears it.
     */
    override fun withError(error: StateError): PlansUiState = copy(error = error)
}
