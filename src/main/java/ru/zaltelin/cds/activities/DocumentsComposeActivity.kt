/*
 * Shows the documents screen for one project and structure. It reads that screen's arguments from
 * the launching intent and turns the screen's side effects into toasts, PDF or file viewers and
 * new activities. DocumentsScreen reports each effect to handleSideEffect, which dispatches by
 * type. Navigation effects start FilesComposeActivity, AttachmentsComposeActivity or another
 * DocumentsComposeActivity, so a nested level opens as a new instance on top. The extra keys
 * written by openDocumentsScreen must stay the same as the ones onCreate reads.
 */
package ru.zaltelin.cds.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity

import io.github.muddz.styleabletoast.StyleableToast

import org.parceler.Parcels

import ru.zaltelin.cds.R
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.presentation.screen.documents.DocumentsScreen
import ru.zaltelin.cds.presentation.screen.documents.DocumentsSideEffects
import ru.zaltelin.cds.themes.AppTheme
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs

class DocumentsComposeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // From API 33 the typed getSerializableExtra is used. Older releases fall back to the
        // deprecated untyped call with a safe cast, which yields null if the extra is absent or of
        // another type.
        val breadcrumbs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("breadcrumbs", Breadcrumbs::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("breadcrumbs") as? Breadcrumbs
        }
        // An absent id arrives as -1, the default given to getIntExtra, so the screen receives -1
        // instead of failing.
        val projectId: Int? = intent.getIntExtra("projectId", -1)
        val structureId: Int? = intent.getIntExtra("structureId", -1)
        val id = intent.getIntExtra("documentId", -1)
        val title = intent.getStringExtra("title")

        setContent {
            AppTheme {
                // The intent must carry breadcrumbs: if it does not, the non-null assertion throws
                // when this content is first composed.
                DocumentsScreen(
                    breadcrumbs = breadcrumbs!!,
                    projectId = projectId!!,
                    structureId = structureId!!,
                    documentId = id,
                    title = title,
                    onSideEffect = ::handleSideEffect,
                    onBackPressed = { finish() }
                )
            }
        }
    }

    /**
     * Effects not listed here, such as OpenFile, reach the empty else branch and are ignored by
     * this activity.
     */
    private fun handleSideEffect(effect: DocumentsSideEffects) {
        when (effect) {
            // I. Navigate related
            is DocumentsSideEffects.NavigateToAllFilesScreen -> openAllFilesScreen(effect)
            is DocumentsSideEffects.NavigateToAllAttachmentsScreen -> openAttachmentsScreen(effect)
            is DocumentsSideEffects.NavigateToDocumentsScreen -> openDocumentsScreen(effect)

            // II. Message related
            is DocumentsSideEffects.ShowMsg -> {
                // Success messages use the toastSuccess style and errors use toastDanger. Both use
                // the application context and a long duration.
                StyleableToast.makeText(applicationContext, effect.msg, Toast.LENGTH_LONG, R.style.toastSuccess)
                    .show()
            }

            is DocumentsSideEffects.ShowError -> {
                StyleableToast.makeText(
                    applicationContext,
                    effect.error.message,
                    Toast.LENGTH_LONG,
                    R.style.toastDanger
                ).show()
            }

            // III. Other
            is DocumentsSideEffects.OpenPdf -> goToPdf(effect)

            else -> {}
        }
    }

    /**
     * A document whose file type is exactly "pdf" opens in PdfComposeActivity, which gets its
     * project, id and title. Any other type, or a null file, goes to an external ACTION_VIEW
     * intent on full_path. For example, type "docx" with a full_path builds a VIEW intent for that
     * URI, and a null file builds a VIEW intent with no data.
     */
    private fun goToPdf(sideEffect: DocumentsSideEffects.OpenPdf) {
        val document = sideEffect.document
        val file = document.file

        val intent = if (file?.type == "pdf") {
            Intent(this, PdfComposeActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("projectId", sideEffect.projectId)
                putExtra("documentId", document.id)
                putExtra("documentTitle", document.title)
            }
        } else {
            val fileUri = document.file?.full_path?.let { Uri.parse(it) }
            Intent(Intent.ACTION_VIEW, fileUri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        // If no installed app can handle the intent, the ActivityNotFoundException is caught and
        // ignored, so the tap does nothing and the activity does not crash.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No activity can handle this intent.
        }
    }

    /**
     * setFlags replaces any flags already on the intent with FLAG_ACTIVITY_NEW_TASK. The ids and
     * breadcrumbs go under the keys FilesComposeActivity reads in its onCreate.
     */
    private fun openAllFilesScreen(screen: DocumentsSideEffects.NavigateToAllFilesScreen) {
        val intent = Intent(this, FilesComposeActivity::class.java).apply {
            putExtra("projectId", screen.projectId)
            putExtra("structureId", screen.structureId)
            putExtra("breadcrumbs", screen.breadcrumbs)
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    private fun openAttachmentsScreen(screen: DocumentsSideEffects.NavigateToAllAttachmentsScreen) {
        val intent = Intent(this, AttachmentsComposeActivity::class.java).apply {
            putExtra("projectId", screen.projectId)
            putExtra("structureId", screen.structureId)
            putExtra("breadcrumbs", screen.breadcrumbs)
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }

    /**
     * Starts this same activity for a nested level, using the keys its onCreate reads. A null
     * title falls back to the documents string resource. The user is wrapped with Parceler under
     * "user", a key this onCreate does not read.
     */
    private fun openDocumentsScreen(screen: DocumentsSideEffects.NavigateToDocumentsScreen) {
        val intent = Intent(this, DocumentsComposeActivity::class.java).apply {
            putExtra("projectId", screen.projectId)
            putExtra("structureId", screen.structureId)
            putExtra("title", screen.title ?: getString(R.string.documents))
            putExtra("documentId", screen.documentId)
            putExtra("breadcrumbs", screen.breadcrumbs)
            putExtra("user", Parcels.wrap(UserEntity::class.java, screen.userEntity))
            setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }
}
