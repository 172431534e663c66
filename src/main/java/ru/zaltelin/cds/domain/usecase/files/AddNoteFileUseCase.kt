package ru.zaltelin.cds.domain.usecase.files

import io.sentry.android.core.SentryLogcatAdapter
import java.io.IOException
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout

/**
 * Выполняет блок с таймаутом, повторяя его при ошибке до [attempts] раз
 * с паузой [delayMs] между попытками
 */
suspend fun <T> withRetry(
    attempts: Int = 3,
    delayMs: Long = 2000,
    timeoutMs: Long = 15000,
    block: suspend () -> T,
): T {
    var lastException: Throwable? = null
    // With attempts <= 0 no attempt runs and the fallback IOException is thrown.
    repeat(attempts) { attempt ->
        try {
            // Each attempt has its own timeout, so with the defaults the worst case is 3×15 s +
            // 2×2 s = 49 s.
            return withTimeout(timeoutMs.toDuration(DurationUnit.MILLISECONDS)) { block() }
        } catch (e: Throwable) {
            lastException = e
            SentryLogcatAdapter.w("Retry", "Попытка ${attempt + 1}/$attempts не удалась: ${e.message}")
            // No pause after the final attempt.
            if (attempt < attempts - 1) delay(delayMs.toDuration(DurationUnit.MILLISECONDS))
        }
    }
    throw lastException ?: IOException("Неизвестная ошибка")
}
