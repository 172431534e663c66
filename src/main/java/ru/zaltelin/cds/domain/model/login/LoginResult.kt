/*
 * Holds a login's outcome; only token has no default, so callers must always pass it, even as
 * null.
 */
package ru.zaltelin.cds.domain.model.login

data class LoginResult(
    val session: String? = null,
    val token: String?,
    val client: Client? = null,
    val twoFactorMethod: String? = null
)
