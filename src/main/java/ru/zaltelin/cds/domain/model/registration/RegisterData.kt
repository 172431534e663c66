/*
 * Carries a new user's registration fields; only middleName may be null.
 */
package ru.zaltelin.cds.domain.model.registration

data class RegisterData(
    val email: String,
    val firstName: String,
    val lastName: String,
    val middleName: String?,
    val password: String,
    val phoneNumber: String,
)
