/*
 * Hosts the Compose documents screen inside a project fragment and turns the screen's side effects
 * into platform actions. onCreateView reads breadcrumbs, project id and structure id from the
 * fragment arguments and passes them to DocumentsScreen, with handleSideEffect as its callback.
 * handleSideEffect routes each effect either to a toast or to one of the open/goTo methods. Each
 * of those methods builds an Intent using the extra keys the companion declares and starts the
 * target activity in a new task.
 */
package ru.zaltelin.cds.fragments.project

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import io.github.muddz.styleabletoast.StyleableToast
import org.parceler.Parcels
import ru.zaltelin.cds.R
import ru.zaltelin.cds.activities.AttachmentsComposeActivity
import ru.zaltelin.cds.activities.DocumentsComposeActivity
import ru.zaltelin.cds.activities.FilesComposeActivity
import ru.zaltelin.cds.activities.PdfComposeActivity
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.presentation.screen.documents.DocumentsScreen
import ru.zaltelin.cds.presentation.screen.documents.DocumentsSideEffects
import ru.zaltelin.cds.themes.AppTheme
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs

class DocumentsComposeFragment : BaseProjectFragment() {

    /**
     * Keys shared by the arguments read here and the extras written for the launched activities;
     * structureId, title and rootStructureId are passed as literal keys instead.
     */
    companion object {
        const val EXTRA_BREADCRUMBS = "breadcrumbs"
        const val EXTRA_PROJECT_ID = "projectId"
        const val EXTRA_USER = "user"
        const val EXTRA_DOCUMENT_ID = "documentId"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        super.onCreateView(inflater, container, savedInstanceState)
        // Android 13 (TIRAMISU) and up use the typed getSerializable, and older versions cast the
        // untyped result, so a missing or differently typed value gives null breadcrumbs rather
        // than an exception.
        val breadcrumbs = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getSerializable(EXTRA_BREADCRUMBS, Breadcrumbs::class.java)
        } else {
            arguments?.getSerializable(EXTRA_BREADCRUMBS) as? Breadcrumbs
        }
        // getInt returns 0 for an absent key and the elvis covers null arguments, so a fragment
        // created without arguments passes project 0 and structure 0.
        val projectId = arguments?.getInt(EXTRA_PROJECT_ID) ?: 0
        val structureId = arguments?.getInt("structureId") ?: 0
        setContent {
            AppTheme {
                // Remembering the function reference, keyed on this fragment, keeps the same
                // callback object across recompositions, so DocumentsScreen is not handed a new
                // lambda each time.
                val onEffect = remember(this@DocumentsComposeFragment) { ::handleSideEffect }
                // documentId and title stay null here; openDocumentsScreen is where a document id
                // and title are passed on, as extras to DocumentsComposeActivity.
                DocumentsScreen(
                    projectId, structureId,
                    breadcrumbs = breadcrumbs,
                    onSideEffect = onEffect,
                    documentId = null,
                    title = null
                )
            }
        }
    }

    private fun handleSideEffect(effect: DocumentsSideEffects) {
        // Errors show the exception message in the danger style and plain messages in the success
        // style, both as long toasts on the application context; any other effect type falls to
        // the empty else branch and is ignored.
        when (effect) {
            is DocumentsSideEffects.NavigateToDocumentsScreen -> openDocumentsScreen(effect)
            is DocumentsSideEffects.OpenPdf -> goToPdf(effect)
            is DocumentsSideEffects.ShowError -> {
                StyleableToast.makeText(
                    activity.applicationContext,
                    effect.error.message,
                    Toast.LENGTH_LONG,
                    R.style.toastDanger
                ).show()
            }
            is DocumentsSideEffects.ShowMsg -> {
                StyleableToast.makeText(
                    activity.applicationContext,
                    effect.msg,
                    Toast.LENGTH_LONG,
                    R.style.toastSuccess
                ).show()
            }
            is DocumentsSideEffects.NavigateToAllAttachmentsScreen -> openAttachmentsScreen(effect)
            is DocumentsSideEffects.NavigateToAllFilesScreen -> openAllFilesScreen(effect)
            else -> {}
        }
    }

    private fun openAllFilesScreen(screen: DocumentsSideEffects.NavigateToAllFilesScreen) {
        // FLAG_ACTIVITY_NEW_TASK allows the start from a plain context, and project id, structure
        // id and breadcrumbs carry the current position into FilesComposeActivity.
        requireContext().startActivity(Intent(requireContext(), FilesComposeActivity::class.java).apply {
            putExtra(DocumentsComposeFragment.EXTRA_PROJECT_ID, screen.projectId)
            putExtra("structureId", screen.structureId)
            putExtra(DocumentsComposeFragment.EXTRA_BREADCRUMBS, screen.breadcrumbs)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    private fun openAttachmentsScreen(screen: DocumentsSideEffects.NavigateToAllAttachmentsScreen) {
        // Same extras and flag as openAllFilesScreen, but the target is
        // AttachmentsComposeActivity.
        requireContext().startActivity(Intent(requireContext(), AttachmentsComposeActivity::class.java).apply {
            putExtra(DocumentsComposeFragment.EXTRA_PROJECT_ID, screen.projectId)
            putExtra("structureId", screen.structureId)
            putExtra(DocumentsComposeFragment.EXTRA_BREADCRUMBS, screen.breadcrumbs)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    private fun openDocumentsScreen(screen: DocumentsSideEffects.NavigateToDocumentsScreen) {
        requireContext().startActivity(Intent(requireContext(), DocumentsComposeActivity::class.java).apply {
            putExtra(DocumentsComposeFragment.EXTRA_PROJECT_ID, screen.projectId)
            putExtra("structureId", screen.structureId)
            // A null title falls back to the documents string resource.
            putExtra("title", screen.title ?: context.getString(R.string.documents))
            putExtra(EXTRA_DOCUMENT_ID, screen.documentId)
            putExtra(DocumentsComposeFragment.EXTRA_BREADCRUMBS, screen.breadcrumbs)
            // The user is wrapped with Parceler, so the receiving side needs Parcels.unwrap to
            // read it back as a UserEntity.
            putExtra(DocumentsComposeFragment.EXTRA_USER, Parcels.wrap(UserEntity::class.java, screen.userEntity))
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    private fun goToPdf(sideEffect: DocumentsSideEffects.OpenPdf) = Intent().apply {
        val doc = sideEffect.document
        // The type check is exact: a file typed "pdf" opens in PdfComposeActivity, while "docx",
        // "PDF" or a null file take the else branch.
        if (doc.file?.type == "pdf") {
            setClass(requireContext(), PdfComposeActivity::class.java)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra(EXTRA_PROJECT_ID, sideEffect.projectId)
            putExtra(EXTRA_DOCUMENT_ID, doc.id)
            // The structure id goes out under rootStructureId, not under structureId as in the
            // other launches.
            putExtra("rootStructureId", sideEffect.structureId)
            putExtra("documentTitle", doc.title)
        } else {
            // Any non-pdf file is handed to whatever app handles ACTION_VIEW for its full_path;
            // with no file or no path, the data is null.
            val uri = doc.file?.full_path?.let { Uri.parse(it) }
            action = Intent.ACTION_VIEW
            data = uri
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }.also {
        // If no activity resolves the intent, the ActivityNotFoundException is caught and the
        // request ends with nothing shown.
        try {
            requireContext().startActivity(it)
        } catch (e: ActivityNotFoundException) {
        }
    }

}
