/*
 * Serializable registration payload; middleName may be left out when decoded, but phone must be
 * present even though it may be null.
 */
package ru.zaltelin.cds.data.registration.model.request

import kotlinx.serialization.Serializable

@Serializable
data class RegistrationRequest(
    val email: String,
    val firstName: String,
    val lastName: String,
    val middleName: String? = null,
    val password: String,
    val phone: String?
)
