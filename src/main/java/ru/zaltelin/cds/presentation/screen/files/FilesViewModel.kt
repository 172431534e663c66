/*
 * Drives the files screen. On creation it loads the file list for the structure named in its
 * arguments and builds breadcrumbs from them. Load results arrive as a flow of data states that
 * are folded into the UI state. A file click downloads the file, and its local Uri leaves as a
 * one-shot open-file side effect. The toCloudUrl extension turns the API URL and a file's path
 * into the download address.
 */
package ru.zaltelin.cds.presentation.screen.files

import android.net.Uri
import androidx.core.net.toUri
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.zaltelin.cds.core.project.OrganizationSession
import ru.zaltelin.cds.domain.DataState
import ru.zaltelin.cds.domain.usecase.common.BreadcrumbsUseCase
import ru.zaltelin.cds.domain.usecase.files.GetStructureAllFilesUseCase
import ru.zaltelin.cds.domain.usecase.settings.DownloadFileUseCase
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.presentation.screen.documents.BaseStructureArgs
import ru.zaltelin.cds.presentation.screen.documents.DocumentsSideEffects
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.services.SystemSettingsService

class FilesViewModel(
    private val getStructureAllFilesUseCase: GetStructureAllFilesUseCase,
    private val organizationSession: OrganizationSession,
    private val systemSettingsService: SystemSettingsService,
    private val downloadFileUseCase: DownloadFileUseCase,
    private val breadcrumbsUseCase: BreadcrumbsUseCase,
    private val args: BaseStructureArgs,
) : BaseViewModel<FilesUiState, DocumentsSideEffects>() {

    /**
     * Starts from the defaults: not loading, no error, an empty file list and breadcrumbs hidden.
     */
    override val _uiState = MutableStateFlow(FilesUiState())

    /**
     * This block must stay below _uiState, because Kotlin runs property initialisers and init
     * blocks in declaration order. Placed above, loadInitialData would run before the state holder
     * exists.
     */
    init {
        loadInitialData()
    }

    fun onEvent(event: FilesUiEvent) {
        when (event) {
            FilesUiEvent.LoadFiles -> {
                loadFiles()
            }

            is FilesUiEvent.FileClick -> {
                // Only the file's full_path is used, and it becomes the download address.
                downloadFile(event.file.full_path)
            }
        }
    }

    private fun downloadFile(url: String) {
        // The file path is resolved against the API host for the current organization
        val cloudUrl = this.systemSettingsService.apiUrl
            .toUri()
            .toString()
            .toCloudUrl(url, this.organizationSession.organizationId.value)

        // The download runs inside execute, and the Uri passed to onSuccess is forwarded to
        // onFileClick.
        viewModelScope.launch {
            execute {
                this@FilesViewModel.downloadFileUseCase.invoke(cloudUrl.toUri())
            }.onSuccess { fileUri -> this@FilesViewModel.onFileClick(fileUri) }
        }
    }

    private fun loadInitialData() {
        updateState {
            // Breadcrumb visibility depends only on whether breadcrumbs were passed in, and it is
            // set before the file load and breadcrumb build start.
            it.copy(showBreadcrumbs = args.breadcrumbs != null)
        }
        loadFiles()
        loadBreadcrumbs()
    }

    private fun loadFiles() {
        viewModelScope.launch {
            // Each emitted state overwrites part of the UI state. A Loading emission clears any
            // earlier error, so the screen never shows an old error while reloading.
            this@FilesViewModel.getStructureAllFilesUseCase(
                projectId = args.projectId,
                structureId = args.structureId
            ).collect { state ->
                when (state) {
                    is DataState.Success -> {
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            error = null,
                            files = state.data,
                        )
                    }

                    is DataState.Error -> {
                        _uiState.value = _uiState.value.copy(
                            isLoading = false,
                            error = when {
                                // A non-null message takes precedence over the throwable when
                                // building the error.
                                state.message != null -> StateError.fromMessage(state.message)
                                else -> StateError.fromThrowable(state.throwable) { }
                            }
                        )
                    }

                    is DataState.Loading -> {
                        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
                    }

                    // Idle and PartialSuccess leave the state untouched, so partial data never
                    // reaches the list.
                    DataState.Idle, is DataState.PartialSuccess -> Unit
                }
            }
        }
    }

    private fun loadBreadcrumbs() {
        // Without breadcrumbs in the arguments nothing is built, and the item list stays empty.
        args.breadcrumbs?.let { crumbs ->
            val breadcrumbsState = breadcrumbsUseCase.createBreadcrumbsState(
                breadcrumbs = crumbs,
                structureId = args.structureId,
                fromBreadCrumbs = false
            )
            updateState {
                it.copy(breadcrumbsItems = breadcrumbsState.items)
            }
        }
    }

    private fun onFileClick(file: Uri) {
        viewModelScope.launch {
            // The effect carries the project and structure ids from the arguments together with
            // the downloaded file's Uri.
            sendEffect(
                DocumentsSideEffects.OpenFile(
                    projectId = args.projectId,
                    structureId = args.structureId,
                    file = file
                )
            )
        }
    }
}

fun String.toCloudUrl(fullPath: String, organizationId: String? = null): String {
    // Strip trailing "/api/", "/api" and "/" to get the cloud base address
    val baseUrl = this
        .removeSuffix("/api/")
        .removeSuffix("/api")
        .removeSuffix("/")

    // With no organization id the path is returned unchanged. Otherwise the trimmed base and the
    // path, minus its leading slashes, are joined by one slash. For example, base host/api/ and
    // path /docs/a.pdf give host/docs/a.pdf.
    return if (organizationId != null) {
        "$baseUrl/${fullPath.trimStart('/')}"
    } else fullPath
}
