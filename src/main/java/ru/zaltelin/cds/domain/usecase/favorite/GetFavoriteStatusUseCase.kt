package ru.zaltelin.cds.domain.usecase.favorite

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.api.ApiResultObject
import ru.zaltelin.cds.repositories.FavoriteRepository

/**
 * Use Case для получения списка избранных документов
 */
class GetFavoriteStatusUseCase(
    private val favoriteRepository: FavoriteRepository,
    private val dispatcher: CoroutineDispatcher,
) {

    /**
     * Получить список избранных документов
     * 
     * @return Список избранного
     */
    suspend operator fun invoke(): ApiResultObject = withContext(dispatcher) {
        // Runs on the injected dispatcher; a failed Rx call surfaces as an exception here.
        favoriteRepository.getFavorite().await()
    }
}
