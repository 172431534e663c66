/*
 * Processes a license payment for a CalculateLicensePayload, the same payload type
 * CalculateLicenseUseCase takes, by calling the repository on the injected dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.license

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.licences.CalculateLicensePayload
import ru.zaltelin.cds.domain.model.licences.LicenseAddon
import ru.zaltelin.cds.repositories.LicensesRepository

class ProcessPaymentLicenseUseCase(
    private val licensesRepository: LicensesRepository,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * Returns the repository's LicenseAddon, the same type that AddLicenseUseCase and
     * PayLicenseUseCase return.
     */
    suspend operator fun invoke(license: CalculateLicensePayload): LicenseAddon =
        withContext(dispatcher) {
            return@withContext licensesRepository.processPaymentLicense(license)
        }
}
