package ru.zaltelin.cds.domain.usecase.project

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.api.ApiResultObject
import ru.zaltelin.cds.domain.usecase.favorite.GetFavoriteStatusUseCase

/**
 * Загрузка проекта с сервера и сохранение в базу данных
 */
class LoadProjectUseCase(
    private val fetchProjectUpdateUseCase: FetchProjectUpdateUseCase,
    private val getFavoriteStatusUseCase: GetFavoriteStatusUseCase,
    private val saveProjectToDatabaseUseCase: SaveProjectToDatabaseUseCase,
    private val updatesManager: ProjectUpdatesManager,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * Загружает проект с сервера и сохраняет в базу данных
     *
     * @param projectId ID проекта
     * @return Результат загрузки
     */
    suspend operator fun invoke(projectId: Int): LoadProjectResult = withContext(dispatcher) {
        // Any exception from fetching or saving becomes LoadProjectResult.Error instead of
        // propagating.
        try {
            // 1. Получаем данные проекта с сервера
            val projectJson = fetchProjectUpdateUseCase(projectId)

            // 2. Получаем статус избранного
            val apiResult: ApiResultObject? = try {
                // A failure here does not abort the load: both saves then get a null apiResult.
                getFavoriteStatusUseCase()
            } catch (e: Exception) {
                null // Игнорируем ошибки при получении статуса
            }

            // 3. Сохраняем в базу данных
            val saveResult = saveProjectToDatabaseUseCase(
                projectId = projectId,
                projectJson = projectJson,
                favoritesResponse = apiResult,
                isUpdate = true
            )

            when (saveResult) {
                is SaveProjectResult.Success -> LoadProjectResult.Success
                is SaveProjectResult.NeedsFullReload -> {
                    // Если нужно полное обновление, делаем повторную загрузку
                    updatesManager.clearLastUpdate(projectId)
                    // The last-update mark is cleared first, so this second fetch runs without it.
                    val updatedProjectJson = fetchProjectUpdateUseCase(projectId)
                    // Only an Error from this save is reported; there is at most one retry.
                    // isUpdate is false here.
                    val retryResult = saveProjectToDatabaseUseCase(
                        projectId = projectId,
                        projectJson = updatedProjectJson,
                        favoritesResponse = apiResult,
                        isUpdate = false
                    )
                    if (retryResult is SaveProjectResult.Error) {
                        LoadProjectResult.Error(retryResult.message)
                    } else {
                        LoadProjectResult.Success
                    }
                }
                is SaveProjectResult.Error -> LoadProjectResult.Error(saveResult.message)
            }
        } catch (e: Exception) {
            // A message is always returned, falling back to fixed text when the exception has
            // none.
            LoadProjectResult.Error(e.message ?: "Ошибка загрузки проекта")
        }
    }
}
