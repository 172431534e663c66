/*
 * One-off events the plans screen emits beside its state: going to payment for a plan id or to the
 * constructor, showing a snackbar message, or opening a URL that may be null.
 */
package ru.zaltelin.cds.presentation.screen.tariffplans.system

import ru.zaltelin.cds.presentation.UISideEffects

sealed interface PlansSideEffect : UISideEffects {
    data class NavigateToPayment(val planId: String) : PlansSideEffect
    object NavigateToConstructor : PlansSideEffect
    data class ShowSnackbar(val message: String) : PlansSideEffect
    data class OpenUrl(val url: String?) : PlansSideEffect
}
