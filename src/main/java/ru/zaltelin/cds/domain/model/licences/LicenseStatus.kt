/*
 * Holds a licence snapshot with seat counts, type names, expiry and storage figures kept as
 * strings, and demo-mode flags.
 */
package ru.zaltelin.cds.domain.model.licences

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates this class's serializer, so every property is encoded, and the
 * nullable ones may hold null.
 */
@Serializable
data class LicenseStatus(
    val availableAmount: Int,
    val totalAmount: Int,
    val licenseTypes: List<String>,
    val formattedExpiryDate: String?,
    val daysRemaining: String?,
    val expiryDateRaw: String?,
    val isDemoMode: Boolean,
    val isDemoModeRequest: Boolean,
    val usedStorage: String?,
    val storage: String?
)
