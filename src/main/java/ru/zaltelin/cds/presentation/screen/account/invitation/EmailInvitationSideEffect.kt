/*
 * Sealed set of one-off events for the email invitation screen: close the screen, or show an error
 * message.
 */
package ru.zaltelin.cds.presentation.screen.account.invitation

import ru.zaltelin.cds.presentation.UISideEffects

sealed interface EmailInvitationSideEffect: UISideEffects {
    object CloseScreen: EmailInvitationSideEffect
    data class ShowError(val message: String): EmailInvitationSideEffect
}
