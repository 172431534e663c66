/*
 * Pays for a license identified by a string by delegating to the repository on the injected
 * dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.license

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.licences.LicenseAddon
import ru.zaltelin.cds.repositories.LicensesRepository

class PayLicenseUseCase(
    private val licensesRepository: LicensesRepository,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * The string goes to the repository unchecked, so an empty or malformed value reaches it as
     * given.
     */
    suspend operator fun invoke(license: String): LicenseAddon = withContext(dispatcher) {
        return@withContext licensesRepository.payLicense(license)
    }
}
