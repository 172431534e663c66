/*
 * Holds a license status payload decoded by kotlinx.serialization: available and total amounts,
 * license types, demo flags, expiry and storage values.
 */
package ru.zaltelin.cds.data.licenses.response

import kotlinx.serialization.Serializable

/**
 * Under default Json settings, keys with defaults may be absent, but status, usedStorage and
 * storage have none and must appear, even if null.
 */
@Serializable
data class LicenseStatusResponse(
    val availableAmount: Int,
    val totalAmount: Int,
    val type: List<String>,
    val endAtString: String? = null,
    val status: Int?,
    val daysLeft: String? = null,
    val endAt: String? = null,
    val isDemo: Boolean,
    val isDemoRequest: Boolean,
    val usedStorage: String?,
    val storage: String?
)
