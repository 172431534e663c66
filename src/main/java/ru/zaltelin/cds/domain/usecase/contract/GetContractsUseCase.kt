/*
 * Loads the contracts for a note on the injected dispatcher. It picks one of two repository
 * queries and stamps each result with the requested project id.
 */
package ru.zaltelin.cds.domain.usecase.contract

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.entities.ContractEntity
import ru.zaltelin.cds.factories.ContractFactory
import ru.zaltelin.cds.repositories.ContractsRepository

class GetContractsUseCase(
    private val contractsRepository: ContractsRepository,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(
        counterpartyId: Int,
        projectId: Int,
        dictionaryId: Int?,
        structureId: Int
    ): List<ContractEntity> = withContext(dispatcher) {
        // Null and 0 both count as no dictionary: dictionaryId 0 goes to getForNoteByCounterparty,
        // while 5 goes to getContractsForNote.
        val response = if (dictionaryId != null && dictionaryId != 0) {
            // Запрос с dictionaryId
            contractsRepository.getContractsForNote(
                counterpartyId,
                projectId,
                dictionaryId,
                structureId
            ).await()
        } else {
            // Запрос без dictionaryId
            contractsRepository.getForNoteByCounterparty(
                counterpartyId,
                projectId,
                structureId
            ).await()
        }

        // Each parsed contract is changed in place so that its projectId equals the argument,
        // whatever the JSON held.
        ContractFactory.createFromJson(response.data)
            .map { contract ->
                contract.projectId = projectId
                contract
            }
    }
}
