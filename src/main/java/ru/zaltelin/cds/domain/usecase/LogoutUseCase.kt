/*
 * Logs the user out as a cold Flow that emits Loading, then either Success or Error. Depending on
 * isClood it either awaits the backend logout or only clears the local session. It then removes
 * the user and wipes tokens, preferences and all Realm data. Failures other than cancellation are
 * logged and become a single Error.
 */
package ru.zaltelin.cds.domain.usecase

import io.realm.Realm
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.data.auth.SessionManager
import ru.zaltelin.cds.db.local.AppPreferences
import ru.zaltelin.cds.db.local.PdfFilterPreferences
import ru.zaltelin.cds.domain.DataState
import ru.zaltelin.cds.helpers.CrashlyticsHelper
import ru.zaltelin.cds.repositories.UserRepository
import ru.zaltelin.cds.services.UserService

/**
 * UseCase для выхода из системы.
 */
class LogoutUseCase(
    private val userRepository: UserRepository,
    private val userService: UserService,
    private val sessionManager: SessionManager,
    private val appPreferences: AppPreferences,
    private val pdfFilterPreferences: PdfFilterPreferences,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * Nothing runs until the flow is collected, and each collection repeats the whole logout;
     * flowOn runs this block on the dispatcher.
     */
    operator fun invoke(isClood: Boolean): Flow<DataState<Unit>> = flow {
        emit(DataState.Loading)
        try {
            // 1. Выход на бэкенде либо очистка сессии
            if (!isClood) {
                // Suspends until the Rx source finishes; if it fails, all later cleanup is skipped
                // and Error is emitted.
                userRepository.logout().await()
            } else {
                sessionManager.clear()
            }

            // 2. Удаление пользователя из репозитория
            userRepository.remove()

            // 3. Остальная очистка на dispatcher
            withContext(dispatcher) {
                userService.removeToken()
                userService.removeUserId()
                userService.removeCorparate()
                appPreferences.clearUpdatesMap()
                pdfFilterPreferences.clearOkkMap()
                userService.clearAll()
                
                Realm.getDefaultInstance().use { realm ->
                    realm.executeTransaction { it.deleteAll() }
                }
            }

        } catch (throwable: Throwable) {
            // Rethrowing cancellation lets it propagate rather than being reported as a failed
            // logout.
            if (throwable is CancellationException) throw throwable
            CrashlyticsHelper.log(throwable)
            emit(DataState.Error(throwable.message ?: "Logout failed"))
            // Returning here stops Success from being emitted after an Error.
            return@flow
        }
        emit(DataState.Success(Unit))
    }.flowOn(dispatcher)

}
