/*
 * Defines a Koin module that tells the container how to build each sign-in, registration and
 * password use case. Each use case gets its repositories and services from the container, and most
 * also get a dispatcher qualified as "IO". Every entry is a factory, so each request gets a new
 * instance.
 */
package ru.zaltelin.cds.di.usecase

import kotlinx.coroutines.CoroutineDispatcher
import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.zaltelin.cds.core.network.NetworkMonitor
import ru.zaltelin.cds.data.auth.SessionManager
import ru.zaltelin.cds.domain.usecase.auth.LoginCorporateUseCase
import ru.zaltelin.cds.domain.usecase.auth.LoginUseCase
import ru.zaltelin.cds.domain.usecase.auth.LoginVerifyUseCase
import ru.zaltelin.cds.domain.usecase.auth.PostAuthenticationUseCase
import ru.zaltelin.cds.domain.usecase.auth.RegisterVerifyUseCase
import ru.zaltelin.cds.domain.usecase.auth.ResendConfirmationUseCase
import ru.zaltelin.cds.domain.usecase.forgotpassword.ForgotPasswordUseCase
import ru.zaltelin.cds.domain.usecase.registration.EmailVerificationUseCase
import ru.zaltelin.cds.domain.usecase.registration.RegisterUseCase
import ru.zaltelin.cds.domain.usecase.resetpassword.ResetPasswordUseCase
import ru.zaltelin.cds.repositories.AuthRepository
import ru.zaltelin.cds.repositories.SettingsRepository
import ru.zaltelin.cds.repositories.UserRepository
import ru.zaltelin.cds.services.SystemSettingsService
import ru.zaltelin.cds.services.UserService

val authUseCaseModule = module {
    // A factory, not a single, so each get or inject call builds its own RegisterUseCase and no
    // instance is shared between callers.
    factory {
        // The arguments are positional and must match the constructor's parameter order. A
        // dispatcher bound without the "IO" qualifier will not satisfy this lookup.
        RegisterUseCase(
            get<AuthRepository>(),
            get<CoroutineDispatcher>(named("IO"))
        )
    }
    factory {
        EmailVerificationUseCase(
            get<AuthRepository>(),
            get<CoroutineDispatcher>(named("IO"))
        )
    }
    factory {
        ResetPasswordUseCase(
            get<AuthRepository>(),
            get<CoroutineDispatcher>(named("IO"))
        )
    }
    factory {
        ForgotPasswordUseCase(
            get<AuthRepository>(),
            get<CoroutineDispatcher>(named("IO"))
        )
    }
    factory {
        LoginUseCase(
            get<AuthRepository>(),
            get<CoroutineDispatcher>(named("IO"))
        )
    }
    factory {
        LoginVerifyUseCase(
            get<AuthRepository>(),
            get<CoroutineDispatcher>(named("IO"))
        )
    }
    // Unlike the entries above, this use case gets no dispatcher, only the repository.
    factory {
        RegisterVerifyUseCase(
            get<AuthRepository>()
        )
    }
    factory {
        ResendConfirmationUseCase(
            get<AuthRepository>()
        )
    }
    // Corporate login uses the user repository and the system settings service instead of
    // AuthRepository.
    factory {
        LoginCorporateUseCase(
            get<UserRepository>(),
            get<SystemSettingsService>(),
            get<CoroutineDispatcher>(named("IO"))
        )
    }
    // This factory resolves six dependencies each time it runs. If any one has no binding,
    // creation fails then, not when the module loads.
    factory {
        PostAuthenticationUseCase(
            get<SessionManager>(),
            get<UserRepository>(),
            get<NetworkMonitor>(),
            get<SettingsRepository>(),
            get<UserService>(),
            get<CoroutineDispatcher>(named("IO"))
        )
    }
}
