/*
 * Serializable reply that pairs a token string with client data taken from the login response
 * model.
 */
package ru.zaltelin.cds.data.registration.model.response

import kotlinx.serialization.Serializable
import ru.zaltelin.cds.data.login.model.response.ClientDataResponse

@Serializable
data class EmailVerificationResponse(
    val token: String,
    val client: ClientDataResponse
)
