/*
 * Lists the one-off actions the add-employee screen emits: go back, or show a snackbar with the
 * given message.
 */
package ru.zaltelin.cds.presentation.screen.addemployee

import ru.zaltelin.cds.presentation.UISideEffects

sealed interface AddEmployeeSideEffect : UISideEffects {
    object NavigateBack : AddEmployeeSideEffect
    data class ShowSnackbar(val message: String) : AddEmployeeSideEffect
}
