/*
 * Groups the email and password for sign-in with an optional URL.
 */
package ru.zaltelin.cds.domain.model.login

data class LoginData(
    val email: String,
    val password: String,
    val url: String?
)
