/*
 * Lists the user actions the plans screen can report; events with input carry it as fields, the
 * rest are singleton objects.
 */
package ru.zaltelin.cds.presentation.screen.tariffplans.system

/**
 * Sealed, so a `when` expression over these events must cover every case.
 */
sealed interface PlansEvent {
    data class PeriodSelected(val months: Int) : PlansEvent
    data class PlanSelected(val planId: String) : PlansEvent
    data object ConstructorClicked : PlansEvent
    data object ConfirmPurchaseClicked : PlansEvent
    data object OpenOfferLink : PlansEvent
    data class DismissDialog(val path: String?) : PlansEvent
    data class PromoCodeChanged(val code: String) : PlansEvent
    data class AgreementToggled(val isChecked: Boolean) : PlansEvent
    data object RetryClicked : PlansEvent
}
