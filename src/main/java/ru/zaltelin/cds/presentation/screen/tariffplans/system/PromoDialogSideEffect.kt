/*
 * One-off UI actions for the promo dialog, as UISideEffects: go to payment with a nullable plan
 * id, open a URL, or show a snackbar.
 */
package ru.zaltelin.cds.presentation.screen.tariffplans.system

import ru.zaltelin.cds.presentation.UISideEffects

sealed interface PromoDialogSideEffect : UISideEffects {

    /** Переход к оплате */
    data class NavigateToPayment(val planId: String?) : PromoDialogSideEffect

    /** Открыть ссылку */
    data class OpenUrl(val url: String) : PromoDialogSideEffect

    /** Показать сообщение */
    data class ShowSnackbar(val message: String) : PromoDialogSideEffect
}
