/*
 * Carries the e-mail address for a forgotten-password request.
 */
package ru.zaltelin.cds.domain.model.forgotpassword

data class ForgotPasswordData(
    val email: String
)
