/*
 * Shows the Compose PDF screen for one document and routes its navigation callbacks to a note
 * editor activity or to fragments stacked over the content view. The view model is obtained only
 * inside composition, so note-editor results that arrive earlier are parked in a pending flag. A
 * successful edit sends LoadData to refresh the screen.
 */
package ru.zaltelin.cds.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import java.io.Serializable
import org.koin.compose.viewmodel.koinViewModel
import org.parceler.Parcels
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.fragments.document.LayersFragment
import ru.zaltelin.cds.fragments.project.NotesFragment
import ru.zaltelin.cds.presentation.screen.pdfview.PdfEvent
import ru.zaltelin.cds.presentation.screen.pdfview.PdfScreen
import ru.zaltelin.cds.presentation.screen.pdfview.PdfViewModel
import ru.zaltelin.cds.themes.AppTheme

class PdfComposeActivity : AppCompatActivity() {

    /**
     * Registered as a property initializer so registration happens before the activity starts, as
     * the Activity Result API requires. Only RESULT_OK triggers a reload, so cancelled edits leave
     * the loaded data as is.
     */
    private val editNoteLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            // A result can be delivered before setContent's first composition has run. Reading the
            // lateinit field then would throw, so the reload is deferred to composition instead.
            if (::viewModel.isInitialized) {
                viewModel.onEvent(PdfEvent.LoadData)
            } else {
                reloadPending = true
            }
        }
    }

    private lateinit var viewModel: PdfViewModel

    // Set when an edit result arrives before the first composition has assigned viewModel.
    private var reloadPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra yields 0, which is passed unchanged to the screen and to both fragments.
        val documentId = intent.getIntExtra("documentId", 0)
        enableEdgeToEdge()
        setContent {
            // Assigned during composition, so the lateinit field only becomes readable once the
            // first composition has run.
            viewModel = koinViewModel()
            // The flag is cleared before sending the event so later recompositions do not reload
            // again.
            if (reloadPending) {
                reloadPending = false
                viewModel.onEvent(PdfEvent.LoadData)
            }
            AppTheme {
                // Note navigation goes through goToNoteView so its result returns to
                // editNoteLauncher. The notes list and layers open as fragments added over
                // android.R.id.content with addToBackStack, so Back removes them before finishing.
                // The layers fragment copies the note types and quality flag from uiState at the
                // moment it is opened.
                PdfScreen(
                    documentId = documentId,
                    onBack = { finish() },
                    onNavigateToNote = { note, projectId, structureId, user, hasNoteReplacedDocument, hasNoteReplacedPoints ->
                        goToNoteView(
                            note,
                            projectId,
                            structureId,
                            user,
                            hasNoteReplacedDocument,
                            hasNoteReplacedPoints
                        )
                    },
                    onNavigateToNotes = { user, projectId, structureId ->
                        val bundle = Bundle()
                        val fragment = NotesFragment()
                        bundle.putBoolean("isPdf", true)
                        bundle.putInt("documentId", documentId)
                        bundle.putInt("projectId", projectId)
                        bundle.putInt("structureId", structureId)
                        bundle.putParcelable("user", Parcels.wrap(UserEntity::class.java, user))
                        fragment.arguments = bundle
                        supportFragmentManager
                            .beginTransaction()
                            .add(android.R.id.content, fragment)
                            .addToBackStack(null)
                            .commit()
                    },
                    onShowLayers = {
                        val noteTypes = viewModel.uiState.value.noteTypes
                        val qualityChecked = viewModel.uiState.value.qualityChecked
                        val fragment = LayersFragment.newInstance(
                            ArrayList(emptyList()),
                            ArrayList(noteTypes),
                            qualityChecked,
                            HashMap(),
                            documentId,
                            null,
                        )

                        supportFragmentManager
                            .beginTransaction()
                            .add(android.R.id.content, fragment)
                            .addToBackStack(null)
                            .commit()
                    },
                )
            }
        }
    }

    /**
     * Packs the note, user and replacement flags into the note editor intent and launches it for a
     * result.
     */
    fun goToNoteView(
        note: StructureNote,
        projectId: Int,
        rootStructureId: Int?,
        userEntity: UserEntity,
        replaceNote: Boolean,
        replacePoints: Boolean,
    ) {
        val intent = Intent(
            this,
            NoteComposeActivity::class.java,
        )
        intent.putExtra("note", Parcels.wrap(StructureNote::class.java, note))
        intent.putExtra("projectId", projectId)
        // The cast selects the Serializable overload, so a null root structure id is stored as a
        // null extra.
        intent.putExtra("rootStructureId", rootStructureId as Serializable?)
        intent.putExtra("hasNoteReplacedDocument", replaceNote)
        // Derived from the note itself: true only when executorOrganization is set.
        intent.putExtra("hasExecutorsFromDocument", note.executorOrganization != null)
        intent.putExtra("hasNoteReplacedPoints", replacePoints)
        intent.putExtra("user", Parcels.wrap(UserEntity::class.java, userEntity))
        // Launching through the launcher is what makes a RESULT_OK edit reload this screen's data.
        editNoteLauncher.launch(intent)
    }
}
