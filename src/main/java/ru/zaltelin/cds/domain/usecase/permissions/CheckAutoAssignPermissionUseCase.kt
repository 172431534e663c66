package ru.zaltelin.cds.domain.usecase.permissions

import ru.zaltelin.cds.services.PermissionService

/**
 * UseCase для проверки разрешения автоназначения исполнителя.
 *
 * Автоназначение заблокировано если:
 * 1. У текущего пользователя есть право "note.files.required"
 * 2. В заметке нет прикреплённых фотографий
 *
 * Класс не содержит Android-зависимостей — пригоден для unit-тестирования.
 *
 * @param permissionService сервис проверки прав
 */
class CheckAutoAssignPermissionUseCase(
    private val permissionService: PermissionService
) {

    /**
     * Проверяет разрешение на автоназначение текущего пользователя исполнителем.
     *
     * @param hasPhotos true если у заметки есть фото
     * @return [AutoAssignResult.Allowed] или [AutoAssignResult.Blocked] с причиной
     */
    operator fun invoke(hasPhotos: Boolean): AutoAssignResult {
        // The right is queried on every call, even when photos are already attached.
        val requireFiles = permissionService.hasAccess("note.files.required")
        // Blocking needs both the right and no photos. Without the right, the photo count never
        // matters.
        return if (requireFiles && !hasPhotos) {
            AutoAssignResult.Blocked("Требуется прикрепить хотя бы одну фотографию")
        } else {
            AutoAssignResult.Allowed
        }
    }
}
