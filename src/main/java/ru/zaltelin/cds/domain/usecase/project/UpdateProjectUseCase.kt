/*
 * Updates a project from incoming JSON. The local project and the favorite statuses load
 * concurrently, and the stored structure is read. The data is then parsed, favorite statuses are
 * applied to the parsed structure, and that structure is merged into storage. The structure is
 * read again so the result reflects the merge. Any error is logged and rethrown.
 */
package ru.zaltelin.cds.domain.usecase.project

import com.google.gson.JsonObject

import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import ru.zaltelin.cds.domain.usecase.favorite.GetFavoriteStatusUseCase
import ru.zaltelin.cds.entities.ProjectEntity
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository

class UpdateProjectUseCase(
    private val getLocalProjectUseCase: GetProjectDetailsLocalUseCase,
    private val getFavoritesUseCase: GetFavoriteStatusUseCase,
    private val projectStructureRepository: ProjectStructureRepository,
    private val parseProjectDataUseCase: ParseProjectDataUseCase,
    private val applyFavoriteStatusUseCase: ApplyFavoriteStatusUseCase,
    private val mergeProjectStructureUseCase: MergeProjectStructureUseCase,
) {
    /**
     * coroutineScope makes both async loads children of this call, so if either fails, the other
     * is cancelled and the exception is rethrown from await.
     */
    suspend operator fun invoke(projectId: Int, data: JsonObject): UpdateProjectResult = coroutineScope {
        try {
            // Параллельно запрашиваем локальный проект и статус избранного
            val projectDeferred = async { getLocalProjectUseCase(projectId) }
            val favoritesDeferred = async { getFavoritesUseCase() }
            
            val projectEntity: ProjectEntity = projectDeferred.await()
            val favorites = favoritesDeferred.await()
            
            // Структура может быть null
            val existingStructure = projectStructureRepository.getStructure(projectId)

            // Парсим входящие данные
            val parsed = parseProjectDataUseCase(data)
            
            // Применяем статус избранного
            applyFavoriteStatusUseCase(parsed.structure, favorites)

            // Объединяем новую структуру с сохранённой
            mergeProjectStructureUseCase(projectId, parsed.structure)

            // Returns the structure read after the merge; it may be null.
            val mergedStructure = projectStructureRepository.getStructure(projectId) ?: existingStructure
            // The structure read before parsing is used only when the read after the merge returns
            // null. Success is the only result type, so failures reach callers as exceptions.
            UpdateProjectResult.Success(projectEntity, mergedStructure)
        } catch (e: OutOfMemoryError) {
            // OutOfMemoryError is not an Exception, so it needs its own catch to be logged. Both
            // branches rethrow.
            SentryLogcatAdapter.e("UpdateProjectUC", "OOM при обновлении проекта", e)
            throw e
        } catch (e: Exception) {
            SentryLogcatAdapter.e("UpdateProjectUC", "Ошибка обновления проекта: ${e.message}", e)
            throw e
        }
    }
}
