/*
 * One-off effects for the license constructor screen: show a snackbar message, navigate to a path
 * string, or dismiss.
 */
package ru.zaltelin.cds.presentation.screen.tariffplans.user

import ru.zaltelin.cds.presentation.UISideEffects

sealed class LicenseConstructorSideEffect : UISideEffects {
    data class ShowSnackbar(val message: String) : LicenseConstructorSideEffect()
    data class NavigateTo(val path: String) : LicenseConstructorSideEffect()
    object Dismiss : LicenseConstructorSideEffect()
}
