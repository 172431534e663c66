/*
 * Serializable body for saving profile edits, built by toRequest; middleName, selectedOrganization
 * and image may be null.
 */
package ru.zaltelin.cds.data.profile

import kotlinx.serialization.Serializable

@Serializable
data class UpdateProfileRequest(
    val lastName: String,
    val firstName: String,
    val middleName: String?,
    val phone: String,
    val selectedOrganization: String?,
    val image: String?,
)
