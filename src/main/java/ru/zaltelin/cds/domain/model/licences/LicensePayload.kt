/*
 * Carries the competitive and named counts as strings, and either may be null.
 */
package ru.zaltelin.cds.domain.model.licences

data class LicensePayload(
    val competitiveCount: String?,
    val namedCount: String?,
)
