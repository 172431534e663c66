/*
 * Maps each ResetPasswordSideEffect to a UI action: NavigateToLogin calls the navigation callback,
 * and ShowError shows its message in a snackbar. Because showSnackbar suspends until that snackbar
 * is dismissed, later effects wait.
 */
package ru.zaltelin.cds.presentation.screen.auth.resetpassword

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

internal class SideEffectCollector(
    private val onNavigateToLogin: () -> Unit,
    private val snackbarHostState: SnackbarHostState
) : FlowCollector<ResetPasswordSideEffect> {
    override suspend fun emit(value: ResetPasswordSideEffect) {
        when (value) {
            ResetPasswordSideEffect.NavigateToLogin -> onNavigateToLogin()
            is ResetPasswordSideEffect.ShowError -> snackbarHostState.showSnackbar(value.message)
        }
    }
}
