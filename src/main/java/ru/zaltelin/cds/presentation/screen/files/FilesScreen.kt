/*
 * Shows the file list of one project structure. The entry composable builds BaseStructureArgs from
 * the ids and breadcrumbs, gets a FilesViewModel from Koin with those args, and collects its
 * uiState and sideEffects. State flows down into either a loading view or a scaffold with a back
 * button, breadcrumbs and the list. File clicks flow back up as FilesUiEvent values to the model's
 * onEvent. Side effects are not handled here but handed to the caller through onSideEffect, and
 * the back arrow calls onBackPressed directly without passing through the model.
 */
package ru.zaltelin.cds.presentation.screen.files

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.collectLatest
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import ru.zaltelin.cds.presentation.components.BreadcrumbsComponent
import ru.zaltelin.cds.presentation.screen.LoadingScreen
import ru.zaltelin.cds.presentation.screen.documents.BaseStructureArgs
import ru.zaltelin.cds.presentation.screen.documents.DocumentsSideEffects
import ru.zaltelin.cds.presentation.screen.files.component.FileItem
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs

@Composable
fun FilesScreen(
    projectId: Int,
    structureId: Int,
    modifier: Modifier = Modifier,
    breadcrumbs: Breadcrumbs? = null,
    onSideEffect: (DocumentsSideEffects) -> Unit,
    onBackPressed: () -> Unit,
) {
    // Bundles the navigation inputs so they can reach the ViewModel as one Koin parameter.
    val args = BaseStructureArgs(projectId, structureId, breadcrumbs)
    // The lambda supplies args to Koin's definition of FilesViewModel, which receives them when
    // the instance is created.
    val model: FilesViewModel = koinViewModel<FilesViewModel> {
        parametersOf(args)
    }
    // Collection follows the lifecycle, so updates are not gathered while the screen is below the
    // started state, and each new state recomposes the content.
    val uiState by model.uiState.collectAsStateWithLifecycle()

    // Keyed on the model, so the collector starts once per ViewModel instance and is cancelled
    // when the screen leaves composition. A new instance would restart it.
    LaunchedEffect(model) {
        // collectLatest cancels a previous handler when a new effect arrives. Because onSideEffect
        // does not suspend, each effect is still passed on in full.
        model.sideEffects.collectLatest { effect ->
            onSideEffect(effect)
        }
    }

    // Receives only plain state and callbacks, not the ViewModel, so it can be driven from any
    // FilesUiState.
    FilesScreenContent(
        uiState = uiState,
        modifier = modifier,
        onEvent = model::onEvent,
        onBackPressed = onBackPressed,
    )
}

@Composable
private fun FilesScreenContent(
    uiState: FilesUiState,
    onEvent: (FilesUiEvent) -> Unit,
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // While loading, the whole screen, top bar and back button included, is replaced by the
        // loading view.
        if (uiState.isLoading) {
            LoadingScreen(Modifier.fillMaxSize())
        } else {
            FilesContent(
                uiState = uiState,
                onEvent = onEvent,
                onBackPressed = onBackPressed,
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun FilesContent(
    uiState: FilesUiState,
    onEvent: (FilesUiEvent) -> Unit,
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The scaffold's inner padding is applied to the column below, so the breadcrumbs start under
    // the top bar instead of behind it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                },
                navigationIcon = {
                    IconButton(onClick = onBackPressed) {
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
    ) { paddingValues ->
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(MaterialTheme.colorScheme.background)
        ) {
            // Хлебные крошки
            BreadcrumbsComponent(uiState.breadcrumbsItems, modifier = Modifier.fillMaxWidth())

            HorizontalDivider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = Dimens.paddingBottom),
                color = MaterialTheme.colorScheme.primary
            )

            // Takes the onSurface color at 70% opacity, giving the empty-folder message a muted
            // look.
            val alphaColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
            // An empty list shows a centred message instead of an empty LazyColumn.
            if (uiState.files.isEmpty()) {
                // Когда файлов нет
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "Нет документов в папке",
                        color = alphaColor,
                        fontSize = MaterialTheme.typography.titleMedium.fontSize
                    )
                }
            } else {
                // Когда есть файлы
                LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f)) {
                    items(uiState.files) { file ->
                        Column(modifier = Modifier.fillMaxWidth()
                            .padding(horizontal = Dimens.paddingSmall)) {
                            FileItem(
                                file = file,
                                onFileClick = {
                                    onEvent(FilesUiEvent.FileClick(file)) }
                            )
                            // Leaves out the separator after the final row. The check compares by
                            // equality, so any item equal to the last element also gets no
                            // divider.
                            if (uiState.files.last() != file) {
                                HorizontalDivider(
                                    modifier = Modifier.fillMaxWidth(),
                                    thickness = Dimens.heightDivider,
                                    color = MaterialTheme.colorScheme.outlineVariant
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
