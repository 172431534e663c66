/*
 * Shows the file list for a project and structure, and opens a tapped file in an external app.
 * FilesScreen gets the ids and the breadcrumbs from the intent, and the breadcrumbs may be null
 * here. It reports effects through the shared DocumentsSideEffects type, and OpenFile is the only
 * one handled.
 */
package ru.zaltelin.cds.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.MimeTypeMap

import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity

import ru.zaltelin.cds.presentation.screen.documents.DocumentsSideEffects
import ru.zaltelin.cds.presentation.screen.files.FilesScreen
import ru.zaltelin.cds.themes.AppTheme
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs

class FilesComposeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val breadcrumbs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("breadcrumbs", Breadcrumbs::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("breadcrumbs") as? Breadcrumbs
        }
        // An absent id becomes -1 through the getIntExtra default.
        val projectId: Int? = intent.getIntExtra("projectId", -1)
        val structureId: Int? = intent.getIntExtra("structureId", -1)

        setContent {
            AppTheme {
                FilesScreen(
                    breadcrumbs = breadcrumbs,
                    projectId = projectId!!,
                    structureId = structureId!!,
                    onSideEffect = ::handleSideEffect,
                    onBackPressed = { finish() }
                )
            }
        }
    }

    private fun handleSideEffect(effects: DocumentsSideEffects) {
        when (effects) {
            // III. Other
            is DocumentsSideEffects.OpenFile -> {
                // A null file is ignored. The MIME type comes from the text after the last dot of
                // the URI string. An unknown extension, or a URI with no dot (where
                // substringAfterLast returns the whole string), falls back to
                // application/octet-stream. For example, ".../report.xlsx" is looked up by "xlsx".
                effects.file?.let {
                    val mime = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(it.toString().substringAfterLast("."))
                        ?: "application/octet-stream"
                    val openIntent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(it, mime)
                        // Grants the chosen viewer read access to the URI, which another app needs
                        // before it can read a content URI.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    // Wrapping the intent in a chooser makes the user pick the app each time, even
                    // if a default exists.
                    startActivity(Intent.createChooser(openIntent, "Открыть файл"))
                }
            }

            else -> {}
        }
    }
}
