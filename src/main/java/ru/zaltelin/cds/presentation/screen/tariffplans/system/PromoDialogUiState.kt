/*
 * State of the promo dialog: the chosen plan and period, the promo code, prices and the agreement
 * flag, with LoadableState loading support.
 */
package ru.zaltelin.cds.presentation.screen.tariffplans.system

import ru.zaltelin.cds.domain.model.tariffplans.TariffPlan
import ru.zaltelin.cds.presentation.LoadableState

data class PromoDialogUiState(
    val planId: String = "",
    val selectedPlan: TariffPlan? = null,
    val selectedPeriod: Int = 1,
    val promoCode: String = "",
    val isUsedPromoCode: Boolean = false,
    val basePrice: Double = 0.0,
    val discountedPrice: Double = 0.0,
    val discountAmount: Double = 0.0,
    val isAgreementChecked: Boolean = false,
    override val isLoading: Boolean = false,
    val originalBasePrice: Int? = null,
) : LoadableState {
    /**
     * Returns a copy that changes only isLoading, so every other field keeps its current value.
     */
    override fun withLoading(isLoading: Boolean): PromoDialogUiState =
        copy(isLoading = isLoading)
}
