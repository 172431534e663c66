/*
 * Pairs a session string with a nullable code value.
 */
package ru.zaltelin.cds.domain.model.emailverification

data class VerificationData(
    val session: String,
    val code: String?
)
