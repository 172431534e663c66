package ru.zaltelin.cds.data.profile

import kotlinx.serialization.Serializable

/**
 * No field has a default, and only avatar may be null.
 */
@Serializable
data class ProfileResponse(
    val fullName: String,
    val email: String,
    val phone: String,
    val avatar: String?,
    val message: String
)
