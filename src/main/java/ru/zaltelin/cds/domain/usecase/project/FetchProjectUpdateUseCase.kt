package ru.zaltelin.cds.domain.usecase.project

import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.repositories.ProjectRepository
import java.util.Arrays

class FetchProjectUpdateUseCase(
    private val projectRepository: ProjectRepository,
    private val updatesManager: ProjectUpdatesManager,
    private val dispatcher: CoroutineDispatcher
) {

    // suspend функция, возвращающая JsonObject с данными проекта
    suspend operator fun invoke(projectId: Int): JsonObject = withContext(dispatcher) {
        // Спрашиваем у менеджера: нужно ли обновляться?
        val needUpdate = updatesManager.needUpdate(projectId)

        // Оборачиваем RxJava результат в suspend
        val result = if (!needUpdate) {
            // Если обновление не нужно - грузим всё
            projectRepository.getProjectDetailsApi(projectId).await()
        } else {
            // Если нужно - берем время последнего запроса и грузим разницу
            val lastUpdate = updatesManager.getLastUpdateTimestamp(projectId)
            // The stored timestamp advances only after a successful response, so a failed delta is
            // requested again from the same point.
            projectRepository.getProjectUpdateDetailsApi(projectId, lastUpdate).await()
        }
        // Проверяем, что сеть выдала данные
        if (result.isSuccess && result.getData() != null) {
            // Если успех — записываем новое текущее время как "последнее обновление",
            // чтобы в следующий раз дельта проверялась относительно этого момента
            updatesManager.saveLastUpdate(projectId)
            // Returned only when isSuccess holds and data is non-null.
            return@withContext result.data
        } else {
            // Генерируем понятную ошибку на основе того, что лежит в result.errors
           val preFormattedMessage = if (result.errors != null) {
                // Превращаем массив в строку
                Arrays.toString(result.errors)
            } else {
                // Without server errors, the message tells a full load apart from a delta update.
                if (!needUpdate) "Ошибка загрузки проекта" else "Ошибка обновления проекта"
            }

           // Server errors are joined as text like "[a, b]"; callers receive a plain Exception.
           throw Exception(preFormattedMessage)

        }
    }

}
