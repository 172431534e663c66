package ru.zaltelin.cds.domain.usecase.favorite

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.api.ApiResultObject
import ru.zaltelin.cds.repositories.FavoriteRepository
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository

/**
 * Use Case для изменения статуса избранного документа
 */
class ChangeFavoriteStatusUseCase(
    private val favoriteRepository: FavoriteRepository,
    private val projectStructureRepository: ProjectStructureRepository,
    private val dispatcher: CoroutineDispatcher,
) {

    /**
     * Изменяет статус избранного для документа
     * 
     * @param documentId Идентификатор документа
     * @param bindTo Значение привязки
     * @param isFavorite Статус избранного
     * @return Результат операции
     */
    suspend operator fun invoke(
        documentId: Int,
        bindTo: String,
        isFavorite: Boolean,
    ): ApiResultObject? = withContext(dispatcher) {
        // The Rx call is awaited inside withContext, so its errors surface as exceptions and the
        // local DB is never touched.
        val result: ApiResultObject? = favoriteRepository.changeStatusFavorite(
            bindTo,
            documentId,
            isFavorite,
        ).await()

        // При успехе обновляем флаг избранного в локальной БД
        if (result != null && result.isSuccess()) {
            projectStructureRepository.updateDocumentFavoriteStatus(documentId, !isFavorite)
        }

        // Null or unsuccessful results are returned unchanged so the caller can tell them apart.
        result
    }
}
