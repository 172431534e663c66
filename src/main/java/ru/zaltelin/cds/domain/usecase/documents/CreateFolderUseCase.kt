/*
 * Creates a folder on the server and mirrors it into the local Realm tree of the project
 * structure. invoke runs on the injected dispatcher: it picks the parent id, calls
 * createFolderOldApi, and only when the response is successful and carries data does it save the
 * folder locally and then drop the project's entry from the cached updates map.
 * saveFolderToLocalRealm puts the folder either in the structure's top-level list or under a
 * parent found by the recursive findDocument. The local save and the cache reset each catch and
 * log their own exceptions, so neither stops the other; a failed server call only logs a warning.
 */
package ru.zaltelin.cds.domain.usecase.documents

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.realm.Realm
import io.realm.RealmList
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.data.document.response.StructureDocumentDto
import ru.zaltelin.cds.entities.structure.Structure
import ru.zaltelin.cds.entities.structure.StructureDocument
import ru.zaltelin.cds.repositories.DocumentRepository
import ru.zaltelin.cds.repositories.realm.RealmRepository

class CreateFolderUseCase(
    private val context: Context,
    private val documentRepository: DocumentRepository,
    private val realmRepository: RealmRepository,
    private val dispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(projectId: Int, structureId: Int, documentId: Int?, folderName: String) {
        withContext(dispatcher) {
            // 1. Определяем ID родителя (корень или вложенная папка)
            val targetParentId = if (documentId == null || documentId == 0) {
                val structure = realmRepository.getStructureById(structureId)
                structure?.rootDocumentId ?: 0
            } else {
                documentId
            }

            // 2. Отправляем запрос на сервер
            val response = documentRepository.createFolderOldApi(
                projectId = projectId,
                structureId = structureId,
                documentId = targetParentId,
                folder = folderName
            )

            // 3. Обрабатываем ответ
            if (response.success && response.data != null) {
                // Если сервер создал папку, сохраняем её в Realm локально
                saveFolderToLocalRealm(response.data, structureId, documentId)

                // СБРАСЫВАЕМ КЭШ ОБНОВЛЕНИЙ,
                // чтобы при следующем входе прошла полная синхронизация проекта
                invalidateProjectUpdateCache(projectId)
            } else {
                SentryLogcatAdapter.w("CreateFolderUC", "Не удалось создать папку: ${response.errors}")
            }
        }
    }

    private fun saveFolderToLocalRealm(dto: StructureDocumentDto, structureId: Int, documentId: Int?) {
        // The Realm instance is opened here and closed in finally, so every path out of the
        // transaction releases it.
        val realm = Realm.getDefaultInstance()
        try {
            realm.executeTransaction { r ->
                // 1. Находим основную структуру проекта
                val structure = r.where(Structure::class.java).equalTo("id", structureId).findFirst()

                if (structure == null) {
                    SentryLogcatAdapter.e("CreateFolderUC", "Structure id=$structureId не найдена")
                    // Returning from the lambda early still commits the transaction, just with no
                    // changes.
                    return@executeTransaction
                }

                // 2. Создаем новый объект папки
                val newFolder = StructureDocument().apply {
                    id = dto.id
                    title = dto.title
                    type = "folder"
                    deleted_at = dto.deletedAt
                    projectId = dto.projectId
                    // With no parent this falls back to the server's value; a documentId of 0 is
                    // not null, so 0 is stored.
                    projectStructureId = documentId ?: dto.projectStructureId
                    version = dto.version
                    lastVersion = dto.lastVersion
                    isFavorite = dto.isFavorite
                    this.documents = RealmList() // Создаем пустой список внутри для вложенных файлов
                    this.previousVersions = RealmList()
                }

                // 3. Поиск списка для добавления
                val targetList: RealmList<StructureDocument>? = if (documentId == null || documentId == 0) {
                    // В корень проекта
                    if (structure.documents == null) structure.documents = RealmList()
                    structure.documents
                } else {
                    // В конкретную родительскую папку (рекурсивный поиск по дереву документов)
                    findDocument(structure.documents, documentId)?.documents
                }

                // 4. Добавляем папку в список и проверяем на дубликаты
                if (targetList != null) {
                    // Only the direct children of the target list are checked, so a repeated
                    // response with the same id adds nothing.
                    if (!targetList.any { it.id == dto.id }) {
                        targetList.add(newFolder)
                        Log.d("CreateFolderUC", "Документ ${dto.id} добавлен в родителя $documentId")
                    }
                } else {
                    SentryLogcatAdapter.e("CreateFolderUC", "Родительский документ $documentId не найден")
                }
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e("CreateFolderUC", "Ошибка при сохранении документа в Realm", e)
        } finally {
            realm.close()
        }
    }

    private fun invalidateProjectUpdateCache(projectId: Int) {
        val prefs = context.getSharedPreferences("test", Context.MODE_PRIVATE)
        val sharedPreferencesString = prefs.getString("updatesMap", "") ?: ""

        // With no stored map there is nothing to invalidate, and Gson is never asked to parse an
        // empty string.
        if (sharedPreferencesString.isEmpty()) return

        try {
            // TypeToken keeps the generic types, so Gson converts the JSON object's string keys
            // back into Int keys that can match projectId.
            val type = object : TypeToken<HashMap<Int, String>>() {}.type
            val updatesMap = Gson().fromJson<HashMap<Int, String>>(sharedPreferencesString, type)

            // The map is written back only when this project actually had an entry; entries for
            // other projects are kept.
            if (updatesMap != null && updatesMap.containsKey(projectId)) {
                updatesMap.remove(projectId)
                prefs.edit {
                    putString("updatesMap", Gson().toJson(updatesMap))
                }
                Log.d("CreateFolderUC", "Кэш обновлений сброшен для проекта $projectId. Ожидается полная синхронизация (saveProject) при следующем входе.")
            }
        } catch (e: Exception) {
            // If the stored map cannot be parsed, the error is logged and the preference is left
            // unchanged.
            SentryLogcatAdapter.e("CreateFolderUC", "Ошибка при сбросе кэша обновлений", e)
        }
    }

    // Вспомогательный метод для рекурсивного поиска родителя
    private fun findDocument(
        documents: RealmList<StructureDocument>?,
        documentId: Int
    ): StructureDocument? {
        // This is a preorder search: each document is checked before its children, and the first
        // match in list order wins. A null child list ends that branch.
        if (documents == null) return null
        for (doc in documents) {
            if (doc.id == documentId) return doc
            val found = findDocument(doc.documents, documentId)
            if (found != null) return found
        }
        return null
    }
}
