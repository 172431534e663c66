/*
 * Hosts the Compose attachments screen for one project structure and opens the attachments the
 * user picks. onCreate reads breadcrumbs and the project and structure ids from the launching
 * intent and passes them to AttachmentsScreen. The screen reports side effects back through
 * handleSideEffect, which sends each preview either to an external viewer via ACTION_VIEW or to
 * PhotoActivity.
 */
package ru.zaltelin.cds.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import ru.zaltelin.cds.R
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.presentation.screen.attachments.AttachmentsScreen
import ru.zaltelin.cds.presentation.screen.documents.DocumentsSideEffects
import ru.zaltelin.cds.themes.AppTheme
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs

class AttachmentsComposeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
        
        // The typed getSerializableExtra overload exists only from API 33. Older versions use the
        // untyped call with a safe cast, so a missing or wrongly typed extra gives null
        // breadcrumbs.
        @Suppress("DEPRECATION")
        val breadcrumbs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("breadcrumbs", Breadcrumbs::class.java)
        } else {
            intent.getSerializableExtra("breadcrumbs") as? Breadcrumbs
        }

        // Both ids fall back to -1 when the extra is absent and reach the screen unchanged.
        val projectId = intent.getIntExtra("projectId", -1)
        val structureId = intent.getIntExtra("structureId", -1)

        setContent {
            AppTheme {
                AttachmentsScreen(
                    projectId = projectId,
                    structureId = structureId,
                    breadcrumbs = breadcrumbs,
                    onBackPressed = { finish() },
                    onSideEffect = { effect -> handleSideEffect(effect) }
                )
            }
        }
    }

    /**
     * Only the two preview effects do anything here; ShowError and every other effect are ignored.
     */
    private fun handleSideEffect(effect: DocumentsSideEffects) {
        when (effect) {
            is DocumentsSideEffects.OpenBrowserPreview -> {
                openFile(effect.attachment, effect.uri, true)
            }
            is DocumentsSideEffects.OpenImagePreview -> {
                openFile(effect.attachment, effect.uri, false)
            }
            is DocumentsSideEffects.ShowError -> {
                // Errors are not handled in this activity
            }
            else -> {}
        }
    }

    /**
     * A browser preview always goes to the external viewer. An image preview reaches PhotoActivity
     * only when isImage() is true and otherwise also falls back to the external viewer.
     */
    private fun openFile(noteFile: StructureNoteFile, uri: Uri, isBrowser: Boolean) {
        if (isBrowser) {
            openDocumentInBrowser(uri)
            return
        }

        if (noteFile.isImage()) {
            openImageInPhotoActivity(uri)
        } else {
            openDocumentInBrowser(uri)
        }
    }

    private fun openDocumentInBrowser(uri: Uri) {
        // The extension is the text after the last dot of the whole URI string, so
        // ".../report.pdf" gives "pdf" and "application/pdf". With no dot the whole string is
        // looked up, which normally finds nothing and falls back to the generic binary type.
        val mime = MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(
                uri.toString().substringAfterLast(".")
            ) ?: "application/octet-stream"

        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, mime)
            // This flag lets the receiving app read a content URI that this app has access to.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // With no app able to view the type, startActivity throws; the failure is logged and
        // the user is shown a short message.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, R.string.file_show_error, Toast.LENGTH_SHORT).show()
        }
    }

    private fun openImageInPhotoActivity(uri: Uri) {
        val intent = Intent(this, PhotoActivity::class.java).apply {
            putExtra("photoUri", uri.toString())
            // Assigning flags replaces any existing ones with FLAG_ACTIVITY_NEW_TASK alone.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
    }
}
