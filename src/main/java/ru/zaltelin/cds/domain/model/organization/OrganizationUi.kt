package ru.zaltelin.cds.domain.model.organization

/** An organization as the dropdowns and the account screen show it. */
data class OrganizationUi(
    val id: String,
    val name: String
)
