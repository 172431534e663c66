/*
 * Carries account licence counts, tariff and expiry details, plus optional disk usage figures.
 */
package ru.zaltelin.cds.presentation.screen.account

data class LicensesData(
    val availableLicenses: Int,
    val totalLicenses: Int,
    val tariffPlan: String,
    val expirationDate: String,
    val daysRemaining: String,
    val diskUsedMb: String?,
    val diskTotalMb: String?
)
