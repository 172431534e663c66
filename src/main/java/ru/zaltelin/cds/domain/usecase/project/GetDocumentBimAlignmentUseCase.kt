/*
 * Fetches the BIM alignment of one document inside a project structure and runs the repository
 * call on the injected dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.project

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.data.bim.BimAlignmentDto
import ru.zaltelin.cds.repositories.BimRepository

class GetDocumentBimAlignmentUseCase(
    private val repo: BimRepository,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * All three ids go straight to the repository, and its result is returned as is.
     */
    suspend operator fun invoke(projectId: Int, structureId: Int, documentId: Int): BimAlignmentDto = withContext(dispatcher) {
        repo.getBimAlignment(projectId, structureId, documentId)
    }
}
