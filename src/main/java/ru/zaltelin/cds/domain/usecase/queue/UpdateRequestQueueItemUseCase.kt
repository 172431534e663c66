package ru.zaltelin.cds.domain.usecase.queue

import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.entities.RequestQueueEntity
import ru.zaltelin.cds.helpers.CrashlyticsHelper
import ru.zaltelin.cds.repositories.RequestQueueRepository

class UpdateRequestQueueItemUseCase(
    private val repository: RequestQueueRepository,
) {
    suspend operator fun invoke(entity: RequestQueueEntity) {
        // Errors are logged to Crashlytics and Sentry and then rethrown, so callers can tell a
        // failed update from a successful one.
        try {
            repository.updateData(entity).await()
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            CrashlyticsHelper.log(e)
            SentryLogcatAdapter.e(
                "UpdateRequestQueueUC",
                "Ошибка обновления: ${e.message}"
            )
            throw e
        }
    }
}
