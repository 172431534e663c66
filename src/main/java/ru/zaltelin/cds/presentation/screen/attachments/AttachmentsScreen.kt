/*
 * Shows the attachments screen for one project structure. AttachmentsScreen gets a view model from
 * Koin with the project, structure and breadcrumbs, observes its UI state, passes its side effects
 * to the caller and asks it to load the attachments. AttachmentsScreenContent chooses between a
 * loading indicator, an empty placeholder and the list. AttachmentsListContent shows fixed
 * breadcrumbs above a lazy list of section headers and file rows. Clicks on a row go back to the
 * view model as AttachmentsUiEvent values, so only the view model holds state.
 */
package ru.zaltelin.cds.presentation.screen.attachments

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.collectLatest
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.presentation.components.BreadcrumbsComponent
import ru.zaltelin.cds.presentation.components.EmptyScreen
import ru.zaltelin.cds.presentation.screen.LoadingScreen
import ru.zaltelin.cds.presentation.screen.attachments.components.NotesFileItem
import ru.zaltelin.cds.presentation.screen.documents.DocumentsSideEffects
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.utils.breadcrumbs.BreadcrumbItem
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs
import ru.zaltelin.cds.utils.images.FilePreviewProvider

@Composable
fun AttachmentsScreen(
    projectId: Int,
    structureId: Int,
    breadcrumbs: Breadcrumbs? = null,
    onBackPressed: () -> Unit,
    onSideEffect: (DocumentsSideEffects) -> Unit,
) {
    // The three values are handed to the view model's Koin definition as parameters, in this
    // order.
    val model: AttachmentsViewModel = koinViewModel {
        parametersOf(projectId, structureId,  breadcrumbs)
    }
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so state
    // updates stop while the screen is in the background. Each new state recomposes the screen.
    val state by model.uiState.collectAsStateWithLifecycle()

    // Keyed on model, so the collector restarts only when a different view model instance arrives.
    // collectLatest cancels the handling of an effect still in progress when a newer one is
    // emitted.
    LaunchedEffect(model) {
        model.sideEffects.collectLatest { effect ->
            onSideEffect(effect)
        }
    }

    // Keyed on Unit, so recomposition does not trigger a reload. The load does run again whenever
    // this composable leaves and re-enters composition, for example when the user navigates back
    // to it.
    LaunchedEffect(Unit) {
        model.onEvent(AttachmentsUiEvent.LoadAttachments)
    }

    // The content composable receives only plain values and callbacks. Each click callback wraps
    // the attachment in an event, so it never touches the model directly.
    AttachmentsScreenContent(
        isLoading = state.isLoading,
        files = state.files,
        breadcrumbs = state.breadcrumbsItems,
        onBackPressed = onBackPressed,
        onAttachmentClick = { attachment -> model.onEvent(AttachmentsUiEvent.AttachmentClick(attachment)) },
        onAttachmentDownloadClick = { attachment -> model.onEvent(AttachmentsUiEvent.AttachmentDownloadClick(attachment)) }
    )
}

/**
 * TopAppBar is still marked experimental in Material3, so the opt-in is required to call it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun AttachmentsScreenContent(
    isLoading: Boolean,
    files: List<AttachmentListItem>,
    breadcrumbs: List<BreadcrumbItem>,
    onBackPressed: () -> Unit,
    onAttachmentClick: (StructureNoteFile) -> Unit,
    onAttachmentDownloadClick: (StructureNoteFile) -> Unit,
    modifier: Modifier = Modifier
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text("Вложения")
                },
                navigationIcon = {
                    IconButton(
                        onClick = onBackPressed
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    scrolledContainerColor = MaterialTheme.colorScheme.primary,
                    navigationIconContentColor = MaterialTheme.colorScheme.onPrimary,
                    titleContentColor = MaterialTheme.colorScheme.onPrimary,
                    actionIconContentColor = MaterialTheme.colorScheme.onPrimary
                )
            )
        },
    ) { paddingValues ->
        Box(
            modifier = modifier
                .fillMaxSize()
                .padding(paddingValues = paddingValues)
        ) {
            // The branches are checked in order, so loading wins. An empty list during a load
            // shows the spinner, not "Нет вложений". The placeholder appears only after loading
            // finishes with no files. Breadcrumbs exist only in the list branch.
            when {
                isLoading -> LoadingScreen(Modifier.fillMaxSize())
                files.isEmpty() -> EmptyScreen(Modifier.fillMaxSize(), "Нет вложений")
                else -> AttachmentsListContent(
                    files = files,
                    breadcrumbs = breadcrumbs,
                    onAttachmentClick = onAttachmentClick,
                    onAttachmentDownloadClick = onAttachmentDownloadClick,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}

@Composable
private fun AttachmentsListContent(
    files: List<AttachmentListItem>,
    breadcrumbs: List<BreadcrumbItem>,
    onAttachmentClick: (StructureNoteFile) -> Unit,
    onAttachmentDownloadClick: (StructureNoteFile) -> Unit,
    modifier: Modifier = Modifier
) {
    // Resolved once per composition of the list and shared by every file row, rather than injected
    // in each row.
    val fileListPreviewProvider: FilePreviewProvider = koinInject()

    Column(
        modifier = modifier
            .background(
                color = MaterialTheme.colorScheme.background
            ),
    ) {
        // Breadcrumbs sit outside the LazyColumn, so they stay fixed while the list scrolls.
        BreadcrumbsComponent(
            breadcrumbsItems = breadcrumbs
        )
        HorizontalDivider(
            color = MaterialTheme.colorScheme.primary
        )

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(
                horizontal = Dimens.paddingSmall,
                vertical = Dimens.paddingTopSmall
            ),
        ) {
            // Prefixes keep header and file keys apart
            val keyPrefixHeader = "header_"
            val keyPrefixFile = "file_"

            // Keys must be unique within the list, and they let Compose keep each row's state when
            // items move. A header for structure 5 gets "header_5" and file 5 gets "file_5", so
            // equal numeric ids from the two kinds of item do not clash.
            items(
                files,
                key = { note ->
                when(note) {
                    is AttachmentListItem.Header -> keyPrefixHeader + note.structureId
                    is AttachmentListItem.FileItem -> keyPrefixFile + note.file.id
                }
            }) { attachment ->
                when(attachment) {
                    is AttachmentListItem.Header -> {
                        // A header row just shows the section title in the body style. It has no
                        // click handling.
                        Text(
                            modifier = Modifier
                                .padding(Dimens.contentPadding),
                            text = attachment.title,
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }

                    is AttachmentListItem.FileItem -> {
                        // Rows here are read-only. Removal is switched off both by the null
                        // callback and by canRemoveItem = false, so only opening and downloading
                        // reach the view model.
                        NotesFileItem(
                            attachment.file,
                            fileListPreviewProvider,
                            onAttachmentClick,
                            onFileRemoveClick = null,
                            onFileDownloadClick = onAttachmentDownloadClick,
                            canRemoveItem = false,
                            userId = 0
                        )
                    }
                }
            }
        }
    }
}
