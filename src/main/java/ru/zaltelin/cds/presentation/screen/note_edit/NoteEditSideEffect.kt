/*
 * One-off events from the note edit screen: a message to show, or a request to open a picker with
 * JSON data and the current selection.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import ru.zaltelin.cds.presentation.UISideEffects

sealed interface NoteEditSideEffect : UISideEffects {
    /**
     * isError defaults to false, so a plain message is not shown as an error.
     */
    data class ShowSnackbar(val message: String, val isError: Boolean = false) : NoteEditSideEffect

    data class OpenGeneralContractorPicker(
        val organizationsJson: String,
        val selectedOrganizationId: Int
    ) : NoteEditSideEffect

    data class OpenGeneralContractorExecutorPicker(
        val organizationUsersJson: String,
        val selectedUserId: Int
    ) : NoteEditSideEffect
}
