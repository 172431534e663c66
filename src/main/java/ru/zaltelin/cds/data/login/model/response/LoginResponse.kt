/*
 * Deserialized login reply; session and client default to null when the payload omits them.
 */
package ru.zaltelin.cds.data.login.model.response

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    val session: String? = null,
    val client: ClientDataResponse? = null,
    val token: String?,
    val twoFactorMethod: String?,
)
