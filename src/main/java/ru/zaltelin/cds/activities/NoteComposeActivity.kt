/*
 * Hosts the Compose note editing screen and turns its callbacks into navigation: some screens are
 * started directly, and others go through result launchers whose results come back to the view
 * model as NoteEvent values. The view model is created inside composition and is shared by the
 * launcher callbacks and by the persistence of recent titles. Recent note titles travel in both
 * directions through MainApplication. They are copied into the intent before composition starts
 * and written back from a view model snapshot on back. openPin and openPdf also store the current
 * note in MainApplication.selectedNote before starting their screens.
 */
package ru.zaltelin.cds.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import io.github.muddz.styleabletoast.StyleableToast
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import org.parceler.Parcels
import ru.zaltelin.cds.MainApplication
import ru.zaltelin.cds.R
import ru.zaltelin.cds.activities.note.NoteSelectionPrintableFormActivity
import ru.zaltelin.cds.activities.note.NtdActivity
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.presentation.screen.note_edit.LastNoteTitle
import ru.zaltelin.cds.presentation.screen.note_edit.NoteEditScreen
import ru.zaltelin.cds.presentation.screen.note_edit.NoteEditViewModel
import ru.zaltelin.cds.presentation.screen.note_edit.NoteEvent
import ru.zaltelin.cds.services.SystemSettingsService
import ru.zaltelin.cds.themes.AppTheme
import ru.zaltelin.cds.utils.LimitedHashMap

/**
 * Compose-экран просмотра/редактирования замечания.
 */
class NoteComposeActivity : AppCompatActivity() {

    /**
     * Assigned only inside setContent, so any code that runs before the first composition cannot
     * use it yet; persistLastNoteTitles checks isInitialized for that reason.
     */
    private lateinit var viewModel: NoteEditViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Setting isAppearanceLightStatusBars to true draws the status bar icons dark, which suits
        // the light background that the edge-to-edge layout shows behind them.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true

        // Передаём в Intent последние заголовки замечаний, сохранённые в приложении.
        putLastNoteTitlesExtra()

        val currentProjectEntity =
            (application as MainApplication).currentProjectEntity
        // Falls back to 0 when there is no current project or user. The same value is passed both
        // to the view model parameters and to the screen.
        val isQualityControl = currentProjectEntity?.currentUser?.isQualityControl ?: 0
        intent.getIntExtra("documentId", 0)

        setContent {
            AppTheme {
                // parametersOf hands isQualityControl to the Koin definition of NoteEditViewModel.
                // The result is stored in the field so that activity callbacks outside Compose can
                // send events.
                viewModel = koinViewModel<NoteEditViewModel> { parametersOf(isQualityControl) }
                // In onBack, the RememberLastNoteTitle event is sent before persistLastNoteTitles
                // takes its snapshot, so whatever the view model records on that event can be
                // included in the stored titles.
                NoteEditScreen(
                    onBack = {
                        viewModel.onEvent(NoteEvent.RememberLastNoteTitle)
                        persistLastNoteTitles()
                        setResult(RESULT_OK)
                        finish()
                    },
                    onShowAll = { projectId, note, user, isEditable, canDelete ->
                        val intent = Intent(this, NoteFilesActivity::class.java).apply {
                            // The note and user are wrapped with Parceler. isEditable is sent
                            // under the key isMainPane and canDelete under canRemoveFile;
                            // noteFilesLauncher handles the reply.
                            putExtra("note", Parcels.wrap(StructureNote::class.java, note))
                            putExtra("projectId", projectId)
                            putExtra("user", Parcels.wrap(UserEntity::class.java, user))
                            putExtra("isMainPane", isEditable)
                            putExtra("canRemoveFile", canDelete)
                        }
                        noteFilesLauncher.launch(intent)
                    },
                    onShowPdf = { note, projectId, documentId, documentTitle ->
                        openPdf(note, projectId, documentId, documentTitle)
                    },
                    onShowPrintableForms = {
                        printableFormLauncher.launch(
                            Intent(this, NoteSelectionPrintableFormActivity::class.java)
                        )
                    },
                    onShowPin = { user, projectId, note -> openPin(user, projectId, note) },
                    onPreviewClick = { file ->
                        val isBrowser = file.full_path?.contains(".doc") == true
                        openFile(file, isBrowser)
                    },
                    onShowToast = { msg, isError ->
                        StyleableToast.makeText(
                            applicationContext, msg, Toast.LENGTH_LONG,
                            if (isError) R.style.toastDanger else R.style.toastSuccess
                        ).show()
                    },
                    onSelectNtd = { ntd ->
                        val i = Intent(this, NtdActivity::class.java).apply {
                            // Only the id of the selected NTD is passed. selectNtdLauncher sends
                            // ChangeNtdData on RESULT_OK without reading any data from the result.
                            putExtra("ntdId", ntd.id)
                        }
                        selectNtdLauncher.launch(i)
                    },
                    isQualityControl = isQualityControl,
                    viewModel = viewModel,
                    onOpenFile = { file -> openFile(file) }
                )
            }
        }
    }

    /**
     * The launchers are registered as property initializers, so registration happens while the
     * activity is being constructed, before it is started, as registerForActivityResult requires.
     */
    private val printableFormLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A RESULT_OK reply without a selectedOption string is ignored, and no event is
                // sent.
                val selectedOption = result.data?.getStringExtra("selectedOption") ?: return@registerForActivityResult
                viewModel.onEvent(NoteEvent.PrintableFormSelected(selectedOption))
            }
        }

    private val selectNtdLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                viewModel.onEvent(NoteEvent.ChangeNtdData)
            }
        }

    private val noteFilesLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The whole reply is dropped when the data or the newNote extra is missing, even
                // if deleted files were reported.
                val data = result.data ?: return@registerForActivityResult
                val newNote: StructureNote = Parcels.unwrap(
                    data.getParcelableExtra("newNote")
                ) ?: return@registerForActivityResult
                // A missing or non-list extra gives an empty list, and elements that are not
                // StructureNoteFile are filtered out.
                val deletedNotes = (data.getSerializableExtra("deletedNotes") as? ArrayList<*>)
                    ?.filterIsInstance<StructureNoteFile>() ?: emptyList()
                viewModel.onEvent(NoteEvent.NoteFilesActivityResult(newNote, deletedNotes))
            }
        }

    private fun putLastNoteTitlesExtra() {
        // An existing extra is left as it is, whether the caller supplied it or an earlier call
        // put it there, so application state never overwrites it.
        if (intent.hasExtra("lastNoteTitles")) return
        val titles = readLastNoteTitlesFromApp()
        intent.putParcelableArrayListExtra("lastNoteTitles", titles)
    }

    private fun readLastNoteTitlesFromApp(): ArrayList<LastNoteTitle> {
        val map = (application as MainApplication).lastNotesTitles ?: return arrayListOf()
        val result = arrayListOf<LastNoteTitle>()
        // Null values become empty descriptions. The list follows the iteration order of the
        // stored map.
        map.entries.forEach { result.add(LastNoteTitle(it.key, it.value ?: "")) }
        return result
    }

    private fun persistLastNoteTitles() {
        if (!::viewModel.isInitialized) return
        val snapshot = viewModel.snapshotLastNoteTitles()
        // An empty snapshot leaves the titles stored in MainApplication unchanged instead of
        // clearing them.
        if (snapshot.isEmpty()) return
        // Each snapshot entry is put with its title as the key and its description as the value,
        // and the new map replaces the one held by MainApplication.
        val limited = LimitedHashMap<String, String>(5)
        snapshot.forEach { limited.put(it.title, it.description) }
        (application as MainApplication).lastNotesTitles = limited
    }

    private fun openPin(user: UserEntity?, currentProjectId: Int, currentNote: StructureNote?) {
        (application as MainApplication).selectedNote = currentNote
        // ProjectDocumentsActivity receives the note id as addNoteId, and the note object itself
        // is available through MainApplication.selectedNote.
        val i = Intent(this, ProjectDocumentsActivity::class.java).apply {
            putExtra("projectId", currentProjectId)
            putExtra("addNoteId", currentNote!!.id)
            putExtra("user", Parcels.wrap(UserEntity::class.java, user))
        }
        startActivity(i)
    }

    private fun openPdf(
        note: StructureNote?,
        projectId: Int,
        documentId: Int,
        documentTitle: String?,
    ) {
        (application as MainApplication).selectedNote = note
        // The same note id is sent as both jumpNoteId and addNoteId. isQualityControl is true only
        // when the note's flag equals 1, and fromNoteDoc is always true here.
        val i = Intent(this, PdfComposeActivity::class.java).apply {
            putExtra("projectId", projectId)
            putExtra("jumpNoteId", note!!.id)
            putExtra("addNoteId", note.id)
            putExtra("documentId", documentId)
            putExtra("documentTitle", documentTitle)
            putExtra("isQualityControl", note.isQualityControl == 1)
            putExtra("fromNoteDoc", true)
        }
        startActivity(i)
    }

    /**
     * viewInBrowser defaults to true, so onOpenFile always hands the file to an external
     * ACTION_VIEW handler. onPreviewClick does so only for paths containing ".doc", which also
     * matches "a.docx"; other files go to PhotoActivity.
     */
    private fun openFile(noteFile: StructureNoteFile?, viewInBrowser: Boolean = true) {
        if (noteFile == null) return
        if (viewInBrowser) {
            val rawPath = noteFile.full_path
            // Absolute http/https paths are used as is, and relative paths are appended to the
            // host of the server the settings point at. A null or empty path gives no url, and the filename is used
            // instead.
            val url = when {
                rawPath.isNullOrEmpty() -> null
                rawPath.startsWith("http://") || rawPath.startsWith("https://") -> rawPath
                else -> filesHost() + rawPath
            }
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url ?: noteFile.filename))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            return
        }
        val intent = Intent(this, PhotoActivity::class.java)
        val rawPath = noteFile.full_path
        val photoUri = when {
            // For PhotoActivity the same path rules apply, except that an empty full_path falls
            // back to the filename, which is parsed and turned back into a string.
            rawPath.isNullOrEmpty() -> Uri.parse(noteFile.filename).toString()
            rawPath.startsWith("http://") || rawPath.startsWith("https://") -> rawPath
            else -> filesHost() + rawPath
        }
        intent.putExtra("photoUri", photoUri)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun filesHost(): String =
        SystemSettingsService(this).getApiUrl().removeSuffix("/").removeSuffix("/api")
}
