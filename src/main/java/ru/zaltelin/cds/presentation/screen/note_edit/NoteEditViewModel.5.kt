package ru.zaltelin.cds.presentation.screen.note_edit

import android.util.Log
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import ru.zaltelin.cds.api.ApiResultObject
import ru.zaltelin.cds.domain.usecase.permissions.CheckExecutorEditPermissionUseCase
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.presentation.screen.note_edit.model.TaskStatus
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.services.PermissionService
import ru.zaltelin.cds.services.SystemSettingsServiceKt
import ru.zaltelin.cds.utils.StringProvider
import ru.zaltelin.cds.utils.getNoteExecutorRequiredImage

class NoteEditViewModel(
    val givenId: Int?,
    val _isMainPane: Boolean,
    private val permissionService: PermissionService,
    private val checkExecutorEditPermissionUseCase: CheckExecutorEditPermissionUseCase,
    private val stringProvider: StringProvider,
    private val systemSettingsServiceKt: SystemSettingsServiceKt,
    private val organizationSession: ru.zaltelin.cds.core.project.OrganizationSession,
    ) : BaseViewModel<NoteUiState, NoteEditSideEffect>() {

    private var _isSystemReadOnly = false
    internal var _currentNote = createCleanNote()

    /**
     * Извлекает id документов из `result.data.note.children`.
     *
     * Возвращает:
     *  - `null` — ответа нет или формат не распознан (данные не в `data.note.children`).
     *  - `[]`  — формат правильный, но дочерних элементов с id нет.
     *  - `[id1, id2, ...]` — найденные идентификаторы.
     */
    private fun extractDocumentIds(result: ApiResultObject?): List<Int>? {
        // Returns null when the response is missing or not shaped as `data.note.children`. An
        // empty list means the shape matched but no child carried an id, so callers can tell
        // "unknown" from "none".
        val data = result?.getData() ?: return null
        if (!data.isJsonObject) return null
        val note = data.asJsonObject.get("note") ?: return null
        if (!note.isJsonObject) return null
        val children = note.asJsonObject.get("children") ?: return null
        if (!children.isJsonArray) return null
        val ids = mutableListOf<Int>()
        // Children that are not objects, or have no primitive `id`, are skipped rather than
        // failing the whole list. Gson turns a string id such as "12" into 12.
        for (child in children.asJsonArray) {
            if (!child.isJsonObject) continue
            val idEl = child.asJsonObject.get("id") ?: continue
            if (!idEl.isJsonPrimitive) continue
            ids.add(idEl.asInt)
        }
        return ids
    }

    private fun changeFavorite() {
        val noteId = _currentNote.id
        // Id 0 is treated as no note: no request is sent and the favorite flag stays as it is.
        if (noteId == 0) return

        viewModelScope.launch {
            // The value is read before the request. It is flipped only when the server reports
            // success, so a failed or unsuccessful call leaves both `_currentNote` and the UI
            // unchanged.
            val current = _uiState.value.uiControl.isFavorite
            execute { setFavoriteOnServer(noteId, current) }
                .onSuccess { result ->
                    val success = (result as? ApiResultObject)?.isSuccess()
                    if (success == true) {
                        val newValue = !current
                        _currentNote.isFavorite = newValue
                        updateState { state ->
                            state.updateUiControl { it.copy(isFavorite = newValue) }
                                .updateContent { it.copy(isFavorite = newValue) }
                        }
                    }
                }
        }
    }

    /**
     * The default is read at call time. With no user, nothing is recomputed and the previous flags
     * remain.
     */
    fun loadPermissions(forUser: UserEntity? = uiState.value.userEntity) {
        val user = forUser ?: return
        val retentionBlocks = retentionBlocksStatus()
        val note = _currentNote

        // A deleted note or a read-only system blocks almost every action below. The
        // own-application delete flag is grouped differently and does not check it the same way.
        val isReadOnly = (note.deleted_at != null) || _isSystemReadOnly
        // A new note with no author yet counts as the current user's own draft, so the "own"
        // permissions apply.
        val isAuthor = (note.user?.id == user.id) || (note.user == null && note.is_new)

        val hasCounterpartyOnCard = hasCounterpartyOnCard(note, _uiState.value.relations.organizationId)
        val canChangeCorrectiveAction = !_isMainPane && !isReadOnly &&
                permissionService.hasAccess("note.change.corrective.action")
        // Setting critical also requires the note to already be flagged critical.
        val canSetCritical = !_isMainPane && !isReadOnly && note.isCritical &&
                permissionService.hasAccess("note.set.critical")

        val canSetFinesManual = !_isMainPane && !isReadOnly && permissionService.hasAccess("note.set.fines.manual")

        // Дополнительные — блокируются при чтении
        val canDeleteApplication = !_isMainPane && !isReadOnly && permissionService.hasAccess("application.delete")
        val canDeleteOwnApplication = !_isMainPane && (!isAuthor || permissionService.hasAccess("application.delete.own") && !isReadOnly)
        val canCreateApplication = !_isMainPane && !isReadOnly && permissionService.hasAccess("documentation.create.application")

        val canInspect = permissionService.hasAccess("note.inspection") && !_isMainPane && !isReadOnly
        val canAddComment = permissionService.hasAccess("comment.add") && !_isMainPane && !isReadOnly

        // The "own" and "stranger" permissions are exclusive by authorship. A user needs the one
        // that matches this note.
        val canDeleteNote =
            !_isMainPane && !isReadOnly && (
                (isAuthor && permissionService.hasAccess("note.delete.own"))
                    || (!isAuthor && permissionService.hasAccess(
                    "note.delete.stranger"
                )))
        // Защита в UI: при замороченной/удалённой заявке редактирование запрещено.
        val canEdit =
            !_isMainPane && !isReadOnly && (
                (isAuthor && permissionService.hasAccess("note.edit.own"))
                    || (!isAuthor && permissionService.hasAccess(
                    "note.edit.stranger"
                )))

        val canEditCounterparty = canEdit && permissionService.hasAccess("note.counterparty.edit")

        // Requires general edit rights and the executor check. Either one alone is not enough.
        val canEditExecutor = canEdit && computeCanEditExecutor(user, note)

        val canEditAttention = canEdit && permissionService.hasAccess("note.auditor")
        // «Назначить генерального подрядчика» — только для Новосела.
        val canAppointGeneralContractor = systemSettingsServiceKt.isNovosel() && canAppointGeneralContractor(user, note)

        // Изменение статуса; удержание блокирует смену статуса.
        val canSetStatusOpen = !_isMainPane && !isReadOnly && !retentionBlocks &&
            (permissionService.hasAccess("note.status.set.open") ||
             (hasCounterpartyOnCard && permissionService.hasAccess("note.status.set.open.counterparty")))

        // With a counterparty on the card, only the counterparty permission counts. Otherwise
        // either the plain or the organization permission is enough, because the whole `||`
        // belongs to the else branch.
        val canSetStatusInWork = !_isMainPane && !isReadOnly && !retentionBlocks &&
            if (hasCounterpartyOnCard)
                permissionService.hasAccess("note.status.set.inwork.counterparty")
            else
                permissionService.hasAccess("note.status.set.inWork") ||
                permissionService.hasAccess("note.status.set.inwork.organization")

        val canSetStatusCompleted = !_isMainPane && !isReadOnly && !retentionBlocks &&
            (permissionService.hasAccess("note.status.set.completed") ||
             (hasCounterpartyOnCard && permissionService.hasAccess("note.status.set.completed.counterparty")))

        // Тип работ редактируется только при наличии и права на удержание.
        val canEditWorkType = canEdit
                && permissionService.hasAccess("note.workType.set")
                && permissionService.hasAccess("note.retention.edit")
        val canEditRetention = canEdit && permissionService.hasAccess("note.retention.edit")
        val filesRequired = permissionService.hasAccess("note.files.required")

        // Debug trace of the raw permissions next to the derived flags, used to see why a control
        // is hidden.
        Log.d("NOTE_PERM", buildString {
            append("isAuthor=$isAuthor")
            append(" note.user=${note.user?.id} user=${user.id} is_new=${note.is_new}")
            append(" | EDIT_OWN=${permissionService.hasAccess("note.edit.own")}")
            append(" EDIT_STRANGER=${permissionService.hasAccess("note.edit.stranger")}")
            append(" RETENTION_EDIT=${permissionService.hasAccess("note.retention.edit")}")
            append(" WORK_TYPE_SET=${permissionService.hasAccess("note.workType.set")}")
            append(" APPOINT=${permissionService.hasAccess("note.appoint.executor")}")
            append(" APPOINT_OWN=${permissionService.hasAccess("note.appoint.executor.own")}")
            append(" APPOINT_OWN_EXECUTOR=${permissionService.hasAccess("note.appoint.executor.own.executor")}")
            append(" CP_EDIT=${permissionService.hasAccess("note.counterparty.edit")}")
            append(" | canEdit=$canEdit canEditCounterparty=$canEditCounterparty canEditRetention=$canEditRetention")
            append(" AUDITOR=${permissionService.hasAccess("note.auditor")}")
            append(" canEditWorkType=$canEditWorkType canEditAttention=$canEditAttention canEditExecutor=$canEditExecutor")
            append(" | noteIsCounterparty=$hasCounterpartyOnCard isCounterpartyFlag=${note.isCounterparty} orgId=${note.executorOrganization?.id} uiOrgId=${_uiState.value.relations.organizationId}")
            append(" INWORK=${permissionService.hasAccess("note.status.set.inWork")}")
            append(" INWORK_CP=${permissionService.hasAccess("note.status.set.inwork.counterparty")}")
            append(" INWORK_ORG=${permissionService.hasAccess("note.status.set.inwork.organization")}")
            append(" canSetInWork=$canSetStatusInWork")
        })

        // All flags are written in one state update. `copyProductBranchFlags` runs last, so its
        // fields override anything set above.
        updateState { state ->
            state.updateUiControl { control ->
                control.copy(
                    canCreateApplication = canCreateApplication,
                    canEditNote = canEdit,
                    canSetFinesManual = canSetFinesManual,
                    canDeleteApplication = canDeleteApplication,
                    canDeleteOwnApplication = canDeleteOwnApplication,
                    canEditExecutor = canEditExecutor,
                    canEditCounterparty = canEditCounterparty,
                    isReadOnly = isReadOnly,
                    isMainPane = _isMainPane,
                    canEditRetention = canEditRetention,
                    canInspect = canInspect,
                    canAddComment = canAddComment,
                    canDeleteNote = canDeleteNote,
                    noteIsCounterparty = hasCounterpartyOnCard,
                    canSetStatusOpen = canSetStatusOpen,
                    canSetStatusInWork = canSetStatusInWork,
                    canSetStatusCompleted = canSetStatusCompleted,
                    canEditWorkType = canEditWorkType,
                    canEditAttention = canEditAttention,
                    canEdit = canEdit,
                    canChangeCorrectiveAction = canChangeCorrectiveAction,
                    canSetCritical = canSetCritical,
                    canTakeWork = canEdit,
                    filesRequired = filesRequired,
                    canAppointGeneralContractor = canAppointGeneralContractor,
                ).copyProductBranchFlags()
            }
        }
    }

    /**
     * Пункт «Генеральный подрядчик» — видно тем, кто вообще имеет
     * возможность назначать исполнителя (общий или «свояку»).
     */
    private fun canAppointGeneralContractor(
        user: UserEntity,
        note: StructureNote,
    ): Boolean {
        if (_isMainPane) return false
        if (note.deleted_at != null) return false
        if (_isSystemReadOnly) return false
        // A new draft with no author uses the current user's id. A note with no author otherwise
        // passes 0.
        val authorId = when {
            note.user == null && note.is_new -> user.id
            else -> note.user?.id ?: 0
        }
        return checkExecutorEditPermissionUseCase(
            authorId,
            note.executor?.id,
            user.id
        )
    }

    /**
     * Может ли текущий пользователь менять исполнителя заявки.
     * Обёртка над [CheckExecutorEditPermissionUseCase]; исполнитель с id 0
     * считается неназначенным. Гейты режимов проверяем сразу:
     *  - _isMainPane → нельзя;
     *  - _isSystemReadOnly → нельзя;
     *  - note.deleted_at != null → нельзя (удалённая).
     */
    private fun computeCanEditExecutor(user: UserEntity, note: StructureNote): Boolean {
        if (_isMainPane) return false
        if (note.deleted_at != null) return false
        if (_isSystemReadOnly) return false
        val authorId = when {
            note.user == null && note.is_new -> user.id  // own draft
            else -> note.user?.id ?: 0
        }
        // Unlike the general-contractor check, an executor id of 0 is passed as null, meaning "no
        // executor".
        return checkExecutorEditPermissionUseCase(
            authorId,
            note.executor?.id?.takeIf { it != 0 },
            user.id
        )
    }

    /**
     * Флаги продуктовых веток: Новосел и наличие текущей организации пользователя.
     */
    private fun NoteUiControlState.copyProductBranchFlags(): NoteUiControlState {
        // Example: not Novosel and no organization shows the project manager block and the
        // change-organization entry. Not Novosel with an organization shows the section instead.
        // Novosel shows neither and disables file upload.
        val isNovosel = systemSettingsServiceKt.isNovosel()
        val hasOrg = organizationSession.currentOrganizationId != null
        return copy(
            isNovosel = isNovosel,
            hasOrganization = hasOrg,
            showProjectManagerBlock = !isNovosel && !hasOrg,
            showProjectManagerSection = !isNovosel && hasOrg,
            showChangeOrganizationEntry = !hasOrg,
            isFileUploadEnabled = !isNovosel && !_isMainPane,
        )
    }

    private fun changeStatus(event: NoteEvent.ChangeTaskStatus) {
        val user = uiState.value.userEntity ?: return
        // Maps each status to the flag computed in `loadPermissions`: DANGER is open, WARNING is
        // in work, SUCCESS is completed.
        val allowed = when (event.taskStatus) {
            TaskStatus.DANGER -> uiState.value.uiControl.canSetStatusOpen
            TaskStatus.WARNING -> uiState.value.uiControl.canSetStatusInWork
            TaskStatus.SUCCESS -> uiState.value.uiControl.canSetStatusCompleted
        }
        // Disallowed changes are dropped silently, with no snackbar.
        if (!allowed) return

        // При переводе в «В работе» нужен файл, прикреплённый текущим пользователем.
        if (event.taskStatus == TaskStatus.WARNING && permissionService.hasAccess("note.executor.files.required")) {
            // A null file list counts as having no file of the user's own. Files attached by other
            // users do not satisfy the rule.
            val hasSelfFile = _currentNote.noteFiles?.any { it.user?.id == user.id } == true
            if (!hasSelfFile) {
                sendEffect(NoteEditSideEffect.ShowSnackbar(stringProvider.getNoteExecutorRequiredImage()))
                return
            }
        }

        val newState = when (event.taskStatus) {
            TaskStatus.DANGER -> "open"
            TaskStatus.WARNING -> "inwork"
            TaskStatus.SUCCESS -> "completed"
        }
        // The note is updated before the UI state and the accept/reject recompute, and `saveNote`
        // runs last, so the saved note carries the new state.
        _currentNote.setStateUpdate(newState)
        updateState { state ->
            state.copy(content = state.content.copy(state = newState))
        }
        // Пересчитать состояние Принять/Отклонить.
        initAcceptRejectVisibility()
        saveNote()
    }

}
