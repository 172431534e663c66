/*
 * Refreshes the locally stored structures of projects the user has opened before, and reports
 * progress as a Flow of DataState. invoke reads the opened project ids and a per-project map of
 * last-update timestamps from AppPreferences, then handles only the ids that have a non-empty
 * entry. For each such project, updateProject fetches the changes since that timestamp, merges
 * them into the stored Realm Structure in one transaction, and writes the current time back into
 * the map. A thrown error stops the loop, is recorded to Crashlytics and is emitted as Error, so
 * projects already handled keep their new timestamps and later ones keep the old.
 */
package ru.zaltelin.cds.domain.usecase

import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import io.realm.Realm
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.db.DateDeserializer
import ru.zaltelin.cds.db.local.AppPreferences
import ru.zaltelin.cds.domain.DataState
import ru.zaltelin.cds.entities.ProjectEntity
import ru.zaltelin.cds.entities.structure.Structure
import ru.zaltelin.cds.factories.ProjectFactory
import ru.zaltelin.cds.repositories.ProjectRepository
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository
import java.util.Date

class UpdateLoadedProjectsUseCase(
    private val projectRepository: ProjectRepository,
    private val projectStructureRepository: ProjectStructureRepository,
    private val appPreferences: AppPreferences,
    private val dispatcher: CoroutineDispatcher
) {

    /**
     * cntIds and fromSettings are passed unchanged to handlePostUpdateLogic for every updated
     * project, and the whole flow runs on dispatcher through flowOn.
     */
    operator fun invoke(
        projectId: Int? = null,
        cntIds: Int = 0,
        fromSettings: Boolean = false
    ): Flow<DataState<Unit>> = flow {

        // Loading is emitted before any repository call, so collectors see it even when the flow
        // ends in an early Error.
        emit(DataState.Loading)

        try {

            val openedProjectsIds = projectRepository.getProjectsIds().await()

            if (openedProjectsIds.isEmpty()) {
                emit(DataState.Error("Нет открытых ранее проектов"))
                return@flow
            }

            val updatesMap = getUpdatesMap()

            if (updatesMap.isEmpty()) {
                emit(DataState.Error("Нет проектов для обновления"))
                return@flow
            }

            val projectsToUpdate = openedProjectsIds.filter {
                needUpdate(it, updatesMap)
            }

            // No opened ids or an empty map gives Error, but having no project that needs an
            // update gives Success.
            if (projectsToUpdate.isEmpty()) {
                emit(DataState.Success(Unit))
                return@flow
            }

            // Projects are updated one after another, and the first exception skips all remaining
            // ones.
            for (projId in projectsToUpdate) {
                updateProject(projId, updatesMap, cntIds, fromSettings)
            }

            emit(DataState.Success(Unit))

        } catch (e: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(e)
            emit(DataState.Error(e.message ?: "Update failed"))
        }

    }.flowOn(dispatcher)

    private suspend fun updateProject(
        projectId: Int,
        updatesMap: HashMap<Int, String>,
        cntIds: Int = 0,
        fromSettings: Boolean = false
    ) {
        // Convert string timestamp to Long, default to 0 if invalid
        val timeStart: Long = updatesMap[projectId]?.toLongOrNull() ?: 0L

        // The map holds seconds, as written by saveLastUpdate, so a stored "1712" requests changes
        // since second 1712.
        val dataResume = projectRepository.getProjectUpdateDetailsApi(projectId, timeStart).let {
            it.await()
        }

        // The timestamp is saved only after the merge finishes, so a failed merge leaves the old
        // value and the next run requests the same range again.
        if (dataResume.isSuccess) {
            updateProjectStructure(dataResume.data, projectId, cntIds, fromSettings)
            saveLastUpdate(projectId, updatesMap)
        } else {
            // The response errors become the exception message, which invoke emits as the Error
            // text.
            throw Exception(dataResume.errors.toString())
        }
    }

    private suspend fun updateProjectStructure(
        data: JsonObject,
        projectId: Int,
        cntIds: Int = 0,
        fromSettings: Boolean = false
    ) {
        // The entity is read before the transaction and is used only by handlePostUpdateLogic.
        val projectEntity = projectRepository.getProjectDetailsLocal(projectId).let {
            it.await()
        }

        val realmCheck = projectStructureRepository.read(projectId)
        if (realmCheck == null) {
            throw Exception("Project structure not found")
        }

        // A missing structure here throws, so the caller keeps the old timestamp for this project.
        val oldRealmStructure = projectStructureRepository.getStructure(projectId)
            ?: throw Exception("Project structure not found")

        withContext(dispatcher) {
            val realm = Realm.getDefaultInstance()

            // use closes this Realm instance when the block ends, and executeTransaction commits
            // every edit below together or cancels them all if the lambda throws.
            realm.use {
                it.executeTransaction { transactionRealm ->
                    val gson = GsonBuilder()
                        .registerTypeAdapter(Date::class.java, DateDeserializer())
                        .create()

                    // The "structure" member is turned back into JSON text and parsed with a Gson
                    // that reads Date fields through DateDeserializer.
                    val structureString = data["structure"].toString()
                    val responseStructure = gson.fromJson(structureString, Structure::class.java)

                    Log.d("newStructure", responseStructure.toString())

                    responseStructure.projectId = ProjectFactory.createFromJson(data).id

                    // update executors
                    oldRealmStructure.executors.clear()
                    // Executors are replaced as a whole, not merged by id.
                    oldRealmStructure.executors.addAll(responseStructure.executors)

                    // update notes
                    val notesIds = responseStructure.notes.map { it.id }

                    // Notes with matching ids are replaced, and all received notes go to the front
                    // of the list.
                    if (notesIds.isNotEmpty()) {
                        oldRealmStructure.notes.removeIf { it.id in notesIds }
                        // Example: stored notes [1,2,3] and received notes [3,4] give [3,4,1,2].
                        oldRealmStructure.notes.addAll(0, responseStructure.notes)
                    }

                    // updateCounts runs first and drops stored children missing from the response,
                    // then updateChildren inserts the new ones, so by then only matching children
                    // are left to compare.
                    updateCounts(oldRealmStructure, responseStructure)

                    // update existing children
                    updateChildren(oldRealmStructure, responseStructure)

                    transactionRealm.insertOrUpdate(oldRealmStructure)
                }
            }

            // This runs after the transaction has been committed and the Realm closed.
            handlePostUpdateLogic(projectEntity, cntIds, fromSettings)
        }
    }

    private suspend fun handlePostUpdateLogic(
        projectEntity: ProjectEntity,
        cntIds: Int,
        fromSettings: Boolean
    ) {
        // getProjectPermissionsApi is reached when fromSettings is true, or otherwise only when
        // cntIds is 0.
        if (fromSettings) {
            getProjectPermissionsApi(projectEntity.id)
        } else if (cntIds == 0) {
            getProjectPermissionsApi(projectEntity.id)
        }
    }

    private suspend fun getProjectPermissionsApi(projectId: Int) {
    }

    /**
     * Copies note counters and deleted_at at each level, removes stored children whose id is
     * absent from the response, and then recurses into each remaining child paired with its
     * response child by id. Example: stored children [1,2,3] and a response with [2,3,5] leave
     * [2,3], and both recurse.
     */
    private fun updateCounts(oldRealmStructure: Structure, response: Structure) {
        oldRealmStructure.notes_cnt_danger = response.notes_cnt_danger
        oldRealmStructure.notes_cnt_success = response.notes_cnt_success
        oldRealmStructure.notes_cnt_warning = response.notes_cnt_warning

        oldRealmStructure.deleted_at = response.deleted_at

        // remove deleted children
        oldRealmStructure.children.removeIf { oldChild ->
            response.children.none { it.id == oldChild.id }
        }

        // recursively update children counts
        if (oldRealmStructure.children.isNotEmpty()) {
            for (i in 0 until oldRealmStructure.children.size) {
                if (response.children.size > i) {
                    try {
                        val oldChild = oldRealmStructure.children[i]
                        val responseChild = response.children.firstOrNull { it.id == oldChild?.id }
                        if (oldChild != null && responseChild != null) {
                            updateCounts(oldChild, responseChild)
                        }
                    } catch (ex: IndexOutOfBoundsException) {
                        Log.d("qwwe", "out: ${ex.stackTraceToString()}")
                    }
                }
            }
        }
    }

    /**
     * Walks the response children in order: a matched stored child takes deleted_at and recurses,
     * while an unmatched one is inserted at the response index.
     */
    private fun updateChildren(oldRealmStructure: Structure, response: Structure) {
        if (response.children.isNotEmpty()) {
            for (i in 0 until response.children.size) {
                // Children are matched by id; a response child with no stored match is
                // inserted at i.
                val updatedChild = response.children[i]
                val existingChild = oldRealmStructure.children.firstOrNull { it.id == updatedChild?.id }

                if (existingChild != null) {
                    if (updatedChild != null) {
                        existingChild.deleted_at = updatedChild.deleted_at
                        updateChildren(existingChild, updatedChild)
                    }

                } else {
                    val newChild = response.children[i]
                    // Example: stored [2,3] and response [2,3,5] insert child 5 at index 2, giving
                    // [2,3,5].
                    oldRealmStructure.children.add(i, newChild)

                    if (oldRealmStructure.children[i] != null && newChild != null) {
                        oldRealmStructure.children[i]!!.deleted_at = newChild.deleted_at
                        updateChildren(oldRealmStructure.children[i]!!, newChild)
                    }
                }
            }
        }
    }

    private fun getUpdatesMap(): HashMap<Int, String> {
        val appModelsJson = appPreferences.getUpdatesMap()

        // A missing string, a JSON null or unparsable text all give an empty map, which invoke
        // reports as nothing to update.
        if (appModelsJson.isEmpty()) {
            return HashMap()
        } else {
            return try {
                // Gson turns the JSON object's string keys back into Int project ids through this
                // type token.
                val type = object : TypeToken<HashMap<Int, String>>() {}.type
                Gson().fromJson<HashMap<Int, String>>(appModelsJson, type) ?: HashMap()
            } catch (ex: Exception) {
                HashMap()
            }
        }
    }

    private fun needUpdate(projectId: Int, updatesMap: HashMap<Int, String>): Boolean {
        // A project with no entry or an empty string is skipped, while any non-empty value
        // qualifies; a non-numeric one then gives timeStart 0.
        return updatesMap[projectId]?.isNotEmpty() == true
    }

    private fun saveLastUpdate(projectId: Int, updatesMap: HashMap<Int, String>) {
        // Seconds, not milliseconds, are stored here, matching how updateProject reads the value.
        val currentTimeSeconds = System.currentTimeMillis() / 1000

        updatesMap[projectId] = currentTimeSeconds.toString()
        // The whole map, including the other projects' entries, is rewritten after each project,
        // so earlier progress is kept if a later project fails.
        val updatesMapString = Gson().toJson(updatesMap)
        appPreferences.setUpdatesMap(updatesMapString)
    }
}
