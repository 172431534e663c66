/*
 * Turns each note edit side effect into an Android action. Messages go to the onShowToast
 * callback, and picker requests become explicit Intents started through the matching result
 * launcher, whose own callbacks handle what the pickers return.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult

import kotlinx.coroutines.flow.FlowCollector

import ru.zaltelin.cds.activities.note.NoteSelectGeneralContractorActivity
import ru.zaltelin.cds.activities.note.NoteSelectGeneralContractorExecutorActivity

/**
 * Side effect collector for NoteEditScreen.
 */
internal class NoteEditSideEffectCollector(
    private val onShowToast: (String, Boolean) -> Unit,
    private val context: Context,
    private val gcContractorLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val gcExecutorLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>
) : FlowCollector<NoteEditSideEffect> {

    /**
     * Runs once for each emitted value; the when covers every case of the sealed interface, so a
     * new effect type needs a branch here before this compiles.
     */
    override suspend fun emit(value: NoteEditSideEffect) {
        when (value) {
            is NoteEditSideEffect.ShowSnackbar -> {
                onShowToast(value.message, value.isError)
            }
            is NoteEditSideEffect.OpenGeneralContractorPicker -> {
                val intent = Intent(context, NoteSelectGeneralContractorActivity::class.java)
                // These extra keys form the contract with the picker activity, which must read the
                // same names.
                intent.putExtra("organizationsJson", value.organizationsJson)
                intent.putExtra("selectedOrganizationId", value.selectedOrganizationId)
                gcContractorLauncher.launch(intent)
            }
            is NoteEditSideEffect.OpenGeneralContractorExecutorPicker -> {
                val intent = Intent(context, NoteSelectGeneralContractorExecutorActivity::class.java)
                intent.putExtra("organizationUsersJson", value.organizationUsersJson)
                // The selected id goes under the key selectedOrganizationUserId rather than
                // selectedUserId, so the executor picker must read that name.
                intent.putExtra("selectedOrganizationUserId", value.selectedUserId)
                gcExecutorLauncher.launch(intent)
            }
        }
    }
}
