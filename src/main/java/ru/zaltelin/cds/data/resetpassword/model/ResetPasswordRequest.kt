/*
 * Serializable request body pairing the new password with its reset token.
 */
package ru.zaltelin.cds.data.resetpassword.model

import kotlinx.serialization.Serializable

@Serializable
data class ResetPasswordRequest(
    val password: String,
    val token: String
)
