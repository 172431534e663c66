/*
 * Side effects the edit-employee screen emits: leaving it, a snackbar message, or leaving with a
 * message.
 */
package ru.zaltelin.cds.presentation.screen.editemployee

import ru.zaltelin.cds.presentation.UISideEffects

sealed interface EditEmployeeSideEffect : UISideEffects {
    object NavigateBack : EditEmployeeSideEffect
    data class ShowSnackbar(val message: String) : EditEmployeeSideEffect
    data class NavigateBackWithResult(val message: String) : EditEmployeeSideEffect
}
