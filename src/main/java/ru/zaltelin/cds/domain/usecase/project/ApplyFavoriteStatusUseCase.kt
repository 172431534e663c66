package ru.zaltelin.cds.domain.usecase.project

import io.sentry.android.core.SentryLogcatAdapter
import ru.zaltelin.cds.api.ApiResultObject
import ru.zaltelin.cds.entities.favorite.FavoritesEntity
import ru.zaltelin.cds.entities.structure.Structure
import ru.zaltelin.cds.factories.FavoritesFactory

class ApplyFavoriteStatusUseCase {

    /**
     * Sets isFavorite on structure.documents in place; null documents, a null result or a failed
     * request change nothing.
     */
    operator fun invoke(
        structure: Structure, // Изменяемый объект структуры
        favoriteResult: ApiResultObject? // Результат запроса избранного
    ) {
        // Проверяем все входные данные
        if (structure.documents == null || favoriteResult == null || !favoriteResult.isSuccess) {
            // Если нет данных - выходим, ничего не делаем
            return
        }

        // Exceptions, including a null child hitting !!, are logged and swallowed; flags are
        // written only after all ids are collected, so a parse failure leaves them unchanged.
        try {
            // 1. ПАРСИНГ: Превращаем JSON ответа в нашу Entity
            val favoritesEntity: FavoritesEntity = FavoritesFactory.createFromJson(favoriteResult.data)

            // 2. ИЗВЛЕЧЕНИЕ ID: Получаем список только ID избранных документов
            val favoriteIds = mutableListOf<Int>()
            // With no children the list stays empty, so every document is reset to not favorite.
            if (favoritesEntity.document?.children != null) {
                // Проходимся по детям Entity и собираем их ID
                favoritesEntity.document.children.forEach { favoriteDoc ->
                    favoriteIds.add(favoriteDoc!!.id)
                }
            }

            // 3. ПРИМЕНЕНИЕ СТАТУСА: Обновляем данные в основной структуре
            // Проходимся по всем текущим документам структуры
            structure.documents.forEach { currentMainDoc ->
                // Проверяем: есть ли ID текущего документа в списке избранных
                val isFav = favoriteIds.contains(currentMainDoc.id)

                // Устанавливаем флаг избранного
                currentMainDoc.isFavorite = isFav
            }

        } catch (e: Exception) {
            // Ошибка парсинга не должна ломать основную структуру дерева
            SentryLogcatAdapter.e("ApplyFavoriteUC", "Ошибка применения статуса избранного: ${e.message}")
        }
    }
}
