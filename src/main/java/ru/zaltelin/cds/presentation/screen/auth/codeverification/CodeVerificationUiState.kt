/*
 * Holds the entered code, the countdown seconds and the loading flag for display.
 */
package ru.zaltelin.cds.presentation.screen.auth.codeverification

data class CodeVerificationUiState(
    val code: String = "",
    val secondsLeft: Int = 0,
    val isLoading: Boolean = false
)
