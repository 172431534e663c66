/*
 * Adds a license by handing the payload to the repository inside withContext on the injected
 * dispatcher, so a caller on any thread can just suspend on it.
 */
package ru.zaltelin.cds.domain.usecase.license

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.licences.LicenseAddon
import ru.zaltelin.cds.domain.model.licences.LicensePayload
import ru.zaltelin.cds.repositories.LicensesRepository

class AddLicenseUseCase(
    private val licensesRepository: LicensesRepository,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * Errors thrown by the repository reach the caller unchanged.
     */
    suspend operator fun invoke(license: LicensePayload): LicenseAddon = withContext(dispatcher) {
        return@withContext licensesRepository.addLicense(license)
    }
}
