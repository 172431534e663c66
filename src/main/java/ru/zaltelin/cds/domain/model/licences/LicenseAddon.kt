/*
 * Immutable record of an addon's id, path and payment string.
 */
package ru.zaltelin.cds.domain.model.licences

data class LicenseAddon(
    val id: String,
    val path: String,
    val payment: String
)
