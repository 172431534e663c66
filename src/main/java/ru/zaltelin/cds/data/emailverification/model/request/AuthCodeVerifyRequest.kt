/*
 * Request body pairing a session string with a verification code that may be null.
 */
package ru.zaltelin.cds.data.emailverification.model.request

import kotlinx.serialization.Serializable

@Serializable
data class AuthCodeVerifyRequest(
    val session: String,
    val code: String?
)
