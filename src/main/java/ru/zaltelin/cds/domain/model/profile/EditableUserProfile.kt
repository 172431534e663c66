/*
 * Immutable profile values in which middleName, selectedOrganizationId and avatarImageId may be
 * null.
 */
package ru.zaltelin.cds.domain.model.profile

data class EditableUserProfile(
    val firstName: String,
    val lastName: String,
    val middleName: String?,
    val phone: String,
    val selectedOrganizationId: String?,
    val avatarImageId: String?,
)
