/*
 * Completes a sign-in by saving the signed-in user locally, passing its token, id and corporate
 * flag to the user service, and then returning settings. A plain user record is saved as is, while
 * a client is first mapped to a user entity and also stored in the session manager. Settings are
 * fetched only after the token and id are set. Errors from the saving steps end up as a failed
 * Result, while the settings lookup handles its own errors.
 */
package ru.zaltelin.cds.domain.usecase.auth

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.core.network.NetworkMonitor
import ru.zaltelin.cds.data.auth.SessionManager
import ru.zaltelin.cds.data.user.mapper.UserMapper
import ru.zaltelin.cds.entities.SettingsEntity
import ru.zaltelin.cds.factories.SettingsFactory
import ru.zaltelin.cds.repositories.SettingsRepository
import ru.zaltelin.cds.repositories.UserRepository
import ru.zaltelin.cds.services.UserService

class PostAuthenticationUseCase(
    private val sessionManager: SessionManager,
    private val userLocalRepository: UserRepository,
    private val networkMonitor: NetworkMonitor,
    private val settingsRepository: SettingsRepository,
    private val userService: UserService,
    private val dispatcher: CoroutineDispatcher,
) {

    suspend operator fun invoke(authData: AuthData): Result<SettingsEntity> = runCatching {
        when (authData) {
            is AuthData.UserAuth -> {
                withContext(dispatcher) {
                    // The Rx source is awaited on the dispatcher, so a save error stops here,
                    // before any service setter runs.
                    userLocalRepository.saveUserLocal(authData.user).await()
                }
                userService.setToken(authData.token)
                userService.setUserId(authData.user.id)
                userService.setCorparate(authData.isCorparate)
            }

            is AuthData.ClientAuth -> {
                val userEntity = UserMapper.toUserEntity(authData.client, authData.token)
                withContext(dispatcher) {
                    userLocalRepository.saveUserLocal(userEntity).await()
                }
                // The token is stored under the client's id, but the user service receives the
                // client's coreId below.
                sessionManager.saveToken(authData.client.id, authData.token)
                sessionManager.saveClient(authData.client)
                userService.setToken(authData.token)
                userService.setUserId(authData.client.coreId)
                userService.setCorparate(false)
            }
        }
        fetchSettings()
    }

    // Loads settings from the API when online; falls back to local or empty settings otherwise.
    private suspend fun fetchSettings(): SettingsEntity {
        if (!networkMonitor.isConnectedSync()) {
            return getLocalOrDefault()
        }
        return runCatching {
            withContext(dispatcher) {
                val apiResult = settingsRepository.getUserSettingsApi().await()
                // A non-success API result falls back to stored settings without throwing.
                if (apiResult.isSuccess) {
                    // If saving the parsed settings throws, the outer getOrElse discards them and
                    // returns stored settings instead.
                    SettingsFactory.createFromJson(apiResult.getData()).also { dto ->
                        settingsRepository.saveSettingsLocal(dto).await()
                    }
                } else {
                    getLocalOrDefault()
                }
            }
        }.getOrElse { getLocalOrDefault() }
    }

    /**
     * Any repository error turns into empty settings, so no failure escapes from here.
     */
    private suspend fun getLocalOrDefault(): SettingsEntity {
        return runCatching { settingsRepository.getSettingsLocal().await() }
            .getOrElse { SettingsFactory.createEmpty() }
    }
}
