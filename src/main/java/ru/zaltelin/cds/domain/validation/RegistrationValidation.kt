/*
 * Checks registration fields: validateEmail and validatePassword return null when valid, otherwise
 * a FieldError, testing blankness first so a blank value yields Empty rather than a format or
 * strength error.
 */
package ru.zaltelin.cds.domain.validation

import android.util.Patterns
import ru.zaltelin.cds.presentation.screen.FieldError

private const val MAX_EMAIL_LENGTH = 256
private const val MIN_PASSWORD_LENGTH = 3

fun isValidEmail(email: String): Boolean = when {
    email.isBlank() -> false
    email.length > MAX_EMAIL_LENGTH -> false
    else -> Patterns.EMAIL_ADDRESS.matcher(email).matches()
}

/**
 * Only length counts, so "abc" passes with three characters and "ab" fails.
 */
fun isPasswordSecure(password: String): Boolean = password.length >= MIN_PASSWORD_LENGTH

fun validateEmail(value: String): FieldError? = when {
    value.isBlank() -> FieldError.Empty
    !isValidEmail(value) -> FieldError.InvalidFormat
    else -> null
}

fun validatePassword(value: String): FieldError? = when {
    value.isBlank() -> FieldError.Empty
    !isPasswordSecure(value) -> FieldError.WeakPassword
    else -> null
}
