/*
 * Synchronises settings data: it downloads projects, maps and stores them, then fetches dictionary
 * and NTD data concurrently and stores both only when both responses succeed. The invoke operator
 * runs on the IO dispatcher and hands parsing and saving to private helpers on the default
 * dispatcher. A project failure ends the sync with Error, while a dictionary or NTD failure yields
 * PartialSuccess that still carries the saved projects. Cancellation is rethrown; any other
 * throwable is logged and becomes Error.
 */
package ru.zaltelin.cds.domain.usecase

import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.domain.DataState
import ru.zaltelin.cds.entities.ProjectEntity
import ru.zaltelin.cds.factories.DictionaryFactory
import ru.zaltelin.cds.factories.NtdFactory
import ru.zaltelin.cds.factories.ProjectFactory
import ru.zaltelin.cds.helpers.CrashlyticsHelper
import ru.zaltelin.cds.repositories.ProjectsRepository

class SyncSettingsDataUseCase(
    private val projectsRepository: ProjectsRepository,
    private val ioDispatcher: CoroutineDispatcher,
    private val defaultDispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(): DataState<List<ProjectEntity>?> = withContext(ioDispatcher) {
        try {
            // 1. Download projects
            val projectsApiResult = projectsRepository.getProjectsApi().await()
            // A failed projects response stops the sync before anything is saved, so dictionary
            // and NTD are never requested.
            if (!projectsApiResult.isSuccess()) {
                return@withContext DataState.Error(
                    messages = projectsApiResult.errors.toList()
                )
            }

            // For Exceptions, saveProjects reports failure as SaveProjectsResult.Error instead of
            // throwing, and that is mapped here to DataState.Error.
            val projectEntities =
                when (val saveResult = saveProjects(projectsApiResult.data)) {
                    is SaveProjectsResult.Error -> {
                        return@withContext DataState.Error(message = saveResult.errorMessage)
                    }

                    is SaveProjectsResult.Success -> saveResult.projectEntities
                }

            // 2. Download dictionary and ntd attachments (partial success allowed)
            val dictionaryDeferred = async {
                // The catch keeps a throwing request from failing this block; null then marks a
                // request that threw, as opposed to one that answered with errors.
                try {
                    projectsRepository.getDictionaryApi().await()
                } catch (e: Throwable) {
                    CrashlyticsHelper.log(e)
                    null
                }
            }

            val ntdDeferred = async {
                try {
                    projectsRepository.getNtdApi().await()
                } catch (e: Throwable) {
                    CrashlyticsHelper.log(e)
                    null
                }
            }

            // Both requests were started by async before either await, so awaiting them one after
            // the other still lets them run in parallel.
            val dictionaryResult = dictionaryDeferred.await()
            val ntdResult = ntdDeferred.await()

            val dictionarySuccess = dictionaryResult?.isSuccess() == true
            val ntdSuccess = ntdResult?.isSuccess() == true

            // NTD is saved before the dictionary. Both helpers only log their own failures, so a
            // failed save here still returns Success.
            if (dictionarySuccess && ntdSuccess) {
                saveNtd(ntdResult!!.data)
                saveDictionary(dictionaryResult!!.data)
                return@withContext DataState.Success(data = projectEntities)
            }

            // Only responses that arrived but reported failure add a message. For example, if the
            // dictionary request threw and NTD succeeded, the list is empty and the warning is "".
            val failureMessages = buildList {
                if (dictionaryResult != null && !dictionarySuccess) {
                    add("Dictionary sync failed: ${dictionaryResult.errors}")
                }
                if (ntdResult != null && !ntdSuccess) {
                    add("NTD sync failed: ${ntdResult.errors}")
                }
            }

            DataState.PartialSuccess(
                data = projectEntities,
                warning = failureMessages.joinToString(", ")
            )
        } catch (c: CancellationException) {
            throw c
        } catch (t: Throwable) {
            CrashlyticsHelper.log(t)
            DataState.Error(
                message = t.message ?: "Sync failed"
            )
        }
    }

// Result type for project processing
    private sealed class SaveProjectsResult {
        data class Success(val projectEntities: List<ProjectEntity>) : SaveProjectsResult()
        data class Error(val errorMessage: String) : SaveProjectsResult()
    }

// Stage 1: Process projects
    private suspend fun saveProjects(jsonData: com.google.gson.JsonArray): SaveProjectsResult =
        withContext(defaultDispatcher) {
            // Only Exception is caught here, so an Error escapes to the Throwable handler in
            // invoke.
            try {
                val projectEntities = ProjectFactory.createFromJson(jsonData)
                projectsRepository.saveProjects(projectEntities).await()
                SaveProjectsResult.Success(projectEntities)
            } catch (e: Exception) {
                SaveProjectsResult.Error(e.message ?: "Failed to save projects")
            }
        }

// Stage 2: Process NTD (optional)
    private suspend fun saveNtd(data: com.google.gson.JsonObject): Any = withContext(defaultDispatcher) {
        // Failures are logged and swallowed, and invoke ignores the returned value.
        try {
            val ntdData = NtdFactory.createFromJson(data)
            projectsRepository.saveNtd(ntdData)
                .await()
        } catch (e: Exception) {
            CrashlyticsHelper.log(e)
        }
    }

// Stage 3: Process Dictionary (optional)
    private suspend fun saveDictionary(data: com.google.gson.JsonObject) {
        withContext(defaultDispatcher) {
            try {
                // Data packet WeakReference
                val dictionaryEntities = DictionaryFactory.createDictionaryDetailFromJson(data)
                val weakRefData = WeakReference(
                    dictionaryEntities
                )

                // If no dictionary detail was created, both categories and work types are
                // skipped together.
                if (dictionaryEntities != null) {
                    // Categories are saved before work types. If the categories save throws, work
                    // types are not saved and the exception is only logged.
                    projectsRepository.saveDictionary(dictionaryEntities.categories)
                        .await()
                    projectsRepository.saveWorkType(dictionaryEntities.workTypes)
                        .await()
                }
                // explicitly clear the reference
                weakRefData.clear()
            } catch (e: Exception) {
                CrashlyticsHelper.log(e)
            }
        }
    }
}
