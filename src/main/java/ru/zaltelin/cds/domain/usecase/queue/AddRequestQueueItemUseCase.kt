package ru.zaltelin.cds.domain.usecase.queue

import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.helpers.CrashlyticsHelper
import ru.zaltelin.cds.repositories.RequestQueueRepository
import ru.zaltelin.cds.entities.RequestQueueEntity

class AddRequestQueueItemUseCase(
    private val repository: RequestQueueRepository,
) {
    /**
     * Failures are logged to Crashlytics and Sentry and then rethrown, so callers learn
     * that the insert failed.
     */
    suspend operator fun invoke(entity: RequestQueueEntity) {
        try {
            repository.addData(entity).await()
        } catch (e: Throwable) {
            CrashlyticsHelper.log(e)
            SentryLogcatAdapter.e(
                "AddRequestQueueUC",
                "Ошибка добавления: ${e.message}"
            )
            throw e
        }
    }
}
