/*
 * Declares the suspend operations for reading license status, adding, calculating and paying for
 * licenses, and listing tariff plans, so callers must invoke them from a coroutine.
 */
package ru.zaltelin.cds.repositories

import ru.zaltelin.cds.domain.model.licences.CalculateLicense
import ru.zaltelin.cds.domain.model.licences.CalculateLicensePayload
import ru.zaltelin.cds.domain.model.licences.LicenseAddon
import ru.zaltelin.cds.domain.model.licences.LicenseCalculate
import ru.zaltelin.cds.domain.model.licences.LicensePayload
import ru.zaltelin.cds.domain.model.licences.LicenseStatus
import ru.zaltelin.cds.domain.model.tariffplans.TariffPlan

interface LicensesRepository {
    suspend fun getLicense(): LicenseStatus
    suspend fun addLicense(license: LicensePayload): LicenseAddon
    suspend fun calculateLicenseConstructor(license: LicensePayload): LicenseCalculate
    /**
     * Unlike the other payment calls, this one takes the license as a plain String rather than a
     * payload object.
     */
    suspend fun payLicense(license: String): LicenseAddon
    suspend fun calculateLicense(license: CalculateLicensePayload): CalculateLicense
    suspend fun processPaymentLicense(license: CalculateLicensePayload): LicenseAddon
    suspend fun getPlans(): List<TariffPlan>
}
