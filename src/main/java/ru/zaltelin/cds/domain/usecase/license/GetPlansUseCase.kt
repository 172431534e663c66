/*
 * Fetches the tariff plan list from the repository on the injected dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.license

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.model.tariffplans.TariffPlan
import ru.zaltelin.cds.repositories.LicensesRepository

class GetPlansUseCase(
    private val licensesRepository: LicensesRepository,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * Takes no input; the result is the repository's list as returned, including when it is empty.
     */
    suspend operator fun invoke(): List<TariffPlan> = withContext(dispatcher) {
        return@withContext licensesRepository.getPlans()
    }
}
