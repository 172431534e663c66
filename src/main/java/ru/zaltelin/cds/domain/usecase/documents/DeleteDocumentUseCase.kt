/*
 * Deletes a document or folder on the server and, only after a successful response, removes it
 * from the local Realm. The local step first tries to delete the StructureDocument by id directly.
 * If that fails, it unlinks the document from the top-level documents of the structure reached
 * through the project. Any Realm exception is logged and not rethrown, so invoke never fails
 * because of the local step.
 */
package ru.zaltelin.cds.domain.usecase.documents

import io.realm.Realm
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.entities.structure.Structure
import ru.zaltelin.cds.entities.structure.StructureDocument
import ru.zaltelin.cds.repositories.DocumentRepository
import ru.zaltelin.cds.repositories.extension.findStructureById

class DeleteDocumentUseCase(
    private val documentRepository: DocumentRepository,
    private val dispatcher: CoroutineDispatcher
) {
    companion object {
        private const val TAG = "DeleteDocumentUC"
    }
    suspend operator fun invoke(
        projectId: Int,
        structureId: Int,
        documentId: Int
    ) {
        withContext(dispatcher) {
            // 1. Отправляем запрос на сервер
            val response = documentRepository.deleteDocumentOldApi(
                projectId = projectId,
                structureId = structureId,
                documentId = documentId
            )

            // 2. Если сервер удалил объект успешно, удаляем его локально
            if (response.success) {
                // Failures inside this call are only logged, so the server-side deletion stands
                // even if the local copy remains.
                deleteDocumentFromLocalRealm(projectId, structureId, documentId)
            } else {
                SentryLogcatAdapter.w(TAG, "Не удалось удалить документ/папку: ${response.errors}")
            }
        }
    }

    private fun deleteDocumentFromLocalRealm(projectId: Int, structureId: Int, documentId: Int) {
        val realm = Realm.getDefaultInstance()
        try {
            realm.executeTransaction { r ->
                // 1. Сначала пытаемся удалить объект напрямую из таблицы документов
                val doc = r.where(StructureDocument::class.java).equalTo("id", documentId).findFirst()
                if (doc != null) {
                    // Only this object is deleted; Realm does not cascade the delete to the
                    // documents listed inside it.
                    doc.deleteFromRealm()
                    return@executeTransaction
                }

                // 2. Если не вышло, ищем в структуре (фоллбек)
                val project = r.where(Structure::class.java).equalTo("projectId", projectId).findFirst()
                val structure = project?.findStructureById(structureId)
                if (structure != null) {
                    // Only the top-level list is searched here, and remove unlinks the document
                    // from that list without deleting the object itself.
                    val target = structure.documents?.firstOrNull { it.id == documentId }
                    if (target != null) structure.documents?.remove(target)
                }
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Ошибка при удалении документа из Realm", e)
        } finally {
            realm.close()
        }
    }

    // Рекурсивный поиск объекта, владеющего списком, в котором лежит нужный ID
    private fun findDocumentParentInTree(structure: Structure, documentId: Int): Structure? {
        if (structure.documents?.any { it.id == documentId } == true) return structure
        structure.children?.forEach {
            val foundInChild = findDocumentParentInTree(it, documentId)
            if (foundInChild != null) return foundInChild
        }
        return null
    }
}
