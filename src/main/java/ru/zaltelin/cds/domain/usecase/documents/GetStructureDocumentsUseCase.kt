package ru.zaltelin.cds.domain.usecase.documents

import io.realm.exceptions.RealmException
import io.realm.Realm
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.entities.structure.StructureDocument
import ru.zaltelin.cds.repositories.extension.findStructureById
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository

/**
 * Отсортированные документы структуры.
 *
 * Возвращает **детачнутые копии** документов структуры.
 */
class GetStructureDocumentsUseCase(
    private val projectStructureRepository: ProjectStructureRepository,
    private val realm: Realm,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * Собирает документы для заданной структуры: сначала ищет структуру (по [structureId]
     * или корню проекта при `null`), затем достаёт отсортированные [StructureDocument]
     * через [ProjectStructureRepository.getSortedDocuments] и переоткрывает каждый объект
     * по id в текущей сессии Realm.
     *
     * Все ошибки (Realm, отсутствующая структура) ловятся локально с логированием —
     * UI получает пустой список и не падает.
     *
     * @param projectId  id проекта, в пределах которого ищется структура;
     * @param structureId id узла-структуры; `null` → используется корень проекта.
     * @return список детачнутых документов без исключений; пустой список на любой ошибке.
     */
    suspend operator fun invoke(projectId: Int, structureId: Int? = null): List<StructureDocument> {
        // The whole body, including every use of the injected realm, runs on the dispatcher's
        // thread. A Realm instance can only be used on the thread that opened it.
        return withContext(dispatcher) {
            try {
                // 1. Находим структуру
                val projectStructure = projectStructureRepository.getStructure(projectId)
                if (projectStructure == null) {
                    SentryLogcatAdapter.e("GetStructureDocsUC", "Structure not found for projectId: $projectId")
                    return@withContext emptyList()
                }

                // 2. Определяем целевую структуру
                val targetStructure = if (structureId != null) {
                    projectStructure.findStructureById(structureId)
                } else {
                    projectStructure // Если structureId не указан, берем корень структуры
                }

                if (targetStructure == null) {
                    SentryLogcatAdapter.e("GetStructureDocsUC", "Target structure not found for structureId: $structureId")
                    return@withContext emptyList()
                }

                // 3. Получаем документы
                val structureDocuments = targetStructure.documents

                // The documents list may be null here. That case returns an empty result without
                // logging, unlike the missing-structure cases.
                if (structureDocuments == null) {
                    return@withContext emptyList()
                }

                val sortedDocs = projectStructureRepository.getSortedDocuments(structureDocuments)

                // This runs one query per document. Ids that are no longer found are dropped
                // silently, and the order from getSortedDocuments is kept.
                sortedDocs.mapNotNull { createDocumentSnapshot(it.id) }
            } catch (e: RealmException) {
                SentryLogcatAdapter.e("GetStructureDocsUC", "Realm error while fetching documents", e)
                emptyList()
            } catch (e: Exception) {
                SentryLogcatAdapter.e("GetStructureDocsUC", "Unexpected error while fetching documents", e)
                emptyList()
            }
        }
    }

    /**
     * Находит документ по id, открывает его в текущей реалм-сессии и возвращает его
     * unmanaged копию. Возвращает `null`, если в БД такого документа нет.
     */
    private fun createDocumentSnapshot(documentId: Int): StructureDocument? {
        // The field is named by the string "id", so renaming the model field breaks this query
        // without a compile error.
        val managed = realm
            .where(StructureDocument::class.java)
            .equalTo("id", documentId)
            .findFirst()

        return managed?.let { realm.copyFromRealm(it) }
    }
}
