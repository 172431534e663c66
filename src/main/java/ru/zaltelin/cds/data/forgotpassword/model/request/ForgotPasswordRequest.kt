/*
 * Serializable request body holding only the email, which has no default and is required.
 */
package ru.zaltelin.cds.data.forgotpassword.model.request

import kotlinx.serialization.Serializable

@Serializable
data class ForgotPasswordRequest(
    val email: String
)
