package ru.zaltelin.cds.domain.usecase.permissions

import ru.zaltelin.cds.services.PermissionService

/**
 * UseCase для проверки разрешения загрузки списка исполнителей.
 *
 * Класс не содержит Android-зависимостей — пригоден для unit-тестирования.
 *
 * @param permissionService сервис проверки прав
 */
class CheckLoadExecutorsPermissionUseCase(
    private val permissionService: PermissionService
) {

    /**
     * Возвращает true если текущий пользователь может загрузить список исполнителей.
     *
     * Разрешено при наличии хотя бы одного из прав:
     * - "note.appoint.executor"
     * - "note.counterparty.edit"
     *
     * @return true если загрузка исполнителей должна выполняться
     */
    operator fun invoke(): Boolean =
        permissionService.hasAccess("note.appoint.executor") ||
        permissionService.hasAccess("note.counterparty.edit")
}
