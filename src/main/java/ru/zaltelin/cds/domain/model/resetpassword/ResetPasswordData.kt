/*
 * Pairs a password with a token for a password reset.
 */
package ru.zaltelin.cds.domain.model.resetpassword

data class ResetPasswordData(
    val password: String,
    val token: String,
)
