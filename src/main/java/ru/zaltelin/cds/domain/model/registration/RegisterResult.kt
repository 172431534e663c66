/*
 * Pairs the session string from registration with the Instant it expires.
 */
package ru.zaltelin.cds.domain.model.registration

import java.time.Instant

data class RegisterResult(
    val session: String,
    val expiresAt: Instant
)
