/*
 * Computes a license calculation from a CalculateLicensePayload by delegating to the repository
 * inside withContext on the injected dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.license

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.licences.CalculateLicense
import ru.zaltelin.cds.domain.model.licences.CalculateLicensePayload
import ru.zaltelin.cds.repositories.LicensesRepository

class CalculateLicenseUseCase(
    private val licensesRepository: LicensesRepository,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * Cancelling the calling coroutine also cancels this block, and errors from the repository are
     * rethrown to the caller.
     */
    suspend operator fun invoke(license: CalculateLicensePayload): CalculateLicense =
        withContext(dispatcher) {
            return@withContext licensesRepository.calculateLicense(license)
        }
}
