/*
 * Builds the dropdown models for the note edit screen from a NoteUiState by mapping the option
 * lists in selection into DropDownItem lists and resolving each current choice from the ids and
 * titles held in relations. The responsible and SMR dropdowns put a shared placeholder first and
 * resolve the choice through selectedDropDownItem, which falls back to the title saved on the note
 * when the id is absent from the loaded list. The retention dropdowns are built directly, with no
 * placeholder. Each function also copies the matching expanded flags from the state and changes
 * nothing.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import io.realm.RealmObject
import ru.zaltelin.cds.presentation.model.DropDown
import ru.zaltelin.cds.presentation.model.DropDownItem
import ru.zaltelin.cds.presentation.screen.note_edit.model.ResponsibleData
import ru.zaltelin.cds.presentation.screen.note_edit.model.RetentionData
import ru.zaltelin.cds.presentation.screen.note_edit.model.SmrData

/**
 * Placeholder with a null id, put first in the responsible and SMR lists so the user can clear a
 * choice.
 */
private val NOT_SELECTED_ITEM = DropDownItem(id = null, title = "Не выбрано")

private fun selectedDropDownItem(
    id: Int?,
    titleFromNote: String?,
    items: List<DropDownItem>,
): DropDownItem {
    // Both null and 0 count as nothing chosen.
    if (id == null || id == 0) return NOT_SELECTED_ITEM
    // Tries the loaded list first, then an item made from the note's own title so a saved value
    // still shows before its list loads, then the placeholder. For example, id 5 missing from
    // items with title "A" gives DropDownItem(5, "A"), but a blank title gives the placeholder.
    return items.find { it.id == id }
        ?: titleFromNote?.takeIf(String::isNotBlank)?.let { DropDownItem(id, it) }
        ?: NOT_SELECTED_ITEM
}

fun NoteUiState.toResponsibleData(): ResponsibleData {
    // Uses the same null-or-zero rule and decides whether contracts are offered.
    val hasOrganization = relations.organizationId != null && relations.organizationId != 0

    val organizationItems =
        listOf(NOT_SELECTED_ITEM) +
            selection.counterpartyOrganizations.map { org ->
                DropDownItem(
                    id = org.id,
                    title = org.title,
                )
            }
    val selectedOrganization =
        selectedDropDownItem(
            id = relations.organizationId,
            titleFromNote = relations.executorOrg,
            items = organizationItems,
        )

    val orderItems =
        if (hasOrganization) {
            listOf(NOT_SELECTED_ITEM) +
                selection.contracts.map { contract ->
                    DropDownItem(
                        id = contract.id,
                        title = contract.title,
                    )
                }
        } else {
            // Without an organization only the placeholder is listed, though a saved contractId
            // can still show through its contractName fallback.
            listOf(NOT_SELECTED_ITEM)
        }
    val selectedOrder =
        selectedDropDownItem(
            id = relations.contractId,
            titleFromNote = relations.contractName,
            items = orderItems,
        )

    val executorItems =
        listOf(NOT_SELECTED_ITEM) +
            selection.executors
                .filter { executor -> !RealmObject.isManaged(executor) || RealmObject.isValid(executor) }
                .map { executor ->
                    DropDownItem(
                        id = executor.id,
                        title = executor.fullname,
                    )
                }
    val selectedExecutor =
        selectedDropDownItem(
            id = relations.executorId,
            titleFromNote = relations.executorName,
            items = executorItems,
        )

    return ResponsibleData(
        organization =
            DropDown(
                selected = selectedOrganization,
                items = organizationItems,
                isDropdownExpanded = isOrganizationDropdownExpanded,
            ),
        order =
            DropDown(
                selected = selectedOrder,
                items = orderItems,
                isDropdownExpanded = isOrderDropdownExpanded,
            ),
        executor =
            DropDown(
                selected = selectedExecutor,
                items = executorItems,
                isDropdownExpanded = isExecutorDropdownExpanded,
            ),
    )
}

/**
 * Joins code and title when both exist, so code "A1" and title "Concrete" give "A1 Concrete". The
 * title prefers workTypeTitle over selectedWorkTypeTitle. With only a code it returns the code,
 * and with neither it returns null, which leads to the placeholder.
 */
private fun workTypeDisplayTitle(relations: NoteRelationsState): String? {
    val code =
        relations.selectedWorkTypeCode?.takeIf { it.isNotBlank() }
    val title = relations.workTypeTitle ?: relations.selectedWorkTypeTitle
    return when {
        code != null && !title.isNullOrBlank() -> "$code $title"
        !title.isNullOrBlank() -> title
        else -> code
    }
}

fun NoteUiState.toSmrData(): SmrData {
    val dictionaryItems =
        listOf(NOT_SELECTED_ITEM) +
            selection.dictionaryEntities.map { dictionary ->
                DropDownItem(id = dictionary.id, title = dictionary.title)
            }
    val selectedDictionary =
        selectedDropDownItem(
            id = relations.selectedDictionaryId,
            titleFromNote = relations.selectedDictionaryTitle,
            items = dictionaryItems,
        )

    val workTypeItems =
        listOf(NOT_SELECTED_ITEM) +
            selection.workTypes.mapNotNull { workType ->
                workType?.let {
                    DropDownItem(
                        id = it.id,
                        title = it.title.orEmpty(),
                    )
                }
            }
    val workTypeId = relations.workTypeId
    // The direct lookup runs before the null-or-zero check, so a listed work type with id 0 is
    // still selected here.
    val selectedWorkType =
        workTypeItems.find { it.id == workTypeId }
            ?: selectedDropDownItem(
                id = workTypeId,
                titleFromNote = workTypeDisplayTitle(relations),
                items = workTypeItems,
            )

    return SmrData(
        dictionary =
            DropDown(
                selected = selectedDictionary,
                items = dictionaryItems,
                isDropdownExpanded = isDictionaryDropdownExpanded,
            ),
        workType =
            DropDown(
                selected = selectedWorkType,
                items = workTypeItems,
                isDropdownExpanded = isWorkTypeDropdownExpanded,
            ),
    )
}

/**
 * Unlike the other dropdowns, the selected items are built from relations even when they match
 * nothing in the lists, with an empty title when none is stored. Status ids are list positions, so
 * the third status title gets id 2.
 */
fun NoteUiState.toRetentionData(): RetentionData =
    RetentionData(
        units =
            DropDown(
                selected =
                    DropDownItem(
                        id = relations.retentionUnitId,
                        title = relations.retentionUnitTitle ?: "",
                    ),
                items =
                    selection.retentionUnits.map { unit ->
                        DropDownItem(
                            id = unit.id,
                            title = unit.title,
                        )
                    },
                isDropdownExpanded = isRetentionUnitDropdownExpanded,
            ),
        count = relations.retentionCount ?: "",
        statuses =
            DropDown(
                selected =
                    DropDownItem(
                        id = relations.retentionStatusId,
                        title = relations.retentionStatusTitle ?: "",
                    ),
                items =
                    selection.retentionStatuses.mapIndexed { index, title ->
                        DropDownItem(
                            id = index,
                            title = title,
                        )
                    },
                isDropdownExpanded = isRetentionStatusDropdownExpanded,
            ),
    )
