/*
 * Defines the immutable state of the note editing screen, plus a mapping from status strings to
 * TaskStatus. NoteUiState keeps flat fields for loading, breadcrumbs, errors, dropdown flags and
 * identifiers, and it nests five sub-states. Every change returns a new instance through copy, so
 * whatever holds the state must replace its stored value with the returned one. The update*
 * helpers apply a block to one sub-state and put the result back, leaving the others untouched.
 * The interface overrides let shared code set loading, error and breadcrumbs without knowing this
 * type.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.entities.structure.StructureExecutor
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.presentation.BreadcrumbsState
import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.presentation.screen.note_edit.model.TaskStatus
import ru.zaltelin.cds.utils.breadcrumbs.BreadcrumbItem

/**
 * Агрегированное состояние экрана редактирования заметки.
 *
 * Объединяет данные заметки и составные компоненты состояния, каждый из которых
 * обновляется отдельно через соответствующий метод `update*`.
 *
 * Реализует [LoadableState], [BreadcrumbsState] и [ErrorableState].
 */
data class NoteUiState(
    override val isLoading: Boolean = true,
    override val breadcrumbsItems: List<BreadcrumbItem> = emptyList(),
    override val error: StateError? = null,
    override val showBreadcrumbs: Boolean = false,

    /**
     * Флаги раскрытия выпадающих списков.
     */
    val isOrganizationDropdownExpanded: Boolean = false,
    val isOrderDropdownExpanded: Boolean = false,
    val isExecutorDropdownExpanded: Boolean = false,
    val isDictionaryDropdownExpanded: Boolean = false,
    val isWorkTypeDropdownExpanded: Boolean = false,
    val isRetentionUnitDropdownExpanded: Boolean = false,
    val isRetentionStatusDropdownExpanded: Boolean = false,

    val isSaveEnabled: Boolean = true,

    val projectId: Int = 0,
    val documentId: Int = 0,
    val documentTitle: String? = null,
    val noteId: Int = 0,
    val userEntity: UserEntity? = null,

    val note: StructureNote? = null,
    val counterpartyExecutors: List<StructureExecutor> = emptyList(),

    // ---- Составные компоненты состояния ----
    val content: NoteContentState = NoteContentState(),
    val relations: NoteRelationsState = NoteRelationsState(),
    val lists: NoteListsState = NoteListsState(),
    val selection: NoteSelectionState = NoteSelectionState(),
    val uiControl: NoteUiControlState = NoteUiControlState()
) : LoadableState, BreadcrumbsState, ErrorableState {
    /**
     * Sets the error but leaves isLoading unchanged, so a caller that wants loading to stop must
     * also call withLoading(false).
     */
    override fun withError(error: StateError) = copy(error = error)
    /**
     * isLoading defaults to true, so a new state counts as loading until this is called with
     * false.
     */
    override fun withLoading(isLoading: Boolean) = copy(isLoading = isLoading)
    /**
     * Breadcrumbs are shown only when items exist. An empty list hides them and a two-item list
     * shows them, which keeps showBreadcrumbs in step with breadcrumbsItems.
     */
    override fun withBreadcrumbs(items: List<BreadcrumbItem>) =
        copy(breadcrumbsItems = items, showBreadcrumbs = items.isNotEmpty())

    /** Точечное обновление контентной части без ручного replicate всех полей. */
    inline fun updateContent(block: NoteContentState.() -> NoteContentState): NoteUiState =
        copy(content = content.block())

    /** Точечное обновление связей. */
    inline fun updateRelations(block: NoteRelationsState.() -> NoteRelationsState): NoteUiState =
        copy(relations = relations.block())

    /** Точечное обновление списков. */
    inline fun updateLists(block: NoteListsState.() -> NoteListsState): NoteUiState =
        copy(lists = lists.block())

    /** Точечное обновление выборок. */
    inline fun updateSelection(block: NoteSelectionState.() -> NoteSelectionState): NoteUiState =
        copy(selection = selection.block())

    /** Точечное обновление служебного UI-состояния. */
    inline fun updateUiControl(block: NoteUiControlState.() -> NoteUiControlState): NoteUiState =
        copy(uiControl = uiControl.block())
}

/**
 * Maps a raw status string to a display severity: "open" gives DANGER, "inwork" gives WARNING and
 * "completed" gives SUCCESS. Matching is exact and case-sensitive, so "Open", an empty string or
 * any unknown value also falls through to DANGER.
 */
fun String.toTaskStatus() = when (this) {
    "open" -> TaskStatus.DANGER
    "inwork" -> TaskStatus.WARNING
    "completed" -> TaskStatus.SUCCESS
    else -> TaskStatus.DANGER
}
