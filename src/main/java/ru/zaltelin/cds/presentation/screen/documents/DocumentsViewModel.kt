/*
 * Drives a documents screen for one project structure. It keeps the screen's UI state in a
 * StateFlow, turns user events into use-case calls, and reports navigation, messages and errors as
 * one-shot side effects. Construction runs loadInitialData, which records the title, the
 * permission and the parent id, and loads the list and breadcrumbs only when access is granted.
 * The list comes from one of two use cases, chosen by whether args.parentDocumentId is null, and
 * is sorted naturally by title. Creating a folder, uploading and deleting reload the list on
 * success, while favoriting patches the matching item in place.
 */
package ru.zaltelin.cds.presentation.screen.documents

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.lifecycle.viewModelScope
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.usecase.common.BreadcrumbsUseCase
import ru.zaltelin.cds.domain.usecase.documents.CreateFolderUseCase
import ru.zaltelin.cds.domain.usecase.documents.DeleteDocumentUseCase
import ru.zaltelin.cds.domain.usecase.documents.DownloadDocumentUseCase
import ru.zaltelin.cds.domain.usecase.documents.GetDocumentsByParentUseCase
import ru.zaltelin.cds.domain.usecase.documents.GetStructureDocumentsUseCase
import ru.zaltelin.cds.domain.usecase.documents.UploadDocumentUseCase
import ru.zaltelin.cds.domain.usecase.favorite.ChangeFavoriteStatusUseCase
import ru.zaltelin.cds.entities.structure.StructureDocument
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.repositories.UploadFile
import ru.zaltelin.cds.state.AuthStateHolder
import ru.zaltelin.cds.utils.sort.sortedByNatural

/**
 * args fixes the project, structure and optional parent document for the whole life of the
 * instance, so every request below targets the same location. hasDocumentationAccess is read only
 * during start-up.
 */
class DocumentsViewModel(
  private val getStructureDocumentsUseCase: GetStructureDocumentsUseCase,
  private val getDocumentsByParentUseCase: GetDocumentsByParentUseCase,
  private val createFolderUseCase: CreateFolderUseCase,
  private val deleteDocumentUseCase: DeleteDocumentUseCase,
  private val uploadDocumentUseCase: UploadDocumentUseCase,
  private val changeFavoriteStatusUseCase: ChangeFavoriteStatusUseCase,
  private val downloadDocumentUseCase: DownloadDocumentUseCase,
  private val authStateHolder: AuthStateHolder,
  private val breadcrumbsUseCase: BreadcrumbsUseCase,
  private val hasDocumentationAccess: Boolean,
  private val args: DocumentsScreenArgs,
  private val appContext: Context,
) : BaseViewModel<DocumentsUiState, DocumentsSideEffects>() {

  /**
   * Starts as a default DocumentsUiState, which loadInitialData fills in during init.
   */
  override val _uiState = MutableStateFlow(DocumentsUiState())

  /**
   * Placed after _uiState because Kotlin runs property initializers and init blocks top to bottom,
   * so the flow already exists when loadInitialData calls updateState.
   */
  init {
    loadInitialData()
  }

  /**
   * This is the single entry point from the UI. Menu toggles and version selection only change
   * state; the other events start work in viewModelScope.
   */
  fun onEvent(event: DocumentsUiEvent) {
    when (event) {
      DocumentsUiEvent.LoadData -> loadDocuments()
      is DocumentsUiEvent.DocumentClick -> onDocumentClick(event.document)
      DocumentsUiEvent.ShowAllFiles -> showAllFiles()
      DocumentsUiEvent.ShowAllAttachments -> showAllAttachments()
      is DocumentsUiEvent.CreateFolder -> createFolder(event.folderName)
      DocumentsUiEvent.DismissAddMenu -> updateState { it.copy(showAddMenu = false) }
      DocumentsUiEvent.ShowAddMenu -> updateState { it.copy(showAddMenu = true) }
      is DocumentsUiEvent.UploadDrawing -> uploadFile(event.uri)
      is DocumentsUiEvent.DocumentDelete -> deleteDocument(event.document)
      is DocumentsUiEvent.SelectVersion -> updateState { it.copy(selectedDocument = event.document) }
      is DocumentsUiEvent.DownloadDocument -> downloadDocument(event.document)
      is DocumentsUiEvent.FavoriteDocument -> favoriteDocument(event.document)
    }
  }

  private fun favoriteDocument(document: StructureDocument) {
    viewModelScope.launch {
      val result = execute {
        // The current isFavorite is sent along with the id and the "document" kind, so the use
        // case receives the state being changed from.
        changeFavoriteStatusUseCase.invoke(document.id, "document", document.isFavorite)
      }
      if (result.isSuccess) {
        // On success the list is patched instead of reloaded. For example, if the item with id 5
        // had isFavorite true, the new list holds a copy of it with false, and all other items are
        // kept as they are.
        updateState { state ->
          // The matching document is replaced by a toggled copy and kept in the list
          val newDocuments = state.documents.map { doc ->
            if (doc.id == document.id) StructureDocument(
              doc.id, doc.title, doc.type, doc.deleted_at, doc.file, !doc.isFavorite, doc.projectStructureId,
              doc.projectId, doc.documents, doc.version, doc.lastVersion, doc.previousVersions
            ) else doc
          }

          state.copy(documents = newDocuments)
        }
      }
    }
  }

  private fun downloadDocument(document: StructureDocument) {
    viewModelScope.launch {
      // The returned result is not inspected here, so this method produces no state change or
      // effect of its own.
      execute {
        downloadDocumentUseCase.invoke(
          document.title,
          document.file.hash,
          document.file.id
        )
      }
    }
  }

  private fun uploadFile(uri: Uri) {
    // The query runs on the calling thread before any coroutine starts, and use closes the cursor
    // afterwards. A missing DISPLAY_NAME column or an empty cursor gives null.
    val cursor = appContext.contentResolver.query(uri, null, null, null, null)
    val displayName = cursor?.use {
      val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
      if (index >= 0 && it.moveToFirst()) it.getString(index) else null
    }

    // The name falls back in order: display name, then the last path segment, then a fixed name.
    // For example, a URI ending in "1234" with no display name gets "1234".
    val fileName = displayName ?: uri.lastPathSegment ?: "document.pdf"

    viewModelScope.launch {
      val result = execute {
        withContext(Dispatchers.IO) {
          // The size is read from a file descriptor on the IO dispatcher. If no descriptor can be
          // opened, this throws before the upload use case is reached.
          val size = appContext.contentResolver
            .openFileDescriptor(uri, "r")
            ?.use { it.statSize }
            ?: throw IllegalStateException("Cannot get file size")

          // The content type is always PDF. The stream is given as a lambda, so nothing is opened
          // here, and each call opens a new stream from the resolver.
          val file = UploadFile(
            fileName = fileName,
            contentType = "application/pdf",
            contentLength = size,
            streamProvider = {
              appContext.contentResolver.openInputStream(uri)
                ?: throw IOException("Cannot open input stream")
            }
          )

          // documentId is the parent folder, which is null at the structure root.
          uploadDocumentUseCase(
            projectId = args.projectId,
            structureId = args.structureId,
            documentId = args.parentDocumentId,
            file = file
          )
        }
      }

      if (result.isSuccess) {
        loadDocuments()
      }

      // Every failure, whatever its cause, is reported with the same message that names the file.
      result.exceptionOrNull()?.let { error ->
        sendEffect(
          DocumentsSideEffects.ShowError(
            StateError.fromMessage("Не удалось загрузить чертеж. Файл “$fileName” повреждён или не поддерживается. Попробуйте пересохранить его или загрузить другой файл.")
          )
        )
      }
    }
  }

  private fun deleteDocument(document: StructureDocument?) {
    viewModelScope.launch {
      execute {
        // When the document is null, the delete use case is not called and the block yields null.
        if (document == null) return@execute null
        deleteDocumentUseCase.invoke(
          projectId = args.projectId, structureId = args.structureId,
          documentId = document.id,
        )
      }.onSuccess {
        loadDocuments()
        // A document of type "folder" gets the folder message. Any other type, or a null document,
        // gets the drawing message.
        sendEffect(
          DocumentsSideEffects.ShowMsg(
            if (document?.type == "folder") "Папка удалена"
            else "Чертеж удален"
          )
        )
      }
    }
  }

  private fun createFolder(folderName: String) {
    viewModelScope.launch {
      execute {
        createFolderUseCase.invoke(
          projectId = args.projectId,
          structureId = args.structureId,
          documentId = args.parentDocumentId,
          folderName = folderName
        )
      }.onSuccess {
        loadDocuments()
        sendEffect(DocumentsSideEffects.ShowMsg("Папка создана"))
      }
    }
    // This runs right after launch returns, so the add menu closes without waiting for the
    // request.
    updateState { it.copy(showAddMenu = false) }
  }

  private fun loadInitialData() {
    updateState {
      it.copy(
        showBreadcrumbs = args.breadcrumbs != null,
        hasPermission = hasDocumentationAccess,
        title = args.title,
        parentDocumentId = args.parentDocumentId,
      )
    }

    // Without access, the state only records the missing permission and nothing is fetched.
    if (hasDocumentationAccess) {
      loadDocuments()
      loadBreadcrumbs()
    }
  }

  private fun loadDocuments() {
    viewModelScope.launch {
      // A null parent id means the structure root. That branch also clears isLoading and error,
      // while the child branch sets only the documents or, on failure, the error with an empty
      // message as fallback.
      if (args.parentDocumentId == null) {
        execute {
          getStructureDocumentsUseCase.invoke(args.projectId, args.structureId)
        }.onSuccess { result ->
          updateState {
            it.copy(
              isLoading = false,
              documents = result.sortedByNatural { doc -> doc.title },
              error = null,
            )
          }
        }.onFailure { err ->

        }
      } else {
        execute {
          getDocumentsByParentUseCase.invoke(args.parentDocumentId)
        }.onSuccess { result ->
          updateState {
            it.copy(
              documents = result.sortedByNatural { doc -> doc.title },
            )
          }
        }.onFailure { err ->
          updateState { it.copy(error = StateError.fromMessage(err.message ?: "")) }
        }
      }
    }
  }

  private fun loadBreadcrumbs() {
    // Breadcrumbs are built synchronously from args with fromBreadCrumbs false, and only their
    // items are stored.
    setBreadcrumbs(
      breadcrumbsUseCase.createBreadcrumbsState(
        breadcrumbs = args.breadcrumbs,
        structureId = args.structureId,
        fromBreadCrumbs = false,
      ).items
    )
  }

  private fun onDocumentClick(document: StructureDocument) {
    viewModelScope.launch {
      // A version picked through SelectVersion takes the place of the clicked document for what is
      // opened. For example, after picking V2 and clicking folder D, navigation gets documentId
      // V2.id and parentDocumentId D.id.
      val selectedVersion = _uiState.value.selectedDocument ?: document
      // Only type "file" with a non-null file opens the PDF viewer. Everything else is entered as
      // a folder.
      if (document.type == "file" && document.file != null) {
        sendEffect(
          DocumentsSideEffects.OpenPdf(
            projectId = args.projectId,
            structureId = args.structureId,
            document = selectedVersion,
            breadcrumbs = args.breadcrumbs,
            userEntity = authStateHolder.user.value,
          )
        )
      } else {
        sendEffect(
          DocumentsSideEffects.NavigateToDocumentsScreen(
            title = document.title,
            projectId = args.projectId,
            structureId = args.structureId,
            documentId = selectedVersion.id,
            parentDocumentId = document.id,
            breadcrumbs = args.breadcrumbs,
            userEntity = authStateHolder.user.value,
          )
        )
      }

      // The selection is cleared after the effect, so the next click starts again from the clicked
      // document.
      updateState { it.copy(selectedDocument = null) }
    }
  }

  private fun showAllAttachments() {
    viewModelScope.launch {
      // This only navigates, passing the current breadcrumbs on. The list screen opened next loads
      // its own data.
      sendEffect(
        DocumentsSideEffects.NavigateToAllAttachmentsScreen(
          projectId = args.projectId,
          structureId = args.structureId,
          breadcrumbs = args.breadcrumbs,
        )
      )
    }
  }

  private fun showAllFiles() {
    viewModelScope.launch {
      // This navigates to the all-files screen for the same project and structure, without
      // changing any state here.
      sendEffect(
        DocumentsSideEffects.NavigateToAllFilesScreen(
          projectId = args.projectId,
          structureId = args.structureId,
          breadcrumbs = args.breadcrumbs,
        )
      )
    }
  }
}
