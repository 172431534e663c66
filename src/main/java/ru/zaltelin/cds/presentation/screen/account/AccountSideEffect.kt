/*
 * Lists one-off effects for the account screen to carry out: snackbars, dialogs, a help sheet and
 * navigation by route string. Each one is also a UISideEffects.
 */
package ru.zaltelin.cds.presentation.screen.account

import androidx.compose.material3.SnackbarDuration
import ru.zaltelin.cds.presentation.UISideEffects

sealed interface AccountSideEffect : UISideEffects {
    /**
     * Only the message is required; by default there is no action label and the duration is Short.
     */
    data class ShowSnackbar(
        val message: String,
        val actionLabel: String? = null,
        val duration: SnackbarDuration = SnackbarDuration.Short
    ) : AccountSideEffect

    object ShowDemoWarningDialog : AccountSideEffect
    object ShowDiskUsageDialog : AccountSideEffect
    object ShowHelpBottomSheet : AccountSideEffect
    data class NavigateTo(val route: String) : AccountSideEffect
    data class ShowSnackbarAndDialog(val message: String) : AccountSideEffect
}
