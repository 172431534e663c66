package ru.zaltelin.cds.presentation.screen.documents

import android.app.Activity
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.collectLatest
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import ru.zaltelin.cds.entities.structure.StructureDocument
import ru.zaltelin.cds.presentation.components.BreadcrumbsComponent
import ru.zaltelin.cds.presentation.components.NoPermissionsScreen
import ru.zaltelin.cds.presentation.screen.ErrorScreen
import ru.zaltelin.cds.presentation.screen.LoadingScreen
import ru.zaltelin.cds.presentation.screen.documents.components.CreateFolderDialog
import ru.zaltelin.cds.presentation.screen.documents.components.DeleteConfirmationDialog
import ru.zaltelin.cds.presentation.screen.documents.components.DocumentsHeader
import ru.zaltelin.cds.presentation.screen.documents.components.UploadOrCreateFolderBottomSheet
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs

/**
 * Entry composable for one folder level: it packs its arguments into DocumentsScreenArgs, obtains
 * the view model through Koin with those args as parameters, forwards every side effect the view
 * model emits to onSideEffect, styles the status bar, and hands state and the event sink to
 * DocumentsScreenContent.
 */
@Composable
fun DocumentsScreen(
    projectId: Int,
    structureId: Int,
    modifier: Modifier = Modifier,
    breadcrumbs: Breadcrumbs? = null,
    onSideEffect: (DocumentsSideEffects) -> Unit,
    documentId: Int?,
    title: String?,
    onBackPressed: (() -> Unit)? = null,
) {
    // documentId is passed on as parentDocumentId, and a null there later makes the screen treat
    // itself as the root level (no top bar, different top padding).
    val args = DocumentsScreenArgs(
        projectId = projectId,
        structureId = structureId,
        parentDocumentId = documentId,
        breadcrumbs = breadcrumbs,
        title = title
    )

    // The args reach the view model only as Koin injection parameters, so the view model's
    // definition must accept a DocumentsScreenArgs parameter.
    val viewModel = koinViewModel<DocumentsViewModel>(parameters = { parametersOf(args) })
    // The state is collected only while the lifecycle is at least STARTED, and each new emission
    // recomposes the screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on the view model instance, so the collection starts once and restarts only if a
    // different view model is returned; collectLatest cancels an unfinished handler when a newer
    // effect arrives.
    LaunchedEffect(viewModel) {
        viewModel.sideEffects.collectLatest { onSideEffect(it) }
    }

    val view = LocalView.current
    // Runs after every successful recomposition; the cast requires the view's context to be an
    // Activity itself, otherwise it throws ClassCastException.
    SideEffect {
        val window = (view.context as Activity).window
        // Content is drawn edge to edge behind the system bars, so the Scaffold insets below are
        // what keep the list clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Palette.blue.toArgb()
    }

    DocumentsScreenContent(
        uiState = uiState,
        onEvent = viewModel::onEvent,
        modifier = modifier,
        onBackPressed = onBackPressed
    )
}

/**
 * Lays out the top bar, picks one of four bodies from uiState, and owns the file picker plus the
 * add-menu and create-folder dialogs; all user actions leave as DocumentsUiEvent values through
 * onEvent.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun DocumentsScreenContent(
    uiState: DocumentsUiState,
    onEvent: (DocumentsUiEvent) -> Unit,
    modifier: Modifier = Modifier,
    onBackPressed: (() -> Unit)? = null
) {
    // GetContent returns null when the user cancels the picker, and in that case no upload event
    // is sent.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let {
            onEvent(DocumentsUiEvent.UploadDrawing(it))
        }
    }

    // Dialog visibility is local UI state kept with remember, so it survives recomposition but not
    // recreation of the composition.
    var showCreateFolderDialog by remember { mutableStateOf(false) }

    // A null parent id marks the top level of the structure; non-root levels show a back-enabled
    // top bar.
    val isRoot = uiState.parentDocumentId == null
    
    Scaffold(
        topBar = {
            if (!isRoot) {
                // Only composed when not at root, and here onBackPressed is force-unwrapped, so
                // non-root callers must pass a non-null onBackPressed or composition throws.
                TopAppBar(
                    title = {
                        Text(
                            text = uiState.title ?: "",
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Medium
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = onBackPressed!!) {
                            Icon(
                                imageVector = Icons.Default.ArrowBack,
                                contentDescription = "Назад"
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
            }
        }
    ) { paddings ->
        val layoutDirection = LocalLayoutDirection.current
        
        // At root there is no top bar, so the Scaffold's top inset is replaced by the fixed
        // Dimens.paddingVertical; with a top bar its measured height is used.
        val topPadding = if (isRoot) Dimens.paddingVertical else paddings.calculateTopPadding()
        
        // Start and end are resolved against the current layout direction, so in a right-to-left
        // layout the Scaffold's left and right insets swap correctly.
        val modifiedPaddings = PaddingValues(
            start = paddings.calculateStartPadding(layoutDirection),
            top = topPadding,
            end = paddings.calculateEndPadding(layoutDirection),
            bottom = paddings.calculateBottomPadding()
        )
        
        Box(
            modifier = modifier
                .fillMaxSize()
                .padding(modifiedPaddings),
            contentAlignment = Alignment.TopStart
        ) {
            // Branch order sets priority: missing permission hides loading and errors, and loading
            // hides an error, so only the first matching condition is shown.
            when {
                // Without page.view.documentation nothing is loaded; the screen says so.
                !uiState.hasPermission -> NoPermissionsScreen(Modifier.fillMaxSize())
                uiState.isLoading -> LoadingScreen(Modifier.fillMaxSize())
                uiState.error != null -> ErrorScreen(uiState.error?.message)
                else -> DocumentsContent(uiState, onEvent, Modifier.fillMaxSize())
            }
        }
    }

    // The dialog is placed outside the Scaffold, and confirming closes it before sending the
    // folder name to the view model.
    if (showCreateFolderDialog) {
        CreateFolderDialog(
            onDismiss = { showCreateFolderDialog = false },
            onConfirm = { folderName ->
                showCreateFolderDialog = false
                onEvent(DocumentsUiEvent.CreateFolder(folderName))
            }
        )
    }

    // Visibility of the bottom sheet comes from the view model, so every action first sends
    // DismissAddMenu; choosing a folder opens the local dialog, while the PDF option starts the
    // picker restricted to the application/pdf MIME type.
    if (uiState.showAddMenu) {
        UploadOrCreateFolderBottomSheet(
            showCreateFolderDialog = { _ ->
                showCreateFolderDialog = true
                onEvent(DocumentsUiEvent.DismissAddMenu)
            },
            launchPdf = {
                onEvent(DocumentsUiEvent.DismissAddMenu)
                launcher.launch("application/pdf")
            },
            onDismiss = { onEvent(DocumentsUiEvent.DismissAddMenu) }
        )
    }
}


/**
 * Shows breadcrumbs, the header actions and either the document list or an empty-folder message,
 * and runs the delete confirmation flow locally before reporting a deletion upward.
 */
@Composable
fun DocumentsContent(
    uiState: DocumentsUiState,
    onEvent: (DocumentsUiEvent) -> Unit,
    modifier: Modifier = Modifier
) {
    var showDeleteDialog by remember { mutableStateOf(false) }
    // Holds the row chosen for deletion while the dialog is open and is reset to null on dismiss
    // or after confirmation.
    var documentToDelete by remember { mutableStateOf<StructureDocument?>(null) }

    if (showDeleteDialog) {
        // On confirm, the event is sent before documentToDelete is cleared, so the event carries
        // the selected document and not null.
        DeleteConfirmationDialog(
            documentTitle = documentToDelete?.title ?: "",
            onDismiss = {
                showDeleteDialog = false
                documentToDelete = null
            },
            onConfirm = {
                showDeleteDialog = false
                onEvent(DocumentsUiEvent.DocumentDelete(documentToDelete))
                documentToDelete = null
            }
        )
    }

    Column(
        modifier = modifier
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // While loading, a progress bar replaces the breadcrumbs, header and list entirely.
        if (uiState.isLoading) {
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
                color = MaterialTheme.colorScheme.primary
            )
        } else {
            // The divider below the breadcrumbs adds Dimens.paddingBottom of space before the
            // header.
            BreadcrumbsComponent(uiState.breadcrumbsItems)
            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = Dimens.paddingBottom),
                color = MaterialTheme.colorScheme.primary
            )

            // Each header action maps to exactly one event; the add button only asks the view
            // model to show the add menu.
            DocumentsHeader(
                onShowMarkups = { onEvent(DocumentsUiEvent.ShowAllFiles) },
                onShowAttachments = { onEvent(DocumentsUiEvent.ShowAllAttachments) },
                onAddClick = { onEvent(DocumentsUiEvent.ShowAddMenu) },
                modifier = Modifier.padding(
                    horizontal = Dimens.paddingHorizontalContent,
                    vertical = Dimens.paddingTopSmall
                )
            )

            // The empty-folder message uses the surface text colour at 70 percent opacity.
            val secondaryTextColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)

            // An empty document list shows a centred message instead of the list.
            if (uiState.documents.isEmpty()) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "Нет документов в папке",
                        color = secondaryTextColor,
                        fontSize = MaterialTheme.typography.titleMedium.fontSize
                    )
                }
            } else {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = Dimens.paddingSmall)
                ) {
                    // Every row also receives the full document list, and its delete request
                    // captures that row's document and opens the confirmation dialog.
                    items(uiState.documents) { document ->
                        DocumentsListItem(
                            document = document,
                            documents = uiState.documents,
                            onEvent = onEvent,
                            onDeleteRequest = {
                                documentToDelete = document
                                showDeleteDialog = true
                            }
                        )
                    }
                }
            }
        }
    }
}
