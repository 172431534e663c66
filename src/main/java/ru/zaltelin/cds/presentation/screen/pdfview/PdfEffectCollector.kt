/*
 * Turns each side effect the PDF screen emits into a UI action: it calls a callback, writes
 * Compose state, or starts an activity for a result. Effects arrive one by one through emit, since
 * the class is a flow collector. Note creation builds an Intent from the effect plus the current
 * PdfUiState, while note editing passes the note and state values to the navigation callback.
 * Dialog and 3D viewer requests only write the MutableState holders passed in, so the composables
 * that read them react on recomposition.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

import android.content.Context
import android.content.Intent

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import java.io.File
import java.io.Serializable

import kotlinx.coroutines.flow.FlowCollector

import org.parceler.Parcels

import ru.zaltelin.cds.activities.NoteComposeActivity
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.entities.structure.StructureNote

internal class PdfEffectCollector(
    private val onBack: () -> Unit,
    private val context: Context,
    private val noteLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val onNavigateToNote: (StructureNote, Int, Int?, UserEntity, Boolean, Boolean) -> Unit,
    private val uiState: State<PdfUiState>,
    private var selectedNoteId: MutableState<Int?>,
    private var showNoteDialog: MutableState<Boolean>,
    private var modelFile: MutableState<File?>
) : FlowCollector<PdfViewSideEffect> {
    override suspend fun emit(value: PdfViewSideEffect) {
        when (value) {
            is PdfViewSideEffect.NavigateBack -> {
                onBack()
            }

            is PdfViewSideEffect.ShowSnackbar -> {}
            is PdfViewSideEffect.NavigateToNoteCreation -> {
                val intent = Intent(context, NoteComposeActivity::class.java).apply {
                    // Note and user are wrapped with Parceler so the receiving activity can unwrap
                    // them from the extras.
                    putExtra("note", Parcels.wrap(StructureNote::class.java, value.note))
                    putExtra("projectId", value.projectId)
                    // rootStructureId comes from the current UI state, not the effect, and the
                    // cast to Serializable? selects the Serializable overload so a null id can
                    // still be put.
                    putExtra(
                        "rootStructureId",
                        uiState.value.rootStructureId as Serializable?
                    )
                    putExtra("hasNoteReplacedDocument", value.replaceNote)
                    // True exactly when the note already carries an executor organization.
                    putExtra("hasExecutorsFromDocument", value.note.executorOrganization != null)
                    putExtra("hasNoteReplacedPoints", value.replaceCoordinate)
                    putExtra("structureId", value.note.structure_id)
                    putExtra("user", Parcels.wrap(UserEntity::class.java, value.userEntity))
                }
                noteLauncher.launch(intent)
            }

            is PdfViewSideEffect.Open3DViewer -> {
                modelFile.value = value.modelFile
            }

            is PdfViewSideEffect.ShowNoteDialog -> {
                // This is the only place the dialog flag is raised; it is never lowered here.
                selectedNoteId.value = value.noteId
                showNoteDialog.value = true
            }

            is PdfViewSideEffect.NavigateToNoteEdit -> {
                // Edit navigation expects projectId and userEntity to be set in the current state;
                // the !! throws if either is null.
                onNavigateToNote(
                    value.note,
                    uiState.value.projectId!!,
                    uiState.value.rootStructureId,
                    uiState.value.userEntity!!,
                    true, false
                )
            }
        }
    }

}
