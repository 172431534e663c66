package ru.zaltelin.cds.domain.usecase.permissions

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.api.ApiResultArray
import ru.zaltelin.cds.repositories.ProjectRepository

/**
 * UseCase загрузки прав текущего пользователя на конкретный проект.
 *
 * Класс не содержит Android-зависимостей — пригоден для unit-тестирования.
 *
 * @param projectRepository репозиторий для запроса по API
 * @param dispatcher диспетчер корутин
 */
class FetchProjectPermissionsUseCase(
    private val projectRepository: ProjectRepository,
    private val dispatcher: CoroutineDispatcher
) {

    /**
     * Запрашивает права пользователя на проект.
     *
     * @param projectId id проекта
     * @return [ApiResultArray] с правами пользователя
     */
    suspend operator fun invoke(projectId: Int): ApiResultArray = withContext(dispatcher) {
        // Suspends until the request completes on the injected dispatcher. A failed request
        // surfaces to the caller as an exception, not as a result.
        projectRepository.getProjectPermissionsApi(projectId).await()
    }
}
