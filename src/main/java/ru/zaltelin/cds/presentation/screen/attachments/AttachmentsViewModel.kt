/*
 * Drives the attachments screen for one structure of a project. On construction it flags whether
 * breadcrumbs exist, fetches the attachment list and builds breadcrumb items, writing each result
 * into the shared UI state. Events arrive through onEvent. Both click paths build a cloud URL from
 * the configured API base, the file's full_path and the current organization id. They then
 * download through the use case and, only on success, emit a side effect carrying the returned
 * Uri.
 */
package ru.zaltelin.cds.presentation.screen.attachments

import android.net.Uri
import androidx.core.net.toUri
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.zaltelin.cds.core.project.OrganizationSession
import ru.zaltelin.cds.domain.usecase.attachments.GetStructureAttachmentsUseCase
import ru.zaltelin.cds.domain.usecase.common.BreadcrumbsUseCase
import ru.zaltelin.cds.domain.usecase.settings.DownloadFileUseCase
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.presentation.screen.documents.DocumentsSideEffects
import ru.zaltelin.cds.presentation.screen.files.toCloudUrl
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.services.SystemSettingsService
import ru.zaltelin.cds.utils.breadcrumbs.Breadcrumbs

class AttachmentsViewModel(
    private val getStructureAttachmentsUseCase: GetStructureAttachmentsUseCase,

    private val organizationSession: OrganizationSession,
    private val systemSettingsService: SystemSettingsService,
    private val downloadFileUseCase: DownloadFileUseCase,

    private val breadcrumbsUseCase: BreadcrumbsUseCase,
    private val projectId: Int,
    private val structureId: Int,
    private val breadcrumbs: Breadcrumbs?

) : BaseViewModel<AttachmentsUiState, DocumentsSideEffects>() {

    /**
     * Starts from a default AttachmentsUiState; every change in this class is a copy applied
     * through updateState.
     */
    override val _uiState: MutableStateFlow<AttachmentsUiState> = MutableStateFlow(AttachmentsUiState())

    /**
     * Loading begins at construction, so no event is needed for the first fetch.
     */
    init {
        loadInitialData()
    }


    /**
     * LoadAttachments reruns the same fetch used at startup, so it can serve as a reload.
     */
    fun onEvent(event: AttachmentsUiEvent) {
        when(event) {
            AttachmentsUiEvent.LoadAttachments -> loadAttachments()
            is AttachmentsUiEvent.AttachmentClick -> previwFile(event.attachment)
            is AttachmentsUiEvent.AttachmentDownloadClick -> downloadFile(event.attachment)

        }
    }

    /**
     * Differs from previwFile only in the effect it sends: OpenBrowserPreview instead of
     * OpenImagePreview.
     */
    private fun downloadFile(file: StructureNoteFile) {
        // The API URL is parsed into a Uri and back to a string before it is combined with the
        // file path.
        val cloudBaseUrl = systemSettingsService.getApiUrl().toUri().toString()
        val fullPath = file.full_path
        // The organization id is read at click time, so each download uses whatever organization
        // the session currently holds.
        val organizationId = organizationSession.organizationId.value

        val fullUrl = cloudBaseUrl.toCloudUrl(fullPath, organizationId)

        viewModelScope.launch {
            // The download result is handled only on success; a failed download sends no effect
            // from this class.
            val result = execute {
                 downloadFileUseCase(fullUrl.toUri())
            }

            result.onSuccess {
                onAttachmentDownloadClick(file, it)
            }
        }
    }

    /**
     * Same URL building and download as downloadFile, but the result opens an image preview.
     */
    private fun previwFile(file: StructureNoteFile) {
        val cloudBaseUrl = systemSettingsService.getApiUrl().toUri().toString()
        val fullPath = file.full_path
        val organizationId = organizationSession.organizationId.value

        val fullUrl = cloudBaseUrl.toCloudUrl(fullPath, organizationId)

        viewModelScope.launch {
            val result = execute {
                downloadFileUseCase(fullUrl.toUri())
            }

            result.onSuccess {
                onAttachmentClick(file, it)
            }
        }
    }


    /**
     * showBreadcrumbs is set before either load runs, so the UI knows at once whether to reserve
     * the breadcrumb row.
     */
    private fun loadInitialData() {
        updateState {
            it.copy(
                showBreadcrumbs = breadcrumbs != null,
            )
        }

        loadAttachments()
        loadBreadcrumbs()
    }


    private fun loadAttachments() {
        viewModelScope.launch {
            val result = execute {
                getStructureAttachmentsUseCase.invoke(projectId, structureId)
            }

            // Success clears any earlier error. On failure, a message-based StateError is
            // preferred, and the throwable-based one, whose retry calls loadAttachments again, is
            // used only when the exception has no message.
            result
                .onSuccess { attachments ->
                    updateState { it.copy(error = null, files = attachments) }
                }
                .onFailure { e ->
                    val error = e.message?.let { StateError.fromMessage(it) }
                        ?: StateError.fromThrowable(e) { loadAttachments() }

                    updateState { it.copy(error = error) }
                }
        }
    }


    private fun loadBreadcrumbs() {
        // Does nothing without breadcrumbs, which matches showBreadcrumbs being false.
        if (breadcrumbs != null) {
            val breadcrunmsState = breadcrumbsUseCase.createBreadcrumbsState(breadcrumbs, structureId, false)
            updateState { it.copy(breadcrumbsItems = breadcrunmsState.items) }
        }
    }


    private fun onAttachmentClick(attachment: StructureNoteFile, result: Uri) {
        viewModelScope.launch {
            sendEffect(
                DocumentsSideEffects.OpenImagePreview(projectId = projectId, structureId, attachment, result)
            )
        }
    }

    private fun onAttachmentDownloadClick(attachment: StructureNoteFile, result: Uri) {
        viewModelScope.launch {
            sendEffect(
                DocumentsSideEffects.OpenBrowserPreview(projectId = projectId, structureId, attachment, result)
            )
        }
    }
}
