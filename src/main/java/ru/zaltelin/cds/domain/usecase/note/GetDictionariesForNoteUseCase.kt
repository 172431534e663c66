/*
 * Loads dictionaries for a note from the local repository, narrowing them to the contract's
 * dictionary ids when it has any. The repository's Rx result is awaited inside the injected
 * dispatcher.
 */
package ru.zaltelin.cds.domain.usecase.note

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.entities.ContractEntity
import ru.zaltelin.cds.entities.DictionaryEntity
import ru.zaltelin.cds.repositories.ProjectsRepository

class GetDictionariesForNoteUseCase(
    private val dictionaryRepository: ProjectsRepository,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(contract: ContractEntity?): List<DictionaryEntity> =
        withContext(dispatcher) {
            val ids = contract?.dictionaryIds
            // A null contract, null ids and an empty id collection all take the unfiltered local
            // dictionary lookup.
            if (ids.isNullOrEmpty()) {
                dictionaryRepository.getDictionaryLocal().await()
            } else {
                dictionaryRepository.getDictionaryLocalByIds(ids.toList()).await()
            }
        }
}
