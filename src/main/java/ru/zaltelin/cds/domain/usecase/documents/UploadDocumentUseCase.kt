/*
 * Uploads a file into a project structure's document tree and mirrors the result locally. The
 * public invoke picks the target parent, sends the file through DocumentRepository, and only on a
 * successful response with data continues. It then inserts the returned document into the Realm
 * copy of the structure and drops the project's entry from a JSON map kept in SharedPreferences.
 * The Realm write always runs before the cache reset, and neither step throws to the caller.
 */
package ru.zaltelin.cds.domain.usecase.documents

import android.content.Context
import android.util.Log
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
import ru.zaltelin.cds.entities.structure.StructureDocumentFile
import ru.zaltelin.cds.entities.structure.StructureDocumentUser
import ru.zaltelin.cds.repositories.DocumentRepository
import ru.zaltelin.cds.repositories.UploadFile
import ru.zaltelin.cds.repositories.realm.RealmRepository

/**
 * Загрузка файла в документ
 */
class UploadDocumentUseCase(
    private val context: Context,
    private val documentRepository: DocumentRepository,
    private val realmRepository: RealmRepository,
    private val dispatcher: CoroutineDispatcher,
) {
    /**
     * Returns nothing: success or failure is visible only through the local Realm state and the
     * logs.
     */
    suspend operator fun invoke(
        projectId: Int,
        structureId: Int,
        documentId: Int?,
        file: UploadFile
    ) {
        // All network, Realm and SharedPreferences work runs on the injected dispatcher rather
        // than the caller's context.
        withContext(dispatcher) {
            // Без родительского документа файл загружается в корневой документ структуры
            val parentId = documentId?.takeIf { it != 0 }
                ?: realmRepository.getStructureById(structureId)?.rootDocumentId ?: 0
            // Example: documentId = 0 is rejected by takeIf, so the structure's rootDocumentId is
            // used; if the structure is not in Realm either, 0 is sent.
            val resp = documentRepository.uploadDocumentOldApi(
                projectId = projectId,
                structureId = structureId,
                documentId = parentId,
                file = file,
            )
            if (resp.success && resp.data != null) {
                // Passes the original documentId, not parentId. So a null or 0 id attaches the
                // document at the structure's top level, not under the root document.
                saveDocumentToLocalRealm(resp.data, structureId, documentId)
                invalidateProjectUpdateCache(projectId)
            } else {
                // A failed upload is only logged as a warning; no exception reaches the caller.
                SentryLogcatAdapter.w(
                    "CreateFolderUC",
                    "Не удалось создать папку: ${resp.errors}"
                )
            }
        }
    }

    private fun saveDocumentToLocalRealm(
        documentDto: StructureDocumentDto,
        structureId: Int,
        parentDocumentId: Int?
    ) {
        // Realm instances are tied to the thread that opened them, so this one is opened and
        // closed on the dispatcher thread.
        val realm = Realm.getDefaultInstance()
        try {
            realm.executeTransaction { r ->
                val structure =
                    r.where(Structure::class.java).equalTo("id", structureId).findFirst()
                if (structure == null) {
                    SentryLogcatAdapter.e("UploadDocumentUC", "Structure id=$structureId не найдена в Realm")
                    // Returning from the lambda ends the transaction normally, so it commits
                    // whatever was written so far.
                    return@executeTransaction
                }

                val newDocument = StructureDocument().apply {
                    id = documentDto.id
                    title = documentDto.title
                    type = documentDto.type
                    deleted_at = documentDto.deletedAt
                    projectId = documentDto.projectId
                    // Only null falls back to the DTO value. Example: parentDocumentId = 0 stores
                    // 0, while parentDocumentId = 12 stores 12.
                    projectStructureId = parentDocumentId ?: documentDto.projectStructureId
                    version = documentDto.version
                    lastVersion = documentDto.lastVersion
                    isFavorite = documentDto.isFavorite
                    documents = RealmList()
                    previousVersions = RealmList()
                    // When the DTO has no file, a file object is still created, with id 0 and
                    // empty strings.
                    file = StructureDocumentFile().apply {
                        id = documentDto.file?.id ?: 0
                        full_path = documentDto.file?.fullPath ?: ""
                        createdAt = documentDto.file?.createdAt ?: ""
                        hash = documentDto.file?.hash ?: ""
                        user = StructureDocumentUser().apply {
                            id = documentDto.file?.user?.id ?: 0
                            fullname = documentDto.file?.user?.fullname
                            sector = documentDto.file?.user?.sector
                            organization = documentDto.file?.user?.organization
                            position = documentDto.file?.user?.position
                        }
                    }
                }

                // Upserts by primary key and returns the managed copy; RealmLists below receive
                // this copy, not the unmanaged newDocument.
                val managedDoc = r.copyToRealmOrUpdate(newDocument)

                // Null and 0 both mean "no parent" here, matching the fallback used in invoke.
                val parentDocuments = if (parentDocumentId == null || parentDocumentId == 0) {
                    if (structure.documents == null) {
                        structure.documents = RealmList()
                    }
                    structure.documents
                } else {
                    val parentDoc = findDocument(structure.documents, parentDocumentId)
                    if (parentDoc == null) {
                        SentryLogcatAdapter.e("UploadDocumentUC", "Родительский документ $parentDocumentId не найден в структуре $structureId")
                        // By this point the document was already upserted, so it stays in Realm
                        // without being linked to any parent.
                        return@executeTransaction
                    }
                    if (parentDoc.documents == null) {
                        parentDoc.documents = RealmList()
                    }
                    parentDoc.documents
                }

                var alreadyExists = false
                // Only the direct children of the chosen parent are checked for duplicates, not
                // the whole tree.
                for (doc in parentDocuments!!) {
                    if (doc.id == documentDto.id) {
                        alreadyExists = true
                        break
                    }
                }
                if (alreadyExists) {
                    SentryLogcatAdapter.w("UploadDocumentUC", "Документ ${documentDto.id} уже существует в родителе")
                    return@executeTransaction
                }

                parentDocuments.add(managedDoc)

                Log.d("UploadDocumentUC", "Документ ${documentDto.id} добавлен в родителя $parentDocumentId, parentDocuments.size=${parentDocuments.size}, managed=${managedDoc.isManaged()}")
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e("UploadDocumentUC", "Ошибка при сохранении документа в Realm", e)
        } finally {
            realm.close()
        }
    }

    /**
     * Сбрасывает updatesMap в SharedPreferences для проекта
     */
    private fun invalidateProjectUpdateCache(projectId: Int) {
        val sharedPrefs = context.getSharedPreferences("test", Context.MODE_PRIVATE)
        // The stored value is a JSON object keyed by project id; a missing or empty value means
        // there is nothing to reset.
        val updatesMapSp = sharedPrefs.getString("updatesMap", "") ?: ""
        
        if (updatesMapSp.isEmpty()) return
        
        try {
            // A TypeToken keeps the generic HashMap<Int, String> type for Gson, which turns the
            // JSON string keys back into Int.
            val type = object : TypeToken<HashMap<Int, String>>() {}.type
            val updatesMap: HashMap<Int, String>? = Gson().fromJson(updatesMapSp, type)
            
            // The preferences are rewritten only when this project actually has an entry.
            // Malformed JSON falls through to the catch.
            if (updatesMap?.containsKey(projectId) == true) {
                updatesMap.remove(projectId)
                
                val editor = sharedPrefs.edit()
                editor.putString("updatesMap", Gson().toJson(updatesMap))
                editor.apply()
                
                Log.d("UploadDocumentUC", "Кэш обновлений сброшен для проекта $projectId")
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e("UploadDocumentUC", "Ошибка при сбросе кэша обновлений", e)
        }
    }

    /**
     * Depth-first, pre-order search through nested documents; it returns the first match and null
     * for a null list or no match.
     */
    private fun findDocument(documents: RealmList<StructureDocument>?, id: Int): StructureDocument? {
        documents ?: return null
        for (doc in documents) {
            if (doc.id == id) return doc
            val found = findDocument(doc.documents, id)
            if (found != null) return found
        }
        return null
    }
}
