package ru.zaltelin.cds.helpers

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import retrofit2.HttpException
import ru.zaltelin.cds.api.ApiResultBase
import ru.zaltelin.cds.repositories.UserRepository
import ru.zaltelin.cds.services.UserService

/**
 * RxJava трансформатор для автоматической проверки ошибок и сигнализации через TokenExpiredException.
 * Учитывает варианты сервера:
 * - isSuccess = false и errors = ["Срок действия токенов истек"]
 * - isSuccess = false и errors = ["Unauthorized"]
 * - HTTP 401 ошибка
 *
 * При истечении токена или HTTP 401 очищает сессию пользователя.
 */
class TokenExpirationTransformer<T : ApiResultBase>(
    private val userService: UserService,
    private val userRepository: UserRepository,
) : SingleTransformer<T, T> {

    override fun apply(upstream: Single<T>): SingleSource<T> {
        // An expiry found in flatMap also reaches onErrorResumeNext, so both paths clear the
        // session and end as TokenExpiredException.
        return upstream
            .flatMap { result ->
                // Если сервер вернул ошибку в теле ответа, проверяем типичные маркеры устаревшего токена
                val errors = result.errors
                // Successful results, and failures with null or empty errors, pass through
                // unchanged.
                if (!result.isSuccess && !errors.isNullOrEmpty()) {
                    // Case-insensitive substring match; null entries are skipped.
                    val isTokenExpired = errors.filterNotNull().any {
                        it.contains("Срок действия токенов истек", ignoreCase = true) ||
                        it.contains("unauthorized", ignoreCase = true)
                    }
                    if (isTokenExpired) {
                        // пробрасываем сигнал об истечении токена
                        return@flatMap Single.error(TokenExpiredException())
                    }
                }
                Single.just(result)
            }
            .onErrorResumeNext { e ->
                // Обрабатываем прямые HTTP 401 и истечение токена
                if (e is HttpException && e.code() == 401 || e is TokenExpiredException) {
                    // && binds before ||, so any 401 HttpException or any TokenExpiredException
                    // clears the session.
                    clearSession()
                    Single.error(TokenExpiredException())
                } else {
                    Single.error(e)
                }
            }
    }

    /**
     * Each step runs in runCatching, so one failure does not skip the remaining cleanup.
     */
    private fun clearSession() {
        // Чистим всё, что связано с авторизацией
        runCatching { userService.removeToken() }
        runCatching { userService.removeUserId() }
        runCatching { userRepository.logout() }
        runCatching { userRepository.remove() }
        runCatching { userService.clearAll() }
    }
}
