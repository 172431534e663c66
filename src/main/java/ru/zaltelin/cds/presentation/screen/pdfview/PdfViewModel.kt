/*
 * Drives a PDF plan screen. On creation it starts loads of the document's notes, figures, note
 * types and layers, plus the current user, marker images, permissions, favorite status, linked BIM
 * models and document alignment, and each load writes its own slice of PdfUiState. User input
 * enters through onEvent, which routes taps, tool changes and note actions to private handlers.
 * The handlers read uiState.value, replace state with copies, and emit PdfViewSideEffect values
 * for navigation, dialogs and snackbars. Note positions are kept as page percentages and converted
 * to screen pixels only for tap hit-testing. Pinning an existing note takes two steps: a tap
 * stages pending coordinates, then ConfirmCoordinateUpdate writes them to Realm and opens the
 * editor.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

import android.content.Context
import android.graphics.RectF
import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import io.realm.Realm
import io.realm.RealmList
import io.sentry.android.core.SentryLogcatAdapter
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.zaltelin.cds.MainApplication
import ru.zaltelin.cds.api.ApiResultObject
import ru.zaltelin.cds.domain.usecase.account.GetCurrentUserEntityUseCase
import ru.zaltelin.cds.domain.usecase.favorite.ChangeFavoriteStatusUseCase
import ru.zaltelin.cds.domain.usecase.favorite.GetFavoriteStatusUseCase
import ru.zaltelin.cds.domain.usecase.image.GetMarkerImagesUseCase
import ru.zaltelin.cds.domain.usecase.image.MarkerImages
import ru.zaltelin.cds.domain.usecase.pdf.AddFigureUseCase
import ru.zaltelin.cds.domain.usecase.pdf.RemoveFiguresUseCase
import ru.zaltelin.cds.domain.usecase.project.GetAvailableBimModelsUseCase
import ru.zaltelin.cds.domain.usecase.project.GetDocumentBimAlignmentUseCase
import ru.zaltelin.cds.domain.usecase.project.LoadAllPdfDataUseCase
import ru.zaltelin.cds.domain.usecase.project.LoadProjectUseCase
import ru.zaltelin.cds.domain.usecase.project.ObserveProjectUseCase
import ru.zaltelin.cds.domain.usecase.project.PrepareBimModelForViewingUseCase
import ru.zaltelin.cds.domain.usecase.project.ProjectData
import ru.zaltelin.cds.domain.note.TappedNoteMark
import ru.zaltelin.cds.entities.NoteTypeEntity
import ru.zaltelin.cds.entities.PdfFigureEntity
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.factories.structure.StructureNoteFactory
import ru.zaltelin.cds.helpers.PdfHelper
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.repositories.realm.RealmRepository
import ru.zaltelin.cds.services.PermissionService

/**
 * appContext must be a MainApplication instance, because getUser casts it directly;
 * selectedNoteFromApp casts its applicationContext instead.
 */
class PdfViewModel(
    savedStateHandle: SavedStateHandle,
    private val loadAllPdfDataUseCase: LoadAllPdfDataUseCase,
    private val getMarkerImagesUseCase: GetMarkerImagesUseCase,
    private val changeFavoriteStatusUseCase: ChangeFavoriteStatusUseCase,
    private val getFavoriteStatusUseCase: GetFavoriteStatusUseCase,
    private val removeFiguresUseCase: RemoveFiguresUseCase,
    private val addFigureUseCase: AddFigureUseCase,
    private val prepareBimModelForViewingUseCase: PrepareBimModelForViewingUseCase,
    private val getAvailableBimModelsUseCase: GetAvailableBimModelsUseCase,
    private val getDocumentBimAlignmentUseCase: GetDocumentBimAlignmentUseCase,
    private val loadProjectUseCase: LoadProjectUseCase,
    private val observeProjectUseCase: ObserveProjectUseCase,
    private val permissionService: PermissionService,
    private val realmRepository: RealmRepository,
    private val getCurrentUserEntityUseCase: GetCurrentUserEntityUseCase,
    private val appContext: Context
) : BaseViewModel<PdfUiState, PdfViewSideEffect>() {
    /**
     * Starts from a default PdfUiState. Every handler replaces it through copy inside updateState,
     * so fields a copy does not name keep their previous values.
     */
    override val _uiState = MutableStateFlow(PdfUiState())

    // Параметры навигации
    private val projectId: Int? = savedStateHandle["projectId"]
    /**
     * getPdfData and refreshNotes need both documentId and projectId. saveFigure, removeFigures
     * and changeFavorite need only documentId and return from their coroutine when it is null.
     */
    private val documentId: Int? = savedStateHandle["documentId"]
    /**
     * May be null; it is passed unchanged to loadAllPdfDataUseCase. The structureId held in state
     * comes from MainApplication instead, in getUser.
     */
    private val structureId: Int? = savedStateHandle["structureId"]
    /**
     * Gates both the BIM model list and the alignment request; when it is absent neither request
     * is made.
     */
    private val rootStructureId: Int? = savedStateHandle["rootStructureId"]
    private val documentTitle: String? = savedStateHandle["documentTitle"]

    /**
     * Read from the "jumpNoteId" key. When present, init copies it into state as jumpNoteId.
     */
    private val selectedNoteId: Int? = savedStateHandle["jumpNoteId"]
    private val addNoteId: Int? = savedStateHandle["addNoteId"]
    /**
     * An absent key defaults to false.
     */
    private val fromNoteDoc: Boolean = savedStateHandle["fromNoteDoc"] ?: false
    /** Id замечания, на которое нужно поставить маркер: addNoteId или, при fromNoteDoc, jumpNoteId. */
    private val pinExistingNoteId: Int? = when {
        // A positive addNoteId wins; for example addNoteId = 5 gives 5. With addNoteId null or 0,
        // fromNoteDoc = true and jumpNoteId = 8, the result is 8. Otherwise it is null.
        addNoteId != null && addNoteId > 0 -> addNoteId
        fromNoteDoc && selectedNoteId != null && selectedNoteId > 0 -> selectedNoteId
        else -> null
    }

    /**
     * The calls below launch coroutines or update state immediately. The marker-placement block
     * runs after checkPermissions so that its isDrawAllowed = false and isSelectAllowed = false
     * override the permission values set just before.
     */
    init {
        getPdfData()
        getUser()
        getImages()
        checkPermissions()
        getFavoriteStatus()
        getBimModels()
        getDocumentForModels()
        selectedNoteId?.let { id -> updateState { it.copy(jumpNoteId = id) } }
        // Also true when fromNoteDoc is set and MainApplication holds a selected note, even if
        // pinExistingNoteId is null. The tool becomes PIN and the note id is staged as
        // pendingCoordinateUpdateNoteId.
        if (shouldPlaceMarkerOnExistingNote()) {
            updateState {
                it.copy(
                    selectedTool = ToolType.PIN,
                    isDrawAllowed = false,
                    isSelectAllowed = false,
                    pendingCoordinateUpdateNoteId = this@PdfViewModel.pinExistingNoteId
                )
            }
        }
        // Mirrors the navigation argument into state only when it was supplied.
        rootStructureId?.let { id -> updateState { it.copy(rootStructureId = id) } }

    }

    /**
     * Загружает alignment для документа
     */
    private fun getDocumentForModels() {
        // Alignment is requested only when all three ids are known; otherwise alignment stays at
        // its default.
        if (rootStructureId != null && projectId != null && documentId != null) {
            viewModelScope.launch {
                // showLoading = false is passed to execute here. A failure shows a snackbar and
                // leaves alignment unchanged.
                val repeatedData = execute(showLoading = false) {
                    getDocumentBimAlignmentUseCase(projectId, rootStructureId, documentId)
                }
                repeatedData.onSuccess { alignment ->
                    updateState { it.copy(alignment = alignment.alignment) }
                }
                repeatedData.onFailure { error ->
                    sendEffect(PdfViewSideEffect.ShowSnackbar(error.message ?: "Ошибка загрузки документов"))
                }
            }
        }
    }

    private fun getBimModels() {
        // Only the first available model is linked. An empty list sets linkedBimModelId to null,
        // and then RequestLoad3DModel returns without loading.
        if (rootStructureId != null && projectId != null) {
            viewModelScope.launch {
                val repeatedData = execute(showLoading = false) {
                    getAvailableBimModelsUseCase(projectId, rootStructureId)
                }
                repeatedData.onSuccess { models ->
                    updateState { it.copy(linkedBimModelId = models.firstOrNull()?.modelId) }
                }
                repeatedData.onFailure { error ->
                    sendEffect(PdfViewSideEffect.ShowSnackbar(error.message ?: "Ошибка загрузки 3D-моделей"))
                }
            }
        }
    }

    private fun observeProject(){
        if (projectId != null) {
            viewModelScope.launch {
                // The empty collector discards each emission; collection lasts as long as
                // viewModelScope.
                observeProjectUseCase(projectId).collect { }
            }
        }
    }


    private fun getUser(){
        viewModelScope.launch {
            // There is no failure branch. Title, structureId and projectId in state are set only
            // on success, so 3D note creation, pin taps and BIM loading, which read them from
            // state, return early until this completes.
            val repeatedDate = execute { getCurrentUserEntityUseCase() }
            repeatedDate.onSuccess { user ->
                updateState {
                    it.copy(
                        title = this@PdfViewModel.documentTitle,
                        currentUserId = user.id,
                        userEntity = user,
                        structureId = (appContext as MainApplication).currentStructureId,
                        projectId = this@PdfViewModel.projectId
                    )
                }
            }
        }
    }

    private fun getFavoriteStatus(){
        viewModelScope.launch {
            val repeatedData = execute {
                getFavoriteStatusUseCase()
            }

            // isFavorite is true only when this document's id appears among the extracted ids. A
            // null list or a null documentId gives false; for example, ids [3, 7] with documentId
            // 7 gives true.
            repeatedData.onSuccess { data ->
                updateState { it.copy(
                    isFavorite = extractDocumentIds(data)?.contains(this@PdfViewModel.documentId) ?: false
                ) }
            }

            repeatedData.onFailure { error ->
                sendEffect(PdfViewSideEffect.ShowSnackbar(error.message ?: "Ошибка получения статуса избранного"))
            }
        }
    }

    //Преобразует вложенную структуру в массив ID документов.
    private fun extractDocumentIds(result: ApiResultObject?): List<Int>? {
        // 1. Проверка на null для самого result
        if (result == null) return null
        // Expects data.document.children to be an array of objects carrying an id. If any level is
        // missing or of the wrong JSON type, the result is null rather than an empty list.
        val data = result.data ?: return null

        // 2. Проверяем, является ли data объектом
        if (!data.isJsonObject) return null
        val dataObj = data.asJsonObject

        val docElement = dataObj.get("document") ?: return null
        if (!docElement.isJsonObject) return null
        val docObj = docElement.asJsonObject

        // 3. Проверяем children
        val childrenElement = docObj.get("children") ?: return null
        if (!childrenElement.isJsonArray) return null
        val childrenArray = childrenElement.asJsonArray

        // 4. Извлекаем id
        return childrenArray.mapNotNull { item ->
            if (item.isJsonObject) {
                // Children that are not objects, or whose id is absent or not a primitive, are
                // dropped by mapNotNull; for example [{id:3},{name:"x"},5] yields [3].
                val idElement = item.asJsonObject.get("id")
                if (idElement != null && idElement.isJsonPrimitive) {
                    idElement.asJsonPrimitive.asInt
                } else null
            } else null
        }
    }

    fun setQualityChecked(checked: Boolean) {
        updateState { it.copy(qualityChecked = checked) }
    }

    fun updateNoteTypes(noteTypes: List<NoteTypeEntity>) {
        // MutableStateFlow skips values equal to the current one. Incrementing updateTrigger makes
        // the new state differ even when the list content is unchanged, so collectors still
        // receive it.
        updateState { it.copy(noteTypes = noteTypes.toList(), updateTrigger = it.updateTrigger + 1) }
    }

    fun onEvent(event: PdfEvent) {
        when (event) {
            is PdfEvent.DrawMode -> setDrawMode(event.value)
            is PdfEvent.SelectTool -> selectTool(event.value)
            is PdfEvent.RemoveFigures -> removeFigures(event.entities)
            is PdfEvent.SaveFigure -> saveFigure(event.entity)
            is PdfEvent.UpdateArea -> updateState { it.copy(selectedArea = event.value) }
            is PdfEvent.PinTapped -> handlePinTap(event.x, event.y)
            is PdfEvent.PanTapped -> handlePanTap(event.x, event.y, event.percentX, event.percentY, event.pageWidth, event.pageHeight, event.zoom)
            is PdfEvent.CloneNote  -> {
                // userEntity is still null if getUser has not succeeded yet; it is handed to the
                // factory as it is.
                val user = uiState.value.userEntity
                // Создаем клон через фабрику
                val noteClone = StructureNoteFactory.cloneNote(event.note, user, appContext)
                // Запоминаем клон до установки маркера на плане
                updateState {
                    // The next PinTapped consumes noteToClone in handlePinTap, unless an existing
                    // note resolves for pin placement first.
                    it.copy(noteToClone = noteClone, selectedTool = ToolType.PIN) // Меняем инструмент на PIN
                }
            }
            is PdfEvent.MoveNote -> {
                updateState {
                    // The next PanTapped moves this note to the tapped percentage position, before
                    // any other tap handling.
                    it.copy(noteToMove = event.note, selectedTool = ToolType.PAN)
                }
            }
            is PdfEvent.CancelMoveNote -> updateState {
                it.copy(noteToMove = null, selectedTool = ToolType.PAN)
            }
            is PdfEvent.PreviousNote -> navigateToNote(event.currentNoteId, -1)
            is PdfEvent.NextNote -> navigateToNote(event.currentNoteId, 1)
            PdfEvent.ChangeFavorite -> changeFavorite()
            is PdfEvent.HighlightElement -> {
                // Each highlight schedules its own clear one second later. The clear only happens
                // if the state still holds this same box, so a newer highlight is not removed by
                // an older timer.
                updateState { it.copy(highlightBox = event.box) }
                viewModelScope.launch {
                    delay(1000)
                    if (uiState.value.highlightBox == event.box) {
                        updateState { it.copy(highlightBox = null) }
                    }
                }
            }

            is PdfEvent.RequestLoad3DModel -> loadBimModelData()
            is PdfEvent.ConfirmCoordinateUpdate -> confirmCoordinate(event)
            is PdfEvent.CancelCoordinateUpdate -> updateState {
                // Resets every staged coordinate field without touching Realm or the notes list.
                it.copy(
                    pendingCoordinateUpdateNoteId = null,
                    pendingCoordinateUpdateNote = null,
                    pendingCoordinateX = 0f,
                    pendingCoordinateY = 0f
                )
            }
            // Re-runs the full load, including isPdfLoading, pdfUri and noteTypes, unlike
            // refreshNotes.
            PdfEvent.LoadData -> getPdfData()
            is PdfEvent.CreateNoteFrom3D -> createNoteFrom3DCoordinates(event.x, event.y)
            is PdfEvent.On3DPinSelected -> {
                // When notes is null or no note has that id, no effect is sent.
                val note = uiState.value.notes?.firstOrNull { it.id == event.noteId }
                note?.let { sendEffect(PdfViewSideEffect.NavigateToNoteEdit(it)) }
            }

        }
    }

    /**
     * Создание новой заметки по клику на 3D модель
     */
    private fun createNoteFrom3DCoordinates(x: Float, y: Float) {
        // Works from a snapshot of state. Any missing id or user makes it return without creating
        // a note or navigating.
        val state = uiState.value

        // Проверяем наличие всех необходимых данных
        val docId = documentId ?: return
        // Uses the application-level structureId from state, not the navigation argument.
        val strId = state.structureId ?: return
        val user = state.userEntity ?: return
        val projId = state.projectId ?: return

        // Создаем новую заметку для 3D
        val newNote = StructureNoteFactory.createFromDocument(
            x, y, docId, strId, user, appContext
        )

        // Переходим на экран создания заметки
        sendEffect(
            PdfViewSideEffect.NavigateToNoteCreation(
                note = newNote!!,
                projectId = projId,
                userEntity = user,
                replaceNote = false,
                replaceCoordinate = false
            )
        )
    }

    /**
     * Completes the two-step placement started by a pin or pan tap. It persists the coordinates,
     * updates the on-screen note list, selects the note and opens the editor in
     * coordinate-replacement mode.
     */
    private fun confirmCoordinate(event: PdfEvent.ConfirmCoordinateUpdate) {
        val state = uiState.value
        // The staged note object is preferred. Only when nothing was staged is the note looked up
        // in the repository by the event's id.
        val note = state.pendingCoordinateUpdateNote ?: realmRepository.getNoteById(event.noteId)
        // With no note to update, staging is cleared so the screen leaves the pending state.
        if (note == null) {
            updateState {
                it.copy(
                    pendingCoordinateUpdateNoteId = null,
                    pendingCoordinateUpdateNote = null,
                    pendingCoordinateX = 0f,
                    pendingCoordinateY = 0f
                )
            }
            return
        }
        // Opens the default Realm and closes it after the transaction through use.
        Realm.getDefaultInstance().use { realm ->
            realm.executeTransaction {
                // Notes with a positive id are found by id. Others, for example a new note with id
                // 0, are found by uuid.
                val managed = if (event.noteId > 0) {
                    realm.where(StructureNote::class.java).equalTo("id", event.noteId).findFirst()
                } else {
                    realm.where(StructureNote::class.java).equalTo("uuid", note.uuid).findFirst()
                }
                // When no stored note matches, nothing is written, but the in-memory note below
                // still gets the new coordinates.
                managed?.let {
                    it.setpXUpdate(event.percentX)
                    it.setpYUpdate(event.percentY)
                    documentId?.let { id -> it.setDocumentIdUpdate(id) }
                }
            }
        }
        // Applies the same values to the note object itself, so the list in state and the editor
        // both show the new position.
        note.setpXUpdate(event.percentX)
        note.setpYUpdate(event.percentY)
        documentId?.let { note.setDocumentIdUpdate(it) }
        // Replaces the entry with the same id, or appends when none matches. For ids [1, 4] and
        // event id 4, entry 4 is swapped; for event id 9 the list becomes [1, 4, 9]. A null list
        // becomes a single-element list.
        val updatedNotes = state.notes?.let { list ->
            if (list.any { it.id == event.noteId }) {
                list.map { if (it.id == event.noteId) note else it }
            } else {
                list + note
            }
        } ?: listOf(note)
        updateState {
            it.copy(
                pendingCoordinateUpdateNoteId = null,
                pendingCoordinateUpdateNote = null,
                pendingCoordinateX = 0f,
                pendingCoordinateY = 0f,
                tappedNote = TappedNoteMark(note),
                notes = updatedNotes
            )
        }
        // Обогащаем заметку данными из БД/приложения для редактора (title, description, noteFiles)
        val enrichedNote = enrichNoteForEditor(note)
        // Navigation needs both user and project from the snapshot. Without them the state is
        // still updated but no editor opens.
        if (state.userEntity != null && state.projectId != null) {
            sendEffect(
                PdfViewSideEffect.NavigateToNoteCreation(
                    note = enrichedNote,
                    projectId = state.projectId,
                    userEntity = state.userEntity,
                    replaceNote = false,
                    replaceCoordinate = true
                )
            )
        }
    }

    /** Подгружает title, description, noteFiles из БД (по id) и из [MainApplication.selectedNote]. */
    private fun enrichNoteForEditor(noteWithCoords: StructureNote): StructureNote {
        // Only positive ids are looked up in the database. Unsaved notes rely on the application's
        // selected note or on the passed object.
        val fromDb = if (noteWithCoords.id > 0) realmRepository.getNoteById(noteWithCoords.id) else null
        // The application's note counts only when its id matches, or when the passed note is
        // unsaved (id 0 or less).
        val fromApp = selectedNoteFromApp()?.takeIf { it.id == noteWithCoords.id || noteWithCoords.id <= 0 }
        // Base priority is database copy, then application note, then the passed note itself.
        val baseNote = fromDb ?: fromApp ?: noteWithCoords
        // Подставляем данные в объект, если они заполнены отдельно (например из state.notes)
        if (!noteWithCoords.title.isNullOrBlank()) baseNote.title = noteWithCoords.title
        else if (baseNote.title.isNullOrBlank() && !fromApp?.title.isNullOrBlank()) baseNote.title = fromApp!!.title
        // Non-blank title and description on the passed note always win. Otherwise a blank base
        // field is filled from the application note when that has text.
        if (!noteWithCoords.description.isNullOrBlank()) baseNote.description = noteWithCoords.description
        else if (baseNote.description.isNullOrBlank() && !fromApp?.description.isNullOrBlank()) baseNote.description = fromApp!!.description
        // The first non-empty file list wins, in the order passed note, application note, database
        // copy.
        val files = noteWithCoords.noteFiles?.takeIf { it.isNotEmpty() } ?: fromApp?.noteFiles?.takeIf { it.isNotEmpty() } ?: fromDb?.noteFiles?.takeIf { it.isNotEmpty() }
        if (!files.isNullOrEmpty()) {
            // Null entries are removed before the files are copied into a fresh RealmList.
            baseNote.noteFiles = RealmList<StructureNoteFile>().apply { addAll(files.filterNotNull()) }
        }
        // Coordinates always come from the passed note, so whichever base was chosen ends up with
        // the newly placed position.
        baseNote.setpXUpdate(noteWithCoords.pX)
        baseNote.setpYUpdate(noteWithCoords.pY)
        documentId?.let { baseNote.setDocumentIdUpdate(it) }
        // A note that already has a positive id is marked as not new before it reaches the editor.
        if (baseNote.is_new && noteWithCoords.id > 0) baseNote.is_new = false
        return baseNote
    }

    /**
     * Needs projectId and structureId from state and a linked model id. Any of them missing
     * returns without a request or a message.
     */
    private fun loadBimModelData() {
        val state = uiState.value

        val projId = state.projectId ?: return
        val strId = state.structureId ?: return
        val modelId = state.linkedBimModelId ?: return



        viewModelScope.launch {
            // Models are cached under the app cache directory in bim_models. For example, modelId
            // 12 maps to model_12.glb, and the same path is reused on later requests.
            val cacheDir = File(appContext.cacheDir, "bim_models")
            if (!cacheDir.exists()) cacheDir.mkdirs()
            val glbFile = File(cacheDir, "model_$modelId.glb")

            val result = execute {
                prepareBimModelForViewingUseCase(
                    projectId = projId,
                    structureId = strId,
                    modelId = modelId,
                    modelFile = glbFile
                )
            }

            // On success the file and elements are stored in state and also sent with
            // Open3DViewer, so the viewer does not depend on state collection.
            result.onSuccess { data ->
                updateState { it.copy(bimModelFile = data.modelFile, isBimLoading = false, bimElements = data.elements) }
                // Открываем 3D-вьювер
                sendEffect(PdfViewSideEffect.Open3DViewer(data.modelFile, data.elements))
            }

            result.onFailure { error ->
                updateState { it.copy(isBimLoading = false) }
                // An error message containing the substring checked here gets the "still
                // processing" text. Any other message, or none, gets the generic text.
                val msg = error.message?.let { m ->
                    if (m.contains("не готова")) "3D-модель еще обрабатывается на сервере"
                    else "Ошибка загрузки 3D-модели"
                } ?: "Ошибка загрузки 3D-модели"
                sendEffect(PdfViewSideEffect.ShowSnackbar(msg))
            }
        }
    }

    private fun saveFigure(entity: PdfFigureEntity) {
        viewModelScope.launch {
            documentId ?: return@launch
            val result = execute { addFigureUseCase(documentId, entity) }
            result.onSuccess {
                // The figure is appended only after the server accepts it, and selection becomes
                // available because at least one figure now exists.
                updateState { it.copy(figures = it.figures + entity, isSelectEnabled = true) }
            }
            result.onFailure {
                // On failure the list is unchanged; selection availability is recomputed from the
                // figures already present.
                updateState { it.copy(isSelectEnabled = it.figures.isNotEmpty()) }
            }
        }
    }

    private fun removeFigures(entities: List<PdfFigureEntity>) {
        // Figures are removed from state before the request starts, with matching by equals
        // through the in operator.
        val entitiesAll = uiState.value.figures
        val newEntities = entitiesAll.filterNot { it in entities }
        updateState { it.copy(figures = newEntities) }
        viewModelScope.launch {
            documentId ?: return@launch
            val result = execute { removeFiguresUseCase(documentId, entities) }
            // Both outcomes only recompute isSelectEnabled from the already-reduced list; the
            // removed figures are not put back on failure.
            result.onSuccess {
                updateState { it.copy(isSelectEnabled = it.figures.isNotEmpty()) }
            }
            result.onFailure {
                updateState { it.copy(isSelectEnabled = it.figures.isNotEmpty()) }
            }
        }
    }

    private fun changeFavorite(){
        viewModelScope.launch {
            documentId ?: return@launch
            // The current isFavorite flag is passed along with the "document" type string.
            val result = execute { changeFavoriteStatusUseCase(documentId, "document", uiState.value.isFavorite) }
            result.onSuccess {
                // Instead of flipping the flag locally, the status is read again from the server.
                getFavoriteStatus()
            }
            result.onFailure { error ->
                sendEffect(PdfViewSideEffect.ShowSnackbar(error.message ?: "Ошибка добавления в избранное"))
            }
        }
    }


    /**
     * Навигация к соседнему замечанию
     */
    private fun navigateToNote(currentNoteId: Int, direction: Int) {
        val state = uiState.value
        val sortedNotes = state.notes ?: return
        // Only notes in the current mode take part: quality-control notes (isQualityControl == 1)
        // when qualityChecked is set, otherwise those with 0. They are ordered by id.
        val renderNotes = if (state.qualityChecked) sortedNotes.filter { it.isQualityControl == 1 } else sortedNotes.filter { it.isQualityControl == 0 }
        val list = renderNotes.sortedBy { it.id }
        val currentIndex = list.indexOfFirst { it.id == currentNoteId }
        // For ids [3, 7, 9]: from 7 with +1 gives 9, and from 9 with +1 gives index 3, which is
        // out of range, so nothing happens. An id not in the list has index -1, so +1 opens the
        // first note and -1 does nothing.
        val newIndex = currentIndex + direction
        if (newIndex >= 0 && newIndex < list.size) {
            val nextNote = list[newIndex]
            updateState { it.copy(tappedNote = TappedNoteMark(nextNote)) }
            updateNoteNavigation(nextNote.id)
            sendEffect(PdfViewSideEffect.ShowNoteDialog(nextNote.id))
        }
    }

    private fun updateNoteNavigation(noteId: Int) {
        // Uses the same filter and order as navigateToNote, so the arrows match what the
        // navigation can reach.
        val state = uiState.value
        val sortedNotes = state.notes ?: return
        val renderNotes = if (state.qualityChecked) sortedNotes.filter { it.isQualityControl == 1 } else sortedNotes.filter { it.isQualityControl == 0 }
        val list = renderNotes.sortedBy { it.id }
        val currentIndex = list.indexOfFirst { it.id == noteId }
        // For ids [3, 7, 9]: note 3 gives no previous and a next. An id not in the list gives
        // index -1, so both flags are false.
        val hasPrev = currentIndex > 0
        val hasNext = currentIndex >= 0 && currentIndex < list.size - 1
        updateState {
            it.copy(
                hasPreviousNote = hasPrev, hasNextNote = hasNext
            )
        }
    }

    private fun checkPermissions() {
        // Each flag comes from one permission key: drawing from annotation.add, selection from
        // annotation.delete, and adding and viewing notes from the two note keys.
        updateState { it.copy(
            isDrawAllowed = permissionService.hasAccess("annotation.add"),
            isSelectAllowed = permissionService.hasAccess("annotation.delete"),
            isAddNoteAllowed = permissionService.hasAccess("note.create.in.plan"),
            isViewNotesAllowed = permissionService.hasAccess("note.view.in.plan")
        ) }
    }

    private fun getImages(){
        // Called synchronously, without a coroutine; the images are then needed by handlePanTap,
        // which returns early while they are null.
        val images = getMarkerImagesUseCase()
        updateState { it.copy(images = images) }
    }

    /**
     * Logs its entry and each step through SentryLogcatAdapter under the PDF_DIAGNOSTIC tag.
     */
    private fun getPdfData() {
        val docId = this.documentId
        val projId = this.projectId
        val structId = this.structureId
        SentryLogcatAdapter.e(
            "PDF_DIAGNOSTIC",
            "getPdfData ENTER: documentId=$docId, projectId=$projId, structureId=$structId"
        )

        // Returns before launching anything, so isPdfLoading is never set when an id is missing.
        if (documentId == null || projectId == null) {
            SentryLogcatAdapter.e("PDF_DIAGNOSTIC", "EXIT: documentId or projectId is null")
            return
        }

        viewModelScope.launch {
            SentryLogcatAdapter.e("PDF_DIAGNOSTIC", "COROUTINE START")

            // isPdfLoading is cleared in both the success and failure branches.
            updateState { it.copy(isPdfLoading = true) }
            val result = execute { loadAllPdfDataUseCase(documentId, projectId, structureId) }
            result.onSuccess { projectData: ProjectData ->
                SentryLogcatAdapter.e("PDF_DIAGNOSTIC", "ON SUCCESS ENTER")
                SentryLogcatAdapter.e("PDF_DIAGNOSTIC", "projectData=$projectData")
                SentryLogcatAdapter.e("PDF_DIAGNOSTIC", "pdfUri=${projectData.pdfUri}")
                updateState {
                    // The URI passes through removeDevSubdomain before being stored.
                    // isSelectEnabled is true exactly when the loaded figures list is not empty.
                    it.copy(
                        isPdfLoading = false,
                        pdfUri = projectData.pdfUri?.removeDevSubdomain(),
                        notes = projectData.notes,
                        figures = projectData.figures,
                        noteTypes = projectData.noteTypes,
                        layers = projectData.layers,
                        isSelectEnabled = projectData.figures.isNotEmpty()
                    )
                }
                SentryLogcatAdapter.e("PDF_DIAGNOSTIC", "AFTER execute")
            }
            result.onFailure { error ->
                updateState { it.copy(isPdfLoading = false) }
                sendEffect(PdfViewSideEffect.ShowSnackbar(error.message ?: "Ошибка получения изображений"))
            }
        }
    }

    //Выбор текущего инструмента
    private fun selectTool(tool: ToolType) {
        updateState {
            // Draw mode numbers follow the table below setDrawMode.
            val newDrawMode = when (tool) {
                // A shape mode 1 to 5 is kept. Anything else, for example 6 (eraser) or 7 (point),
                // falls back to 2 (rectangle).
                ToolType.DRAW ->
                    when (it.drawMode) {
                        in setOf(1, 2, 3, 4, 5) -> it.drawMode  // Уже в режиме рисования
                        else -> 2 // Дефолтный режим рисования (RECT)
                    }

                ToolType.SELECT -> 4 // Режим редактирования
                ToolType.ADD_NOTE -> 7 // Установка точки
                // ADD_NOTE and PIN both switch to 7, point placement.
                ToolType.PIN -> 7 // Добавление маркера
                else -> it.drawMode //  сохраняем текущее значение
            }
            // isDrawingEnabled is true only for DRAW, so picking another tool turns drawing off.
            it.copy(
                selectedTool = tool,
                drawMode = newDrawMode,
                isDrawingEnabled = tool == ToolType.DRAW
            )
        }
    }
    /*
0 = DRAW_VIEW_MODE_NONE
1 = DRAW_VIEW_MODE_LINE
2 = DRAW_VIEW_MODE_RECT
3 = DRAW_VIEW_MODE_CIRCLE
4 = DRAW_VIEW_MODE_EDIT
5 = DRAW_VIEW_MODE_DRAW
6 = DRAW_VIEW_MODE_ERASER
7 = DRAW_VIEW_MODE_POINT
     */
    private fun setDrawMode(mode: Int) {
        // Enables drawing for any mode passed in, without changing selectedTool.
        updateState { it.copy(drawMode = mode, isDrawingEnabled = true) }
    }

    /** Замечание, выбранное в приложении ([MainApplication.selectedNote]). */
    private fun selectedNoteFromApp(): StructureNote? = (appContext.applicationContext as MainApplication).selectedNote

    private fun shouldPlaceMarkerOnExistingNote(): Boolean {
        if (pinExistingNoteId != null) return true
        // The second check lets a note opened from a document be pinned even without a
        // pinExistingNoteId.
        if (fromNoteDoc && selectedNoteFromApp() != null) return true
        return false
    }

    private fun noteForPinPlacement(noteId: Int): StructureNote? {
        // The repository copy wins. Otherwise the application note is used when its id matches, or
        // for any id of 0 or less.
        realmRepository.getNoteById(noteId)?.let { return it }
        val app = selectedNoteFromApp() ?: return null
        if (app.id == noteId || noteId <= 0) return app
        return null
    }

    private fun resolveNoteForPinPlacement(): StructureNote? {
        // If the staged id resolves to no note, this falls through to the fromNoteDoc check rather
        // than returning null at once.
        pinExistingNoteId?.let { noteForPinPlacement(it)?.let { n -> return n } }
        if (fromNoteDoc) return selectedNoteFromApp()
        return null
    }

    /**
     * An existing note to pin takes priority over a clone. The tap only stages pendingCoordinateX/Y, and
     * the write happens on ConfirmCoordinateUpdate. noteToClone stays set.
     */
    private fun handlePinTap(x: Float, y: Float) {
        // Order of priority: an existing note to pin, then a pending clone, then a brand-new note.
        val cloneNote = uiState.value.noteToClone
        val existingNote = resolveNoteForPinPlacement()

        if (existingNote != null) {
            updateState {
                it.copy(
                    pendingCoordinateUpdateNoteId = existingNote.id,
                    pendingCoordinateUpdateNote = existingNote,
                    pendingCoordinateX = x,
                    pendingCoordinateY = y
                )
            }
            return
        }

        // The clone's coordinates are set inside a transaction on the default Realm. It is then
        // added to the visible notes, selected, and the tool returns to PAN.
        if (cloneNote != null) {
            // Даем координаты клону
            Realm.getDefaultInstance().use { it1 ->
                it1.executeTransaction {
                    cloneNote.setpXUpdate(x)
                    cloneNote.setpYUpdate(y)
                }
            }
            updateState {
                it.copy(
                    noteToClone = null,
                    tappedNote = TappedNoteMark(cloneNote),
                    selectedTool = ToolType.PAN,
                    notes = (it.notes ?: emptyList()) + cloneNote //  Добавляем в UI сразу
                )
            }
            // The editor opens only when user and project are both known in state. The clone has
            // already been added to notes either way.
            if (uiState.value.userEntity!= null && uiState.value.projectId != null) {
                sendEffect(
                    PdfViewSideEffect.NavigateToNoteCreation(
                        note = cloneNote,
                        projectId = uiState.value.projectId!!,
                        userEntity = uiState.value.userEntity!!,
                        replaceNote = false,
                        replaceCoordinate = false
                    )
                )
            }
        } else {
          //  Создаем полностью новое замечание
            val docId = documentId ?: return
            // The new note uses the application-level structureId from state and the current
            // userEntity, which may still be null.
            val strId = uiState.value.structureId ?: return
            val newNote = StructureNoteFactory.createFromDocument(
                x, y, docId, strId, uiState.value.userEntity, appContext
            )
            if (uiState.value.userEntity != null && uiState.value.projectId != null) {
                sendEffect(
                    PdfViewSideEffect.NavigateToNoteCreation(
                        note = newNote!!,
                        projectId = uiState.value.projectId!!,
                        userEntity = uiState.value.userEntity!!,
                        replaceNote = false,
                        replaceCoordinate = false
                    )
                )
            }
        }
    }

    /**
     * Перезагружает замечания, фигуры и слои документа.
     */
    fun refreshNotes() {
        // Reloads only notes, figures and layers. pdfUri, noteTypes, isPdfLoading and
        // isSelectEnabled stay as they were.
        if (documentId == null || projectId == null) return
        viewModelScope.launch {
            val result = execute { loadAllPdfDataUseCase(documentId, projectId, structureId) }
            result.onSuccess { projectData: ProjectData ->
                updateState {
                    it.copy(
                        notes = projectData.notes,
                        figures = projectData.figures,
                        layers = projectData.layers
                    )
                }
            }
            result.onFailure { error ->
                sendEffect(PdfViewSideEffect.ShowSnackbar(error.message ?: "Ошибка обновления замечаний"))
            }
        }
    }

    /**
     * Priority: move a pending note, then stage coordinates for a note to pin, then hit-test
     * markers. Moving and staging use the percentage position; hit-testing uses the screen
     * position x and y.
     */
    private fun handlePanTap(x: Float, y: Float, percentX: Float, percentY: Float, pageWidth: Float, pageHeight: Float, zoom: Float) {
        val currentState = uiState.value
        val noteToMove = currentState.noteToMove
        // The moved note gets its new percentages inside a transaction, replaces its entry in
        // notes by id, and the move mode ends.
        if (noteToMove != null) {
            Realm.getDefaultInstance().use { realm ->
                realm.executeTransaction {
                    noteToMove.setpXUpdate(percentX)
                    noteToMove.setpYUpdate(percentY)
                }
            }
            // Обновляем список, чтобы маркер сразу переехал
            updateState {
                it.copy(notes = it.notes?.map { if (it.id == noteToMove.id) noteToMove else it }, noteToMove = null,
                    selectedTool = ToolType.PAN)
            }
            // Открываем диалог редактирования, чтобы подтвердить перемещение
            if (currentState.userEntity != null && currentState.projectId != null) {
                sendEffect(
                    PdfViewSideEffect.NavigateToNoteCreation(
                        note = noteToMove,
                        projectId = currentState.projectId,
                        userEntity = currentState.userEntity,
                        replaceNote = false,
                        replaceCoordinate = true
                    )
                )
            }
            return
        }

        // Pin placement is staged here too, so the pending confirmation also works while the PAN
        // tool is active.
        val noteForPin = resolveNoteForPinPlacement()
        if (noteForPin != null) {
            updateState {
                it.copy(
                    pendingCoordinateUpdateNoteId = noteForPin.id,
                    pendingCoordinateUpdateNote = noteForPin,
                    pendingCoordinateX = percentX,
                    pendingCoordinateY = percentY
                )
            }
            return
        }

        // Hit-testing needs both notes and marker images; if either is still null the tap is
        // ignored.
        val notesList = currentState.notes ?: return
        val noteTypes = currentState.noteTypes
        val markerAssets = currentState.images ?: return
        val tappedNote = findTappedNote(
            x,
            y,
            notesList,
            noteTypes,
            pageWidth,
            pageHeight,
            zoom,
            currentState.qualityChecked,
            markerAssets
        ) ?: return

        // Selecting a note also refreshes the previous and next arrows before the dialog opens.
        updateState { it.copy(tappedNote = tappedNote) }
        updateNoteNavigation(tappedNote.note.id)
        sendEffect(PdfViewSideEffect.ShowNoteDialog(tappedNote.note.id))
    }

    /**
     * Ищет замечание, на маркер которого "попал" клик (с учетом увеличенной зоны)
     */
    private fun findTappedNote(
        x: Float,
        y: Float,
        notesList: List<StructureNote>,
        noteTypes: List<NoteTypeEntity>,
        pageWidth: Float,
        pageHeight: Float,
        zoom: Float,
        qualityChecked: Boolean,
        markerAssets: MarkerImages
    ): TappedNoteMark? {
        // Only notes in the current quality mode are tested, in list order, and the first hit is
        // returned. Where markers overlap, the note earlier in the list wins.
        val sortedNotes = if (qualityChecked) notesList.filter { it.isQualityControl == 1 } else notesList.filter { it.isQualityControl == 0 }


        // Перебираем все заметки, чтобы проверить, попали ли по ним
        for (note in sortedNotes) {
            // With retentionStatusId 0, only an enabled type whose status is "no_attention"
            // matches. Otherwise an enabled type whose status equals the note's state matches, or
            // one with an empty status. A note with no matching enabled type is skipped and cannot
            // be tapped.
            val noteType = noteTypes.firstOrNull { type ->
                val localStatus = if (note.retentionStatusId == 0) "no_attention" else ""
                (type.status == note.state && localStatus.isEmpty() || type.status == localStatus) && type.isEnabled
            } ?: continue

            // 1. Проверяем основной маркер
            val (mX, mY) = getNoteXY(note.pX, note.pY, pageWidth, pageHeight, zoom, markerAssets)
            // The box spans the marker image plus 20 px on every side; all notes use the danger
            // marker's size. For example, a corner at (180, 140) with a 40×60 image gives
            // RectF(160, 120, 240, 220); contains includes the left and top edges and excludes the
            // right and bottom.
            val mainHitBox = RectF(
                mX - 20f,
                mY - 20f,
                mX + markerAssets.markerImageDanger.width + 20f,
                mY + markerAssets.markerImageDanger.height + 20f
            )
            if (mainHitBox.contains(x, y)) {
                return TappedNoteMark(note)
            }

            // 2. Проверяем extra маркеры
            note.noteExtraMarks?.forEach { extraMark ->
                val (eX, eY) = getNoteXY(extraMark.pX, extraMark.pY, pageWidth, pageHeight, zoom, markerAssets)
                // Extra marks are tested the same way, and a hit on one selects the owning note.
                val extraHitBox = RectF(
                    eX - 20f,
                    eY - 20f,
                    eX + markerAssets.markerImageDanger.width + 20f,
                    eY + markerAssets.markerImageDanger.height + 20f
                )
                if (extraHitBox.contains(x, y)) {
                    return TappedNoteMark(note)
                }
            }
        }

        // Also reached when notesList is empty or no note passes the type and quality filters.
        return null
    }

    /**
     * Вычисляет абсолютные экранные координаты маркера с учетом смещения на иконку.
     * Возвращает экранные координаты маркера в пикселях.
     */
    private fun getNoteXY(px: Float, py: Float, pageWidth: Float, pageHeight: Float, zoom: Float, markerAssets: MarkerImages
    ): Pair<Float, Float> {
        // Конвертируем проценты в пиксели на экране
        val absoluteX = PdfHelper.convertPercentOnePoint(px, pageWidth, zoom)
        // PdfHelper.convertPercentOnePoint converts each percentage with the page size and zoom.
        val absoluteY = PdfHelper.convertPercentOnePoint(py, pageHeight, zoom)

        val markerWidth = markerAssets.markerImageDanger.width
        val markerHeight = markerAssets.markerImageDanger.height

        // Top-left угол рисуемого изображения (смещаем на половину ширины X, целую высоту для Y)
        val screenX = absoluteX - markerWidth / 2f
        // The point is the marker's bottom centre, so the image's top-left corner is half a width
        // to the left and a full height above it. For example, a point at (200, 200) with a 40×60
        // marker gives (180, 140).
        val screenY = absoluteY - markerHeight

        // Writes a debug log line for every note and extra mark that is checked.
        Log.d("PdfTap", "getNoteXY: pX=${px}%, pY=${py}% -> screenX=${screenX}, screenY=${screenY}")
        return Pair(screenX, screenY)
    }

}
