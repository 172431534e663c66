package ru.zaltelin.cds.presentation.screen.tariffplans.system

/**
 * All promo dialog actions. Because the class is sealed, an exhaustive when over these events
 * stops compiling once a new case is added.
 */
sealed class PromoDialogEvent {

    /** Пользователь нажал на один из вариантов периода */
    data class PeriodSelected(val months: Int) : PromoDialogEvent()

    /** Пользователь ввел/изменил текст промокода */
    data class PromoCodeChanged(val code: String) : PromoDialogEvent()

    /** Пользователь изменил состояние чекбокса согласия */
    data class AgreementToggled(val isChecked: Boolean) : PromoDialogEvent()

    /** Нажатие на ссылку */
    object UrlClicked : PromoDialogEvent()

    /** Пользователь подтвердил выбор */
    object ConfirmClicked : PromoDialogEvent()

    /** Закрытие диалога */
    object Dismiss : PromoDialogEvent()
}
