package ru.zaltelin.cds.domain.usecase.permissions

import ru.zaltelin.cds.services.PermissionService

/**
 * UseCase для проверки разрешения смены статуса заявки.
 *
 * Инкапсулирует правило: переход в статус inwork (В работе) блокируется
 * для исполнителя с правом "note.executor.files.required",
 * если документ не содержит ни одной фотографии.
 *
 * Класс не содержит Android-зависимостей — пригоден для unit-тестирования.
 *
 * @param permissionService сервис проверки прав
 */
class CheckStatusChangePermissionUseCase(
    private val permissionService: PermissionService
) {

    /**
     * Проверяет разрешение на переход в указанный статус.
     *
     * @param newStatus новый статус заявки
     * @param hasPhotos true если у заметки есть фото
     * @param isExecutor true если текущий пользователь назначен исполнителем
     * @return [StatusChangeResult.Allowed] или [StatusChangeResult.Blocked] с причиной
     */
    operator fun invoke(
        newStatus: String,
        hasPhotos: Boolean,
        isExecutor: Boolean
    ): StatusChangeResult {
        // Queried before the status check, so the right is looked up even for statuses other than
        // "inwork".
        val executorFilesRequired = permissionService.hasAccess("note.executor.files.required")
        // All four conditions must hold. Any status other than exactly "inwork" (case-sensitive),
        // a non-executor, a missing right, or at least one photo allows the change.
        if (
            newStatus == "inwork" &&
            isExecutor &&
            executorFilesRequired &&
            !hasPhotos
        ) {
            return StatusChangeResult.Blocked("Требуется прикрепить хотя бы одну фотографию")
        }
        return StatusChangeResult.Allowed
    }
}
