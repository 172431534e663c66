/*
 * Decides where the app goes after the splash screen, emitting one navigation side effect from the
 * user and session state. onEvent starts checkAuth in viewModelScope. checkAuth loads the user,
 * sends corporate users or sessions without a token away early, then loads settings, runs
 * post-authentication and picks the account or projects screen from the session's default-route
 * flag. Any exception after the user load falls back to the account effect with no arguments.
 */
package ru.zaltelin.cds.presentation.screen.splash

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.zaltelin.cds.data.auth.SessionManager
import ru.zaltelin.cds.domain.usecase.SyncSettingsDataUseCase
import ru.zaltelin.cds.domain.usecase.account.LoadUserUseCase
import ru.zaltelin.cds.domain.usecase.auth.AuthData
import ru.zaltelin.cds.domain.usecase.auth.PostAuthenticationUseCase
import ru.zaltelin.cds.domain.usecase.settings.GetLocalSettingsUseCase
import ru.zaltelin.cds.domain.usecase.settings.GetSettingsUseCase
import ru.zaltelin.cds.domain.usecase.settings.GetUserSettingsUseCase
import ru.zaltelin.cds.entities.SettingsEntity
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.services.UserService

class SplashViewModel(
    private val sessionManager: SessionManager,
    private val syncSettingsDataUseCase: SyncSettingsDataUseCase,
    private val getSettingsUseCase: GetSettingsUseCase,
    private val getUserSettingsUseCase: GetUserSettingsUseCase,
    private val getLocalSettingsUseCase: GetLocalSettingsUseCase,
    private val postAuthenticationUseCase: PostAuthenticationUseCase,
    private val loadUserUseCase: LoadUserUseCase,
    private val userService: UserService
) : BaseViewModel<SplashUiState, SplashSideEffects>() {

    override val _uiState: MutableStateFlow<SplashUiState> = MutableStateFlow(SplashUiState())

    fun onEvent(event: SplashEvent) {
        when (event) {
            is SplashEvent.OnSplashShown -> {
                viewModelScope.launch { checkAuth() }
            }
        }
    }

    private suspend fun checkAuth() {
        // A failed user load becomes null instead of aborting, so the token check and later
        // routing still run.
        val userEntity: UserEntity? = try {
            loadUserUseCase()
        } catch (e: Exception) {
            null
        }

        try {
            // Corporate routing needs both the service flag and a loaded user; with a null user
            // the flow continues to the token check.
            if (userService.getCorparate() && userEntity != null) {
                sendEffect(SplashSideEffects.ToCorparateSplash(userEntity))
                return
            }
            val token = sessionManager.getToken()
            if (token == null) {
                sendEffect(SplashSideEffects.ToLogin)
                return
            }

            // Launched as a separate coroutine so checkAuth does not wait for the sync, and its
            // errors never reach the outer catch.
            viewModelScope.launch {
                try {
                    syncSettingsDataUseCase()
                } catch (e: Exception) {
                    // Background sync failures are ignored
                }
            }

            try {
                getSettingsUseCase()
            } catch (e: Exception) {
                // Proceed to user settings even if the general settings failed to load
            }

            // If user settings throw, local settings are used; if that call throws too, the outer
            // catch sends ToAccount().
            val settingsEntity: SettingsEntity? = try {
                getUserSettingsUseCase()
            } catch (e: Exception) {
                getLocalSettingsUseCase()
            }

            // Skipped when the user load failed, yet navigation still proceeds with a null user.
            if (userEntity != null) {
                postAuthenticationUseCase(
                    AuthData.UserAuth(userEntity, token, false)
                )
            }

            val default = sessionManager.getDefaultRouteProject()
            // When the flag is false it is saved and the account screen is shown; otherwise
            // projects open with the stored organization.
            if (!default) {
                sessionManager.saveDefaultRouteProject()
                sendEffect(SplashSideEffects.ToAccount(settingsEntity, userEntity))
            } else {
                val organization = sessionManager.getOrganization()
                sendEffect(SplashSideEffects.ToProjects(settingsEntity, userEntity, organization))
            }
        } catch (e: Exception) {
            sendEffect(SplashSideEffects.ToAccount())
        }
    }
}
