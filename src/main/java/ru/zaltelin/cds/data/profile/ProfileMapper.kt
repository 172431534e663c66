/*
 * Maps profile data between layers: server responses become domain Profile objects, and edited
 * domain profiles become update requests.
 */
package ru.zaltelin.cds.data.profile

import ru.zaltelin.cds.domain.model.profile.EditableUserProfile
import ru.zaltelin.cds.domain.model.profile.Profile

/**
 * Drops message; avatar becomes avatarUrl, and a null avatar stays null.
 */
fun ProfileResponse.toDomain(): Profile {
    return Profile(
        fullName = fullName,
        email = email,
        phone = phone,
        avatarUrl = avatar
    )
}

/**
 * The ids go into the selectedOrganization and image fields.
 */
fun EditableUserProfile.toRequest(): UpdateProfileRequest {
    return UpdateProfileRequest(
        lastName = lastName,
        firstName = firstName,
        middleName = middleName,
        phone = phone,
        selectedOrganization = selectedOrganizationId,
        image = avatarImageId
    )
}
