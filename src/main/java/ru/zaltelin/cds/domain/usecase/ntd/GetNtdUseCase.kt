/*
 * Loads the locally stored NTD response on the given dispatcher and parses its data with
 * NtdService, returning null when the response or its data is null or parsing throws.
 */
package ru.zaltelin.cds.domain.usecase.ntd

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await

import ru.zaltelin.cds.entities.ntd.Ntd
import ru.zaltelin.cds.repositories.ProjectsRepository
import ru.zaltelin.cds.services.NtdService

class GetNtdUseCase(
    private val projectsRepository: ProjectsRepository,
    private val dispatcher: CoroutineDispatcher
) {

    suspend operator fun invoke(): Ntd? = withContext(dispatcher) {
        projectsRepository.getNtdLocal()
            .await()
            ?.data
            ?.let { json ->
                runCatching { NtdService().parseChildren(json) }.getOrNull()
            }
    }
}
