/*
 * Logs in against a corporate server. It switches settings to corporate mode with the given URL,
 * sends the credentials through the user repository and converts the response into a UserEntity
 * wrapped in a Result.
 */
package ru.zaltelin.cds.domain.usecase.auth

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.factories.UserFactory
import ru.zaltelin.cds.factories.api.LoginApiFactory
import ru.zaltelin.cds.repositories.UserRepository
import ru.zaltelin.cds.services.SystemSettingsService

class LoginCorporateUseCase(
    private val userRepository: UserRepository,
    private val systemSettingsService: SystemSettingsService,
    private val coroutineDispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(email: String, password: String, url: String): Result<UserEntity> =
        runCatching {
            withContext(coroutineDispatcher) {
                // These settings are saved before the request and are not reverted if the login
                // fails.
                systemSettingsService.setCorporate(true)
                systemSettingsService.saveCorporateUrl(url)

                val loginApiResult = userRepository.login(
                    LoginApiFactory.create(email, password)
                ).await()
                // On failure the server's errors are joined with commas, or a fixed message is
                // used when there are none. runCatching turns the throw into Result.failure.
                if (loginApiResult.isSuccess) {
                    UserFactory.createFromJson(loginApiResult.data)
                } else
                    throw Exception(loginApiResult.errors?.joinToString() ?: "Ошибка авторизации")
            }
        }
}
