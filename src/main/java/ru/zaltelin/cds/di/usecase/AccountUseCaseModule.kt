/*
 * Koin module that declares how account-related use cases are built: each factory creates a fresh
 * instance on every injection, taking its repository (or session manager) from the container via
 * get() and a dispatcher bound under the qualifier "IO". Nothing is kept between injections, and a
 * missing repository or "IO" binding fails only when that use case is first resolved, not when the
 * module loads.
 */
package ru.zaltelin.cds.di.usecase

import org.koin.core.qualifier.named
import org.koin.dsl.module
import ru.zaltelin.cds.domain.usecase.account.AddProjectUseCase
import ru.zaltelin.cds.domain.usecase.account.EditProjectUseCase
import ru.zaltelin.cds.domain.usecase.account.GetClientUseCase
import ru.zaltelin.cds.domain.usecase.account.GetProjectByIdUseCase
import ru.zaltelin.cds.domain.usecase.account.LoadUserUseCase
import ru.zaltelin.cds.domain.usecase.account.RequestDemoUseCase
import ru.zaltelin.cds.domain.usecase.account.SendInviteUseCase
import ru.zaltelin.cds.domain.usecase.account.UploadFileUseCase
import ru.zaltelin.cds.domain.usecase.client.GetCachedClientUseCase
import ru.zaltelin.cds.domain.usecase.client.SaveClientUseCase

/**
 * Модуль DI для UseCase'ов, относящихся к аккаунту пользователя и его проектам.
 */
val accountUseCaseModule = module {

    // Looks up a single project through projectRepository; as a factory, each caller gets its own
    // instance.
    factory {
        GetProjectByIdUseCase(
            projectRepository = get(),
            dispatcher = get(named("IO"))
        )
    }

    // Получение данных пользователя
    factory {
        LoadUserUseCase(
            userRepository = get(),
            dispatcher = get(named("IO"))
        )
    }

    // Загрузка клиента
    factory {
        GetClientUseCase(
            clientRepository = get(),
            dispatcher = get(named("IO"))
        )
    }

    // Сохранение клиента
    factory {
        // Resolves clientRepository by type, the same type that GetClientUseCase and
        // SendInviteUseCase request.
        SaveClientUseCase(
            clientRepository = get(),
            dispatcher = get(named("IO"))
        )
    }

    // Добавление проекта
    factory {
        // Adding and editing both go through cloudProjectRepository, a different type from the
        // projectRepository used for lookup by id.
        AddProjectUseCase(
            cloudProjectRepository = get(),
            dispatcher = get(named("IO"))
        )
    }

    // Редактирование проекта
    factory {
        EditProjectUseCase(
            cloudProjectRepository = get(),
            dispatcher = get(named("IO"))
        )
    }

    // Загрузка файла
    factory {
        UploadFileUseCase(
            filesRepository = get(),
            dispatcher = get(named("IO"))
        )
    }

    // Запрос демо-доступа
    factory {
        RequestDemoUseCase(
            demoAccessRepository = get(),
            dispatcher = get(named("IO"))
        )
    }

    // Отправка приглашения
    factory {
        SendInviteUseCase(
            clientRepository = get(),
            dispatcher = get(named("IO"))
        )
    }

    // Получение кэшированного клиента
    factory {
        // Unlike the others, reads from sessionManager rather than from a repository.
        GetCachedClientUseCase(
            sessionManager = get(),
            dispatcher = get(named("IO"))
        )
    }
}
