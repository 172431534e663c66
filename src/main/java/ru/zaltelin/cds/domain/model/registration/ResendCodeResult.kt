/*
 * Carries the session and message of a code resend; timestamp may be null.
 */
package ru.zaltelin.cds.domain.model.registration

data class ResendCodeResult(
    val session: String,
    val message: String,
    val timestamp: String?,
)
