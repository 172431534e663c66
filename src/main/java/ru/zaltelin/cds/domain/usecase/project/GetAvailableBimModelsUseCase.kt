/*
 * Loads the BIM models for one project structure from the repository and runs the call on the
 * injected dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.project

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.data.bim.BimModelDto
import ru.zaltelin.cds.repositories.BimRepository

class GetAvailableBimModelsUseCase(
    private val repo: BimRepository,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(projectId: Int, structureId: Int): List<BimModelDto> {
        // The caller suspends until the repository returns, and any exception the repository
        // throws propagates unchanged.
        return withContext(dispatcher) {
            repo.getBimModels(projectId, structureId)
        }
    }
}
