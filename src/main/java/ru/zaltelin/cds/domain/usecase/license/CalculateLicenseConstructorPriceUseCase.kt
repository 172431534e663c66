/*
 * Asks the repository for the license-constructor price of a LicensePayload, the same payload type
 * AddLicenseUseCase takes, and runs that call on the injected dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.license

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.licences.LicenseCalculate
import ru.zaltelin.cds.domain.model.licences.LicensePayload
import ru.zaltelin.cds.repositories.LicensesRepository

class CalculateLicenseConstructorPriceUseCase(
    private val licensesRepository: LicensesRepository,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * Called as a function; the caller resumes on its own context once the repository returns.
     */
    suspend operator fun invoke(license: LicensePayload): LicenseCalculate =
        withContext(dispatcher) {
            return@withContext licensesRepository.calculateLicenseConstructor(license)
        }
}
