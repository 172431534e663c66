/*
 * Writes a project's JSON payload to Realm, either as a full save of its structure tree or as a
 * merge into the tree already stored. invoke first turns the favorites response into document ids,
 * then calls saveProject or applyUpdate. Both decode the "structure" field with a shared Gson, set
 * projectId on the structure and its notes, and set document favorite flags before any Realm
 * write. The full save replaces the stored tree, upserts the project-structure record and stores
 * the ProjectEntity. The update edits the old tree in place inside one transaction: top-level
 * fields, notes, counts, children and documents.
 */
package ru.zaltelin.cds.domain.usecase.project

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject

import io.realm.Realm

import java.util.Date

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import ru.zaltelin.cds.api.ApiResultObject
import ru.zaltelin.cds.db.DateDeserializer
import ru.zaltelin.cds.entities.ProjectEntity
import ru.zaltelin.cds.entities.structure.Structure
import ru.zaltelin.cds.entities.structure.StructureDocument
import ru.zaltelin.cds.factories.FavoritesFactory
import ru.zaltelin.cds.factories.ProjectFactory
import ru.zaltelin.cds.factories.realm.ProjectStructureFactory
import ru.zaltelin.cds.repositories.ProjectRepository
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository

/**
 * Сохранение структуры проекта.
 * Поддерживает как первичное сохранение (полная перезапись), так и точечное обновление
 * существующей структуры.
 */
class SaveProjectToDatabaseUseCase(
    private val projectRepository: ProjectRepository,
    private val projectStructureRepository: ProjectStructureRepository,
    private val updatesManager: ProjectUpdatesManager,
    private val dispatcher: CoroutineDispatcher
) {

    companion object {
        /**
         * Built once and shared by every instance; DateDeserializer handles every Date field in
         * the decoded structure tree.
         */
        private val STRUCTURE_GSON = GsonBuilder()
            .registerTypeAdapter(Date::class.java, DateDeserializer())
            .create()
    }

    /**
     * Runs on the injected dispatcher. A Missing update result becomes NeedsFullReload, not Error,
     * so the caller can fall back to a full save.
     */
    suspend operator fun invoke(
        projectId: Int,
        projectJson: JsonObject,
        favoritesResponse: ApiResultObject?,
        isUpdate: Boolean
    ): SaveProjectResult = withContext(dispatcher) {
        try {
            // Does not throw. It returns null when the response is absent, failed or unparseable,
            // and null leaves existing favorite flags untouched.
            val favoriteDocIds = parseFavoriteIds(favoritesResponse)

            if (isUpdate) {
                when (val updateResult = applyUpdate(projectId, projectJson, favoriteDocIds)) {
                    is UpdateResult.Missing -> SaveProjectResult.NeedsFullReload
                    is UpdateResult.Success -> SaveProjectResult.Success(updateResult.projectEntity)
                }
            } else {
                val entity = saveProject(projectJson, favoriteDocIds)
                SaveProjectResult.Success(entity)
            }
        } catch (e: Exception) {
            // Any exception from either path ends here. The project's last-update mark is cleared
            // before Error is returned, and a fixed message is used when e.message is null.
            updatesManager.clearLastUpdate(projectId)
            SaveProjectResult.Error(e.message ?: "Ошибка сохранения проекта")
        }
    }

    private fun saveProject(
        data: JsonObject,
        favoriteDocumentIds: Set<Int>?
    ): ProjectEntity {
        val structure = STRUCTURE_GSON.fromJson(data["structure"], Structure::class.java)
        val projectEntity = ProjectFactory.createFromJson(data).apply {
            // Only the full save sets organizationId; applyUpdate leaves it as the factory
            // produced it.
            organizationId = "0"
        }

        structure.projectId = projectEntity.id
        structure.notes?.forEach { it.projectId = projectEntity.id }

        applyFavoriteStatusToDocuments(structure, favoriteDocumentIds)

        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // Finds the stored structure with the same id, if any, so its executor objects at
                // every depth can be deleted before insertOrUpdate overwrites the tree.
                val oldStructure = realm.where(Structure::class.java)
                    .equalTo("id", structure.id)
                    .findFirst()
                deleteExecutors(oldStructure, recursive = true)
                realm.insertOrUpdate(structure)
                // Uses the open transaction's Realm, so the structure and its project-structure
                // record commit together or not at all.
                projectStructureRepository.upsertFromCurrentRealm(
                    realm,
                    ProjectStructureFactory.create(projectEntity.id, structure)
                )
            }
        }

        // This runs after the transaction has committed. If it throws, the structure is already
        // stored while invoke still reports Error.
        projectRepository.saveProjectLocal(projectEntity)
        return projectEntity
    }

    private fun applyUpdate(
        projectId: Int,
        data: JsonObject,
        favoriteDocumentIds: Set<Int>?
    ): UpdateResult {
        Realm.getDefaultInstance().use { realm ->
            realm.refresh()
            if (projectStructureRepository.read(projectId) == null) {
                return UpdateResult.Missing
            }

            // Missing is returned when there is no project-structure record or no structure, and
            // invoke turns both into NeedsFullReload.
            val oldStructure = projectStructureRepository.getStructure(projectId) ?: return UpdateResult.Missing
            val newStructure = STRUCTURE_GSON.fromJson(data["structure"], Structure::class.java)
            val projectEntity = ProjectFactory.createFromJson(data)

            newStructure.projectId = projectEntity.id
            newStructure.notes?.forEach { it.projectId = projectEntity.id }
            applyFavoriteStatusToDocuments(newStructure, favoriteDocumentIds)

            realm.executeTransaction {
                mergeStructure(oldStructure, newStructure, realm)
                // If getStructure returned a detached copy, the merged copy is written back. A
                // managed object was already changed in place by the merge.
                if (!oldStructure.isManaged) {
                    realm.insertOrUpdate(oldStructure)
                }
            }
            // The entity is returned without calling saveProjectLocal, unlike the full save.
            return UpdateResult.Success(projectEntity)
        }
    }

    private fun mergeStructure(
        oldStructure: Structure,
        newStructure: Structure,
        realm: Realm
    ) {
        // Only top-level executors are deleted and replaced. Child structures keep theirs.
        deleteExecutors(oldStructure, recursive = false)

        // If the old executors list is null, the new executors are not applied.
        oldStructure.executors?.apply {
            clear()
            addAll(newStructure.executors ?: mutableListOf())
        }

        oldStructure.rootDocumentId = newStructure.rootDocumentId
        val newNotes = newStructure.notes
        val oldNotes = oldStructure.notes
        // New notes replace old notes with the same id and go to the front. Old notes missing from
        // the update stay after them. Example: old [1,2,3] plus new [3,4] gives [3,4,1,2]. A null
        // or empty update leaves the notes as they are.
        if (newNotes?.isNotEmpty() == true && oldNotes != null) {
            val newNoteIds = newNotes.map { it.id }.toSet()
            oldNotes.removeAll { newNoteIds.contains(it.id) }
            oldNotes.addAll(0, newNotes)
        }

        updateCounts(oldStructure, newStructure)
        updateChildren(oldStructure, newStructure, realm)
    }

    private fun updateCounts(
        oldStructure: Structure,
        newStructure: Structure
    ) {
        // Copies scalar fields at this level. The recursion below then does the same for every
        // child id found in both trees.
        oldStructure.apply {
            notes_cnt_danger = newStructure.notes_cnt_danger
            notes_cnt_success = newStructure.notes_cnt_success
            notes_cnt_warning = newStructure.notes_cnt_warning
            deleted_at = newStructure.deleted_at
            title = newStructure.title
            date = newStructure.date
            path = newStructure.path
            feature = newStructure.feature
        }

        val oldChildren = oldStructure.children
        val newChildren = newStructure.children
        if (oldChildren != null && newChildren != null) {
            val newChildrenMap = newChildren.associateBy { it.id }
            // Drops old children whose id is absent from the update. Example: old [A,B,C] with new
            // [B,D] leaves [B]; updateChildren adds D afterwards.
            oldChildren.removeAll { old -> !newChildrenMap.containsKey(old.id) }

            for (oldChild in oldChildren) {
                val newChild = newChildrenMap[oldChild.id]
                newChild?.let { updateCounts(oldChild, it) }
            }
        }

        val newDocuments = newStructure.documents
        // At each level, the documents list is replaced by the new list, or cleared when the new
        // list is null.
        if (newDocuments != null) {
            val oldDocuments = oldStructure.documents
            if (oldDocuments != null) {
                oldDocuments.clear()
                oldDocuments.addAll(newDocuments)
            } else {
                oldStructure.documents = newDocuments
            }
        } else {
            oldStructure.documents?.clear()
        }
    }

    private fun updateChildren(
        oldStructure: Structure,
        newStructure: Structure,
        realm: Realm
    ) {
        val newChildren = newStructure.children
        val oldChildren = oldStructure.children
        if (newChildren?.isNotEmpty() == true && oldChildren != null) {
            val oldChildrenMap = oldChildren.associateBy { it.id }
            newChildren.forEachIndexed { index, newChild ->
                val oldChild = oldChildrenMap[newChild.id]
                if (oldChild == null) {
                    // The insert position is the child's index in the new list, capped at the
                    // current size. Example: old [B] with new [B,D] puts D at index 1, giving
                    // [B,D].
                    oldChildren.add(minOf(index, oldChildren.size), newChild)
                } else {
                    oldChild.deleted_at = newChild.deleted_at
                    // Matched children get deleted_at, then their own children and documents are
                    // merged.
                    updateChildren(oldChild, newChild, realm)
                    updateDocuments(oldChild.documents, newChild.documents, realm)
                }
            }
        }
    }

    private fun updateDocuments(
        oldDocuments: MutableList<StructureDocument>?,
        newDocuments: MutableList<StructureDocument>?,
        realm: Realm
    ) {
        // Works like updateChildren: unknown ids are inserted at their new index, capped at the
        // size, and matched ids are updated field by field, then recursed into.
        if (newDocuments?.isNotEmpty() == true && oldDocuments != null) {
            val oldDocumentsMap = oldDocuments.associateBy { it.id }
            newDocuments.forEachIndexed { index, doc ->
                val oldDoc = oldDocumentsMap[doc.id]
                if (oldDoc == null) {
                    oldDocuments.add(minOf(index, oldDocuments.size), doc)
                } else {
                    // Ensures the file set on oldDoc is Realm-managed. A null file clears
                    // oldDoc.file.
                    val managedFile = doc.file?.let { file ->
                        if (file.isManaged) {
                            file
                        } else {
                            realm.copyToRealm(file)
                        }
                    }
                    oldDoc.file = managedFile
                    oldDoc.deleted_at = doc.deleted_at
                    oldDoc.title = doc.title
                    oldDoc.type = doc.type
                    oldDoc.version = doc.version
                    oldDoc.lastVersion = doc.lastVersion
                    updateDocuments(oldDoc.documents, doc.documents, realm)
                }
            }
        }
    }

    private fun deleteExecutors(structure: Structure?, recursive: Boolean) {
        // Does nothing for null, unmanaged or deleted structures, so a first save with no stored
        // tree deletes nothing.
        if (structure != null && structure.isManaged && structure.isValid) {
            structure.executors?.deleteAllFromRealm()
            if (recursive) {
                structure.children?.forEach { deleteExecutors(it, recursive = true) }
            }
        }
    }

    private fun applyFavoriteStatusToDocuments(
        structure: Structure?,
        favoriteDocumentIds: Set<Int>?
    ) {
        if (structure == null) return
        // Null ids mean the favorites are unknown, so the flags are left as they are. An empty set
        // clears every flag. Documents of child structures and sub-documents are marked too.
        if (favoriteDocumentIds == null) return

        // Covers this structure's documents and their nested documents, then repeats for each
        // child structure.
        structure.documents?.let { markFavoriteDocuments(it, favoriteDocumentIds) }
        structure.children?.forEach { applyFavoriteStatusToDocuments(it, favoriteDocumentIds) }
    }

    private fun markFavoriteDocuments(
        documents: List<StructureDocument>,
        favoriteDocumentIds: Set<Int>
    ) {
        documents.forEach { document ->
            document.isFavorite = favoriteDocumentIds.contains(document.id)
            document.documents?.let { markFavoriteDocuments(it, favoriteDocumentIds) }
        }
    }

    private fun parseFavoriteIds(favoritesResponse: ApiResultObject?): Set<Int>? {
        if (favoritesResponse == null || !favoritesResponse.isSuccess()) {
            return null
        }

        return try {
            // Keeps ids in response order, and duplicates collapse. A missing document or children
            // list gives an empty set, which clears every flag.
            val ids = LinkedHashSet<Int>()
            FavoritesFactory.createFromJson(favoritesResponse.data)
                .document
                ?.children
                ?.forEach { child -> ids.add(child.id) }
            ids
        } catch (e: Exception) {
            // A parse failure gives null, as for a failed response, so flags are kept rather than
            // cleared.
            null
        }
    }

    /**
     * Lets applyUpdate report a missing stored structure without throwing, so invoke can map it to
     * NeedsFullReload.
     */
    private sealed class UpdateResult {
        object Missing : UpdateResult()
        data class Success(val projectEntity: ProjectEntity) : UpdateResult()
    }
}
