package ru.zaltelin.cds.presentation.screen.profile

/**
 * One organization of the profile's organization picker.
 */
data class OrganizationItem(
    val id: String,
    val name: String,
)
