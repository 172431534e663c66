/*
 * Lists the one-off actions of the add-organization screen: go back, show a snackbar text, or
 * BackAndUpdate, which also carries a message.
 */
package ru.zaltelin.cds.presentation.screen.addorganization

import ru.zaltelin.cds.presentation.UISideEffects

sealed interface AddOrganizationSideEffect : UISideEffects {
    object NavigateBack : AddOrganizationSideEffect
    data class ShowSnackbar(val message: String) : AddOrganizationSideEffect
    data class BackAndUpdate(val message: String) : AddOrganizationSideEffect
}
