/*
 * Models a registration reply: a session string and the Instant when that registration expires.
 */
package ru.zaltelin.cds.data.registration.model.response

import java.time.Instant
import kotlinx.serialization.Serializable
import ru.zaltelin.cds.data.InstantSerializer

/**
 * kotlinx.serialization needs InstantSerializer to encode and decode the java.time.Instant field.
 */
@Serializable
data class RegistrationResponse (
    @Serializable(with = InstantSerializer::class)
    val expiresAt: Instant,
    val session: String,
)
