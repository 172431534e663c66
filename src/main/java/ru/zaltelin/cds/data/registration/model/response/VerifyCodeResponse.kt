/*
 * Models a code verification reply; unlike the registration reply, its timestamp stays an unparsed
 * String.
 */
package ru.zaltelin.cds.data.registration.model.response

import kotlinx.serialization.Serializable

@Serializable
data class VerifyCodeResponse(
    val session: String,
    val message: String,
    val timestamp: String
)
