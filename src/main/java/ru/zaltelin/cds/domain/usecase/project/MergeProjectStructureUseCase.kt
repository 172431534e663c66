/*
 * Writes a newly received project structure into Realm without losing favorites the user set
 * locally. Inside one transaction on the default Realm, run on the given dispatcher, the incoming
 * tree is flattened into a document list. Each document is matched by id to a stored one and
 * marked favorite if the stored one is. Then insertOrUpdate overwrites the stored rows. Incoming
 * data can set a favorite flag but never clear a local one.
 */
package ru.zaltelin.cds.domain.usecase.project

import android.util.Log

import io.realm.Realm

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class MergeProjectStructureUseCase(
    private val dispatcher: CoroutineDispatcher,
) {
    suspend operator fun invoke(projectId: Int, newStructure: ru.zaltelin.cds.entities.structure.Structure) {
        withContext(dispatcher) {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    // This has to run before insertOrUpdate, because that call replaces the stored
                    // favorite flags with the incoming ones.
                    preserveLocalFavoriteStatus(it, newStructure)
                    it.insertOrUpdate(newStructure)
                    Log.d("MergeStructureUC", "Структура проекта $projectId успешно и безопасно обновлена в Realm")
                }
            }
        }
    }

    // Keeps documents marked as favorite locally favorite in the incoming structure.
    private fun preserveLocalFavoriteStatus(
        realm: Realm,
        newStructure: ru.zaltelin.cds.entities.structure.Structure,
    ) {
        val newDocs = mutableListOf<ru.zaltelin.cds.entities.structure.StructureDocument>()
        collectAllDocuments(newStructure, newDocs)
        newDocs.forEach { doc ->
            val local = realm.where(ru.zaltelin.cds.entities.structure.StructureDocument::class.java)
                .equalTo("id", doc.id)
                .findFirst()
            if (local != null && local.isFavorite) doc.isFavorite = true
        }
    }

    private fun collectAllDocuments(
        structure: ru.zaltelin.cds.entities.structure.Structure,
        result: MutableList<ru.zaltelin.cds.entities.structure.StructureDocument>,
    ) {
        structure.documents?.let { result.addAll(it) }
        structure.children?.forEach { collectAllDocuments(it, result) }
    }
}
