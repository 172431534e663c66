/*
 * Serializable body holding the email and password sent to log in.
 */
package ru.zaltelin.cds.data.login.model.request

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val email: String,
    val password: String,
)
