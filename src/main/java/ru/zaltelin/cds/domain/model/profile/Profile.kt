/*
 * Read-only profile snapshot in which only avatarUrl may be null.
 */
package ru.zaltelin.cds.domain.model.profile

data class Profile(
    val fullName: String,
    val email: String,
    val phone: String,
    val avatarUrl: String?,
)
