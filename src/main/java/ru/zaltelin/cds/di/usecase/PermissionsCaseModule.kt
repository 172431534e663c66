package ru.zaltelin.cds.di.usecase

import org.koin.dsl.module
import ru.zaltelin.cds.domain.usecase.permissions.CheckAutoAssignPermissionUseCase
import ru.zaltelin.cds.domain.usecase.permissions.CheckExecutorEditPermissionUseCase
import ru.zaltelin.cds.domain.usecase.permissions.CheckLoadExecutorsPermissionUseCase
import ru.zaltelin.cds.domain.usecase.permissions.CheckStatusChangePermissionUseCase
import ru.zaltelin.cds.services.PermissionService

/**
 * Модуль регистрации всех UseCase для проверки прав пользователя.
 *
 * **Зависимости:**
 * - [PermissionService] - сервис проверки прав пользователя
 *
 * **Инъекции:**
 * - Все UseCase по проверке прав получают [PermissionService] через DI
 *
 * **Логика:**
 * Проверяет права на выполнение различных действий (изменение статуса, редактирование исполнителей и т.д.).
 *
 * @see ru.zaltelin.cds.domain.usecase.permissions.CheckStatusChangePermissionUseCase
 * @see ru.zaltelin.cds.domain.usecase.permissions.CheckExecutorEditPermissionUseCase
 * @see ru.zaltelin.cds.domain.usecase.permissions.CheckAutoAssignPermissionUseCase
 * @see ru.zaltelin.cds.domain.usecase.permissions.CheckLoadExecutorsPermissionUseCase
 */
val permissionsUseCaseModule = module {

    /**
     * UseCase для проверки прав на изменение статуса заявки.
     */
    factory { CheckStatusChangePermissionUseCase(get<PermissionService>()) }

    /**
     * UseCase для проверки прав на редактирование исполнителей заявки.
     */
    factory { CheckExecutorEditPermissionUseCase(get<PermissionService>()) }

    /**
     * UseCase для проверки прав на автоматическое назначение исполнителей.
     */
    factory { CheckAutoAssignPermissionUseCase(get<PermissionService>()) }

    /**
     * UseCase для проверки прав на загрузку списка исполнителей.
     */
    factory { CheckLoadExecutorsPermissionUseCase(get<PermissionService>()) }
}
