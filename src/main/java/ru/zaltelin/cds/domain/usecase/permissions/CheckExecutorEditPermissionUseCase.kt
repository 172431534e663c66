package ru.zaltelin.cds.domain.usecase.permissions

import ru.zaltelin.cds.services.PermissionService

/**
 * UseCase для проверки прав редактирования исполнителей в заметке.
 *
 * Класс не содержит Android-зависимостей — пригоден для unit-тестирования.
 *
 * @param permissionService сервис проверки прав доступа
 */
class CheckExecutorEditPermissionUseCase(
    private val permissionService: PermissionService,
) {

    /**
     * Проверяет, может ли текущий пользователь редактировать исполнителей.
     *
     * Разрешено если выполнено хотя бы одно условие:
     * 1. У пользователя глобальное право "note.appoint.executor"
     * 2. Пользователь — автор заметки и имеет право "note.appoint.executor.own"
     * 3. Пользователь — текущий исполнитель и имеет право "note.appoint.executor.own.executor"
     *
     * @param noteAuthorId id автора заметки
     * @param currentExecutorId id текущего назначенного исполнителя (может быть null)
     * @param currentUserId id текущего пользователя
     * @return true если редактирование разрешено
     */
    operator fun invoke(
        noteAuthorId: Int,
        currentExecutorId: Int?,
        currentUserId: Int,
    ): Boolean =
        permissionService.hasAccess("note.appoint.executor") ||
            (noteAuthorId == currentUserId && permissionService.hasAccess("note.appoint.executor.own")) ||
            (currentExecutorId == currentUserId &&
                permissionService.hasAccess("note.appoint.executor.own.executor"))
}
