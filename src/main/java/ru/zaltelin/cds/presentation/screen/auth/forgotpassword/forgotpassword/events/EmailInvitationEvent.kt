/*
 * Closed set of inputs for an email invitation flow: edited email text, submit and cancel.
 */
package ru.zaltelin.cds.presentation.screen.auth.forgotpassword.forgotpassword.events

sealed interface EmailInvitationEvent {
    data class EmailChanged(val value: String) : EmailInvitationEvent

    object Submit : EmailInvitationEvent

    object CancelClicked : EmailInvitationEvent
}
