/*
 * Renders the create/edit form for a structure note and turns each user action into a NoteEvent.
 * The form is built from a NoteEditViewModel's state and a stream of its side effects.
 * NoteEditScreen collects the ViewModel's uiState and sideEffects and hands state plus callbacks
 * to NoteEditContent. NoteEditContent holds only local dialog flags, the camera target Uri and
 * activity-result launchers, and sends every edit back through onEvent. One-shot requests such as
 * the inspection sheet or a finished archive arrive as uiControl fields, which are handled in
 * LaunchedEffect blocks and then reported as consumed. createFileForPhoto supplies the file the
 * camera writes into.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import io.realm.RealmObject
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import ru.zaltelin.cds.R
import ru.zaltelin.cds.activities.InspectionSheetActivity
import ru.zaltelin.cds.activities.NoteCommentsActivity
import ru.zaltelin.cds.activities.NoteHistoryActivity
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.entities.ntd.Ntd
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.presentation.components.BreadcrumbsComponent
import ru.zaltelin.cds.presentation.components.CdsScaffold
import ru.zaltelin.cds.presentation.screen.note_edit.components.DeadlineDatePickerDialog
import ru.zaltelin.cds.presentation.screen.note_edit.components.NoteAttachments
import ru.zaltelin.cds.presentation.screen.note_edit.components.NoteAttention
import ru.zaltelin.cds.presentation.screen.note_edit.components.NoteAuthor
import ru.zaltelin.cds.presentation.screen.note_edit.components.NoteComments
import ru.zaltelin.cds.presentation.screen.note_edit.components.NoteDateCreation
import ru.zaltelin.cds.presentation.screen.note_edit.components.NoteDefectStatus
import ru.zaltelin.cds.presentation.screen.note_edit.components.NoteGeneralContractor
import ru.zaltelin.cds.presentation.screen.note_edit.components.NoteHeader
import ru.zaltelin.cds.presentation.screen.note_edit.components.NoteHistory
import ru.zaltelin.cds.presentation.screen.note_edit.components.NotePenaltyCriticality
import ru.zaltelin.cds.presentation.screen.note_edit.components.NoteQualityControl
import ru.zaltelin.cds.presentation.screen.note_edit.components.NoteResponsible
import ru.zaltelin.cds.presentation.screen.note_edit.components.NoteRetention
import ru.zaltelin.cds.presentation.screen.note_edit.components.NoteSmr
import ru.zaltelin.cds.presentation.screen.note_edit.model.DefectData
import ru.zaltelin.cds.presentation.screen.note_edit.model.NoteHeaderData
import ru.zaltelin.cds.presentation.screen.note_edit.model.TaskStatus
import ru.zaltelin.cds.singletons.note.ntd.NtdCache
import ru.zaltelin.cds.themes.Dimens

/**
 * Склеивает NoteEditScreen: ViewModel, побочные эффекты и содержимое экрана.
 */
@Composable
fun NoteEditScreen(
	onBack: () -> Unit,
	onShowAll: (projectId: Int, note: StructureNote?, userEntity: UserEntity?, isMainPane: Boolean, canRemoveFile: Boolean) -> Unit,
	onShowPdf: (note: StructureNote?, projectId: Int, documentId: Int, documentTitle: String?) -> Unit,
	onShowPrintableForms: () -> Unit,
	onShowPin: (userEntity: UserEntity?, projectId: Int, note: StructureNote?) -> Unit,
	onPreviewClick: (StructureNoteFile) -> Unit,
	onShowToast: (message: String, show: Boolean) -> Unit,
	onSelectNtd: (Ntd) -> Unit,
	isQualityControl: Int,
	modifier: Modifier = Modifier,
	viewModel: NoteEditViewModel = koinViewModel { parametersOf(isQualityControl) },
	onOpenFile: (StructureNoteFile) -> Unit,
) {
	// collectAsState subscribes to the StateFlow for as long as this composable is in composition;
	// each new NoteUiState triggers recomposition of everything below that reads it.
	val state by viewModel.uiState.collectAsState()
	val context = LocalContext.current

	// Обработка launcher для генподрядчика (организация)
	val gcContractorLauncher = rememberLauncherForActivityResult(
		ActivityResultContracts.StartActivityForResult()
	) { activityResult ->
		if (activityResult.resultCode == Activity.RESULT_OK) {
			// Only RESULT_OK is handled, so a cancelled picker sends nothing; a missing
			// "selectedOption" extra or missing data Intent still sends the event with a null
			// name.
			val optionName = activityResult.data?.getStringExtra("selectedOption")
			viewModel.onEvent(NoteEvent.GeneralContractorSelected(optionName))
		}
	}

	// Обработка launcher для генподрядчика (исполнитель)
	val gcExecutorLauncher = rememberLauncherForActivityResult(
		ActivityResultContracts.StartActivityForResult()
	) { activityResult ->
		if (activityResult.resultCode == Activity.RESULT_OK) {
			// Same contract as the organisation launcher: cancel is ignored, and a missing extra
			// gives a null executor name inside GeneralContractorExecutorSelected.
			val optionName = activityResult.data?.getStringExtra("selectedOption")
			viewModel.onEvent(NoteEvent.GeneralContractorExecutorSelected(optionName))
		}
	}

	// Keyed on the ViewModel instance, so recomposition does not restart collection; it restarts
	// only if a different ViewModel is supplied, and it is cancelled when the screen leaves
	// composition.
	LaunchedEffect(viewModel) {
		// The collector is given the toast callback, the context and both general-contractor
		// launchers, so side effects emitted by the ViewModel can act on them; launcher results
		// come back to the ViewModel as the ...Selected events above.
		viewModel.sideEffects.collect(
			NoteEditSideEffectCollector(onShowToast, context, gcContractorLauncher, gcExecutorLauncher)
		)
	}

	// NoteEditContent never touches the ViewModel directly: state goes down as uiState, and every
	// action returns through onEvent or the canRemoveAttachment predicate.
	NoteEditContent(
		uiState = state,
		onBack = onBack,
		onShowAll = onShowAll,
		onEvent = viewModel::onEvent,
		canRemoveAttachment = viewModel::canRemoveAttachment,
		onOpenFile = onOpenFile,
		onPreviewClick = onPreviewClick,
		onShowPdf = onShowPdf,
		onShowPin = onShowPin,
		onSelectNtd = onSelectNtd,
		onShowPrintableForms = onShowPrintableForms,
		modifier = modifier,
	)
}

/**
 * Собирает UI экрана создания и редактирования замечания.
 */
@Composable
fun NoteEditContent(
	// Состояние и callbacks
	uiState: NoteUiState,
	onBack: () -> Unit,
	onShowAll: (projectId: Int, note: StructureNote?, userEntity: UserEntity?, isMainPane: Boolean, canRemoveFile: Boolean) -> Unit,
	onEvent: (NoteEvent) -> Unit,
	canRemoveAttachment: (StructureNoteFile) -> Boolean,
	onOpenFile: (StructureNoteFile) -> Unit,
	onPreviewClick: (StructureNoteFile) -> Unit,
	onShowPdf: (note: StructureNote?, projectId: Int, documentId: Int, documentTitle: String?) -> Unit,
	onShowPin: (userEntity: UserEntity?, projectId: Int, note: StructureNote?) -> Unit,
	onSelectNtd: (Ntd) -> Unit,
	onShowPrintableForms: () -> Unit,
	modifier: Modifier = Modifier,
) {
	// Used to build Intents for the comments, history and inspection-sheet activities and to
	// resolve the FileProvider Uri for photos.
	val context = LocalContext.current

	// Регистрация лаунчеров для файлов и камеры
	val cameraLauncher = rememberLauncherForActivityResult(
		contract = ActivityResultContracts.PickMultipleVisualMedia(20),
		onResult = { uris ->
			if (uris.isNotEmpty()) {
				// PickMultipleVisualMedia is capped at 20 items; an empty list (for example when
				// the picker is closed without a choice) sends no event.
				onEvent(NoteEvent.AttachFiles(uris))
			}
		},
	)
	// rememberSaveable keeps the target Uri across activity recreation while the camera app is in
	// front; without it the result callback could find null and drop a photo that was actually
	// taken.
	var cameraUri by rememberSaveable { mutableStateOf<Uri?>(null) }
	// TakePicture writes into the Uri passed to launch; the callback only gets a Boolean, which is
	// why the Uri is kept separately in cameraUri.
	val takePictureLauncher = rememberLauncherForActivityResult(
		contract = ActivityResultContracts.TakePicture(),
		onResult = { success ->
			cameraUri?.let {
				// success is true only when the camera reported saving an image; the Uri is then
				// passed to the ViewModel as a string.
				if (success && it != null) {
					onEvent(NoteEvent.AttachCameraFile(it.toString()))
				}
			}
		},
	)
	// A non-null removingFile means a delete confirmation is pending; the attachment list sets it,
	// and every dialog path clears it.
	var removingFile by remember { mutableStateOf<StructureNoteFile?>(null) }
	// Copying the delegated state into a local val allows the smart cast, and the confirm lambda
	// removes exactly the file that was shown when the dialog was composed.
	val fileToRemove = removingFile
	if (fileToRemove != null) {
		AlertDialog(
			onDismissRequest = { removingFile = null },
			confirmButton = {
				TextButton(onClick = {
					onEvent(NoteEvent.RemoveFile(fileToRemove))
					removingFile = null
				}) { Text("Да") }
			},
			dismissButton = {
				TextButton(onClick = { removingFile = null }) { Text("Отмена") }
			},
			text = { Text("Удалить файл?") },
		)
	}

	// Диалоги архивирования и отклонения
	var showArchiveDialog by remember { mutableStateOf(false) }
	// Confirming only sends ConfirmArchiveNote; leaving the screen happens later, when the
	// ViewModel sets archiveCompleted (see the effect below).
	if (showArchiveDialog) {
		AlertDialog(
			onDismissRequest = { showArchiveDialog = false },
			confirmButton = {
				TextButton(onClick = {
					showArchiveDialog = false
					onEvent(NoteEvent.ConfirmArchiveNote)
				}) { Text("В архив") }
			},
			dismissButton = { TextButton(onClick = { showArchiveDialog = false }) { Text("Отмена") } },
			title = { Text("Архивирование") },
			text = { Text("Переместить замечание в архив?") },
		)
	}
	// Reject flow state: the dialog flag is set from NoteHeader's onReject, and rejectComment is
	// the text typed into the dialog.
	var showRejectDialog by remember { mutableStateOf(false) }
	var rejectComment by remember { mutableStateOf("") }
	if (showRejectDialog) {
		// NoteEvent.RejectNote(rejectComment) is built before the field is reset, so the typed
		// text is what gets sent; e.g. typing "abc" sends RejectNote("abc"), and closing with an
		// empty field sends RejectNote(""). The reset leaves the next dialog empty.
		val confirmReject = {
			onEvent(NoteEvent.RejectNote(rejectComment))
			showRejectDialog = false
			rejectComment = ""
		}
		// Закрытие диалога тоже отправляет отклонение
		AlertDialog(
			onDismissRequest = confirmReject,
			confirmButton = {
				TextButton(onClick = confirmReject) { Text("В работу") }
			},
			title = { Text("Комментарий") },
			text = {
				OutlinedTextField(
					value = rejectComment,
					onValueChange = { rejectComment = it },
					singleLine = true,
				)
			},
		)
	}

	// Reruns only when archiveCompleted changes; on true it calls onBack directly, so the commit
	// events in onBackPressed are not sent on this path.
	LaunchedEffect(uiState.uiControl.archiveCompleted) {
		if (uiState.uiControl.archiveCompleted) onBack()
	}

	// Лаунчер экрана "Лист осмотра"
	val inspectionSheetLauncher = rememberLauncherForActivityResult(
		contract = ActivityResultContracts.StartActivityForResult()
	) { result ->
		if (result.resultCode == Activity.RESULT_OK) {
			// Missing extras fall back to defaults: no "selectedList" gives an empty list and no
			// "acceptStatus" gives false; non-OK results send nothing.
			val selectedList = result.data?.getIntegerArrayListExtra("selectedList") ?: emptyList()
			val acceptStatus = result.data?.getBooleanExtra("acceptStatus", false) ?: false
			onEvent(NoteEvent.InspectionSheetResult(selectedList, acceptStatus))
		}
	}

	// Запуск InspectionSheetActivity когда ViewModel выставил событие
	val sheetRequest = uiState.uiControl.inspectionSheetRequest
	// Keyed on the request value: a new non-null request launches InspectionSheetActivity once,
	// and recompositions with the same request do not relaunch it.
	LaunchedEffect(sheetRequest) {
		sheetRequest?.let { request ->
			val intent = Intent(
				context,
				InspectionSheetActivity::class.java
			).apply {
				// All five extras are copied straight from the request the ViewModel built; the
				// activity's result returns through inspectionSheetLauncher as
				// InspectionSheetResult.
				putExtra("currentIndex", request.index)
				putExtra("currentInspectionNumber", request.number)
				putExtra("structureId", request.structureId)
				putExtra("projectId", request.projectId)
				putExtra("noteId", request.noteId)
			}
			inspectionSheetLauncher.launch(intent)
			// Sent after launch so the ViewModel can clear inspectionSheetRequest once the
			// activity has been started.
			onEvent(NoteEvent.ConsumeInspectionSheetRequest)
		}
	}

	// get data for elements
	val headerData = NoteHeaderData(
		number = uiState.content.number,
		title = uiState.content.title,
		description = uiState.content.description,
		correctiveAction = uiState.content.correctiveAction,
		state = uiState.content.state,
	)
	// Unlike headerData, this uses editTitle (the editable text) and adds the two edit
	// permissions; a null ntdTitle becomes an empty short title.
	val ntdData = DefectData(
		number = uiState.content.number,
		shortTitle = uiState.content.ntdTitle.orEmpty(),
		title = uiState.content.editTitle,
		description = uiState.content.description,
		correctiveAction = uiState.content.correctiveAction,
		state = uiState.content.state,
		canEdit = uiState.uiControl.canEdit,
		canEditCorrective = uiState.uiControl.canEditCorrectiveAction,
	)
	val entities = uiState.selection.executors
	// An executor counts as deleted only when it is a Realm-managed object that is no longer
	// valid; unmanaged instances never trigger this. Reading fields of an invalidated Realm object
	// throws, so the list is reloaded rather than rendered.
	val isDeleted = entities.any { RealmObject.isManaged(it) && !RealmObject.isValid(it) }
	// Fires when isDeleted becomes true; ReloadExecutors is sent once per false-to-true change,
	// not on every recomposition.
	LaunchedEffect(isDeleted) {
		if (isDeleted) onEvent(NoteEvent.ReloadExecutors)
	}

	// These view models for the responsible, SMR and retention blocks are rebuilt from uiState on
	// each recomposition.
	val responsibleData = uiState.toResponsibleData()
	val smrData = uiState.toSmrData()
	val retentionData = uiState.toRetentionData()

	// show picker view for date
	var showPrimaryAlert by remember { mutableStateOf(false) }

	// Shared by the system back gesture and the toolbar arrow, so both paths first commit pending
	// text and remember the title, and only then navigate away.
	val onBackPressed = {
		onEvent(NoteEvent.CommitTextFields)
		onEvent(NoteEvent.RememberLastNoteTitle)
		onBack()
	}
	// Intercepts system back while this screen is composed, routing it through onBackPressed
	// instead of plain onBack.
	BackHandler(onBack = onBackPressed)

	// isNew selects the "create" title; any existing note gets the "edit" title.
	val isCreate = uiState.uiControl.isNew
	CdsScaffold(
		title = if (!isCreate) stringResource(id = R.string.note_name_edit_title)
		else stringResource(id = R.string.note_name_create_title),
		modifier = Modifier.fillMaxSize(),
		onNavigateBack = onBackPressed,
		actions = {
			if (uiState.uiControl.showPrintableFormsAction) {
				// Each toolbar action is shown only when its uiControl flag is set; this one just
				// forwards to the printable-forms callback.
				IconButton(onClick = { onShowPrintableForms() }) {
					Icon(
						painter = painterResource(id = R.drawable.ic_prohibition_symbol),
						contentDescription = null
					)
				}
			}
			if (uiState.uiControl.showPinAction) {
				// Passes the current user, project and note as they are in state at click time.
				IconButton(onClick = { onShowPin(uiState.userEntity, uiState.projectId, uiState.note) }) {
					Icon(
						painter = painterResource(R.drawable.ic_header_pin),
						contentDescription = null
					)
				}
			}
			if (uiState.uiControl.showDocAction) {
				IconButton(onClick = {
					onShowPdf(
						uiState.note,
						uiState.projectId,
						uiState.documentId,
						uiState.documentTitle
					)
				}) {
					Icon(
						painter = painterResource(R.drawable.ic_menu_pdf_notes),
						contentDescription = null
					)
				}
			}
			if (uiState.uiControl.canChangePriority) {
				// Toggling is done by the ViewModel; the icon reflects content.isImportant after
				// the next state emission.
				IconButton(onClick = { onEvent(NoteEvent.ChangePriority) }) {
					Icon(
						painter = if (uiState.content.isImportant) painterResource(R.drawable.ic_priority_yes)
						else painterResource(R.drawable.ic_priority_no),
						contentDescription = null
					)
				}
			}
			if (uiState.uiControl.showFavoriteAction) {
				// When favourite, the icon is tinted white; Color.Unspecified leaves the
				// drawable's own colours untouched.
				IconButton(onClick = { onEvent(NoteEvent.ChangeFavorite) }) {
					Icon(
						painter = if (uiState.uiControl.isFavorite) painterResource(R.drawable.ic_menu_favorites)
						else painterResource(R.drawable.ic_header_favorites_no),
						contentDescription = null,
						tint = if (uiState.uiControl.isFavorite) Color.White else Color.Unspecified,
					)
				}
			}
			if (uiState.uiControl.showCounterpartyBadge) {
				// A plain icon with no click handler: an indicator only, shown when
				// showCounterpartyBadge is true.
				Icon(
					painter = painterResource(id = R.drawable.ic_counterparty),
					contentDescription = null,
					modifier = Modifier.padding(horizontal = 8.dp),
					tint = Color.White
				)
			}
		},
	) { paddingValues ->
		Box(modifier = Modifier.fillMaxSize()) {
		// The outer Box lets the progress indicator overlay this scrolling Column; the Column
		// applies scaffold padding and navigation-bar insets before scrolling, so content is not
		// hidden under the bars.
		Column(
			modifier = modifier
				.fillMaxWidth()
				.padding(paddingValues)
				.navigationBarsPadding()
				.verticalScroll(rememberScrollState()),
		) {
			// блок хлебных крошек
			Box(modifier = modifier.padding(horizontal = Dimens.horizontalContentPadding, vertical = Dimens.paddingVerticalItem)) {
				BreadcrumbsComponent(uiState.breadcrumbsItems)
			}

			// Вычислить доступные статусы
			val availableStatuses = buildSet<TaskStatus> {
				// Permission flags map to header statuses: open to DANGER, in work to WARNING,
				// completed to SUCCESS. E.g. only canSetStatusInWork and canSetStatusCompleted
				// true gives {WARNING, SUCCESS}; all false gives an empty set.
				if (uiState.uiControl.canSetStatusOpen) add(TaskStatus.DANGER)
				if (uiState.uiControl.canSetStatusInWork) add(TaskStatus.WARNING)
				if (uiState.uiControl.canSetStatusCompleted) add(TaskStatus.SUCCESS)
			}

			// note header view (с выпадающим списком для смены статуса)
			NoteHeader(
				headerData = headerData,
				showAcceptReject = uiState.uiControl.showAcceptReject,
				onAccept = { onEvent(NoteEvent.AcceptNote) },
				onReject = { showRejectDialog = true },
				onStatusSelected = { newStatus -> onEvent(NoteEvent.ChangeTaskStatus(newStatus)) },
				allowedStatuses = availableStatuses
			)
			// Blocks below follow a fixed order, each separated by a Spacer: defect, responsible,
			// general contractor, deadline, fine, author, attention, SMR, files, retention,
			// quality control, comments, history.
			Spacer(modifier = Modifier.height(Dimens.paddingLarge))
			// define defect in NTD view
			NoteDefectStatus(
				data = ntdData,
				lastNoteTitles = uiState.lists.lastNoteTitles,
				onSelectLastTitle = { t, d -> onEvent(NoteEvent.SelectLastNoteTitle(t, d)) },
				onEditClick = {
					uiState.content.ntdData?.let {
						// The current Ntd is stored in NtdCache before onSelectNtd is called; when
						// content.ntdData is null the edit click does nothing.
						NtdCache.put(it)
						onSelectNtd(it)
					}
				},
				onDeleteClick = { onEvent(NoteEvent.RemoveDefectDescription) },
				onTitleChanged = { onEvent(NoteEvent.ChangeTitle(it)) },
				onTitleCommitted = { onEvent(NoteEvent.CommitTitle) },
				onDescriptionChanged = { onEvent(NoteEvent.ChangeDescription(it)) },
				onDescriptionCommitted = { onEvent(NoteEvent.CommitDescription) },
				onCorrectiveActionChanged = { onEvent(NoteEvent.ChangeCorrectiveAction(it)) },
				onCorrectiveActionCommitted = { onEvent(NoteEvent.CommitCorrectiveAction) },
			)
			Spacer(modifier = Modifier.height(Dimens.paddingLarge))
			// responsible view
			NoteResponsible(
				responsibleData = responsibleData,
				canEditExecutor = uiState.uiControl.canEditExecutor,
				canEditCounterparty = uiState.uiControl.canEditCounterparty,
				showContract = uiState.uiControl.showDictionaryContract,
				showContractText = uiState.uiControl.showContractText,
				contractText = uiState.content.contractText.orEmpty(),
				modifier = modifier,
				executorUserOrganization = uiState.relations.executorUserOrganization,
				onOrgChange = { onEvent(NoteEvent.ChangeOrganization(it)) },
				onOrderChange = { onEvent(NoteEvent.ChangeOrder(it)) },
				onResponsibleChange = { onEvent(NoteEvent.ChangeResponsible(it)) },
				onOrgDropdownToggle = { onEvent(NoteEvent.ToggleOrganizationDropdown(it)) },
				onOrderDropdownToggle = { onEvent(NoteEvent.ToggleOrderDropdown(it)) },
				onExecutorDropdownToggle = { onEvent(NoteEvent.ToggleExecutorDropdown(it)) },
				onContractTextChange = { onEvent(NoteEvent.ChangeContractText(it)) },
				canEditContractText = uiState.uiControl.canEdit,
			)
			// блок генподрядчика только для Новосел
			if (uiState.uiControl.isNovosel) {
				// Shown only for isNovosel; clicks send picker requests, and the chosen names come
				// back through the general-contractor launchers in NoteEditScreen.
				Spacer(modifier = Modifier.height(Dimens.paddingLarge))
				NoteGeneralContractor(
					gcContractor = uiState.relations.generalContractorName,
					gcContractorExecutor = uiState.relations.generalContractorExecutorName,
					isEditable = uiState.uiControl.canEditGeneralContractor,
					onContractorClicked = { onEvent(NoteEvent.RequestGeneralContractorPicker) },
					onExecutorClicked = { onEvent(NoteEvent.RequestGeneralContractorExecutorPicker) },
				)
			}
			Spacer(modifier = Modifier.height(Dimens.paddingLarge))
			// deadline picker view
			NoteDateCreation(
				dateCreated = uiState.content.dateCreated,
				date = uiState.content.dateDeadline,
				onDeadlineClick = { showPrimaryAlert = true },
				enabled = uiState.uiControl.canEdit,
			)
			// Штрафы и Критичность
			Spacer(modifier = Modifier.height(Dimens.paddingLarge))
			// The same isNovosel flag hides the fine here, the work type in NoteSmr and the whole
			// retention block.
			NotePenaltyCriticality(
				hasFine = uiState.content.hasFine,
				isCritical = uiState.content.isCritical,
				canSetFineManual = uiState.uiControl.canSetFineManual,
				canRemoveCriticality = uiState.uiControl.canRemoveCriticality,
				showFine = !uiState.uiControl.isNovosel,
				onCreateFineClick = { onEvent(NoteEvent.CreateFineManual) },
				onRemoveCriticalClick = { onEvent(NoteEvent.RemoveCriticality) },
			)
			// Автор
			Spacer(modifier = Modifier.height(Dimens.paddingLarge))
			NoteAuthor(
				authorName = uiState.relations.authorName,
				authorOrg = uiState.relations.authorOrg,
			)
			// Внимание
			Spacer(modifier = Modifier.height(Dimens.paddingLarge))
			NoteAttention(
				allAuditors = uiState.lists.auditors,
				noteAuditors = uiState.selection.noteAuditors,
				canEdit = uiState.uiControl.canEditAttention,
				onEvent = onEvent,
			)
			// блок СМР
			Spacer(modifier = Modifier.height(Dimens.paddingVerticalItem))
			// canChangeDictionary != false treats null as allowed: canEdit true with null or true
			// unlocks the category, while false locks it even when canEdit is true.
			NoteSmr(
				smrData = smrData,
				hasDictionary = uiState.relations.selectedDictionaryId != null,
				canEditCategory = uiState.uiControl.canEdit && uiState.relations.canChangeDictionary != false,
				canEditWorkType = uiState.uiControl.canEditWorkType,
				showWorkType = !uiState.uiControl.isNovosel,
				onDictionaryChange = { newDictId -> onEvent(NoteEvent.ChangeDictionary(newDictId)) },
				onWorkTypeChange = { typeId, categoryId -> onEvent(NoteEvent.ChangeWorkType(typeId, categoryId)) },
				onDictionaryExpand = { expanded -> onEvent(NoteEvent.ToggleDictionaryDropdown(expanded)) },
				onWorkTypeExpand = { expanded -> onEvent(NoteEvent.ToggleWorkTypeDropdown(expanded)) },
			)
			// attachment view (с кнопкой "Показать все")
			Spacer(modifier = Modifier.height(Dimens.paddingVerticalItem))
			// take(3) keeps the first three entries in list order, while totalCount passes the
			// full size; e.g. 5 files shows 3 with a count of 5. Adding needs both
			// canCreateApplication and isFileUploadEnabled. For a photo, the file and FileProvider
			// Uri (authority packageName + ".provider") are created first, and the Uri is stored
			// in cameraUri before launch so the result callback can read it.
			val filesLastThree = uiState.lists.noteFiles.take(3)
			NoteAttachments(
				files = filesLastThree,
				totalCount = uiState.lists.noteFiles.size,
				canAddFiles = uiState.uiControl.canCreateApplication && uiState.uiControl.isFileUploadEnabled,
				canRemoveFile = canRemoveAttachment,
				onAddFromGallery = {
					cameraLauncher.launch(
						PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
					)
				},
				onTakePhoto = {
					val photoFile = createFileForPhoto(context)
					val photoUri = FileProvider.getUriForFile(context, context.packageName + ".provider", photoFile)
					cameraUri = photoUri
					takePictureLauncher.launch(photoUri)
				},
				onClick = { onPreviewClick(it) },
				onDownloadFile = { onEvent(NoteEvent.DownloadFile(it)) },
				onDownloadAll = { onEvent(NoteEvent.DownloadAllFiles) },
				onRemoveFile = { removingFile = it },
				onShowAll = {
					onShowAll(
						uiState.projectId,
						uiState.note,
						uiState.userEntity,
						uiState.uiControl.isMainPane,
						uiState.uiControl.canRemoveFile
					)
				},
			)

			// сроки хранения — не для Новосел
			Spacer(modifier = Modifier.height(Dimens.paddingVerticalItem))
			// Retention is skipped for isNovosel, but the Spacer above it is still added.
			if (!uiState.uiControl.isNovosel) {
				NoteRetention(
					data = retentionData,
					canEdit = uiState.uiControl.canEditRetention,
					onUnitChange = { onEvent(NoteEvent.ChangeRetentionUnit(it)) },
					onCountChange = { onEvent(NoteEvent.ChangeRetentionCount(it)) },
					onStatusChange = { onEvent(NoteEvent.ChangeRetentionStatus(it)) },
					onUnitExpand = { expanded -> onEvent(NoteEvent.ToggleRetentionUnitDropdown(expanded)) },
					onStatusExpand = { expanded -> onEvent(NoteEvent.ToggleRetentionStatusDropdown(expanded)) },
					showStatus = uiState.uiControl.showRetentionStatus,
				)
			}

			// Контроль качества
			if (uiState.uiControl.showQualityControlBlock) {
				Spacer(modifier = Modifier.height(Dimens.paddingVerticalItem))
				// Field edits go out as separate Change events; saving is requested explicitly
				// through onScheduleSave, and onCreateSheet leads to the inspectionSheetRequest
				// handled above.
				NoteQualityControl(
					index = uiState.content.inspectionIndex,
					number = uiState.content.inspectionNumber,
					location = uiState.content.inspectionLocation,
					canEdit = uiState.uiControl.canEditQualityControl,
					onIndexChange = { onEvent(NoteEvent.ChangeInspectionIndex(it)) },
					onNumberChange = { onEvent(NoteEvent.ChangeInspectionNumber(it)) },
					onLocationChange = { onEvent(NoteEvent.ChangeInspectionLocation(it)) },
					onScheduleSave = { onEvent(NoteEvent.ScheduleSave) },
					onCreateSheet = { onEvent(NoteEvent.CreateInspectionSheet) },
				)
			}

			// блок комментариев (последние 3 + кнопка "Показать все" → NoteCommentsActivity)
			Spacer(modifier = Modifier.height(Dimens.paddingVerticalItem))
			// Same preview pattern as attachments: the first three comments plus the full count.
			// Show all starts NoteCommentsActivity directly with projectId and noteId instead of
			// using a callback.
			val commentsLastThree = uiState.lists.noteComments.take(3)
			NoteComments(
				comments = commentsLastThree,
				totalCount = uiState.lists.noteComments.size,
				draft = uiState.uiControl.commentDraft,
				canAddComment = uiState.uiControl.canAddComment,
				isSending = uiState.uiControl.isSendingComment,
				onDraftChange = { onEvent(NoteEvent.ChangeCommentDraft(it)) },
				onSend = { onEvent(NoteEvent.SendComment) },
				onShowAll = {
					val intent = Intent(context, NoteCommentsActivity::class.java).apply {
						putExtra("projectId", uiState.projectId)
						putExtra("noteId", uiState.noteId)
					}
					context.startActivity(intent)
				},
			)

			// блок истории, резмещен ниже комментариев (последние 3 + кнопка "Показать все" → NoteHistoryActivity)
			Spacer(modifier = Modifier.height(Dimens.paddingVerticalItem))
			// History previews the first three entries; its archive action only opens the
			// confirmation dialog, and the actual archive is sent from there.
			val historyLastThree = uiState.lists.noteHistory.take(3)
			NoteHistory(
				history = historyLastThree,
				totalCount = uiState.lists.noteHistory.size,
				canArchive = uiState.uiControl.canArchiveNote,
				isArchiving = uiState.uiControl.isArchiving,
				onShowAll = {
					val intent = Intent(context, NoteHistoryActivity::class.java).apply {
						putExtra("projectId", uiState.projectId)
						putExtra("noteId", uiState.noteId)
					}
					context.startActivity(intent)
				},
				onArchive = { showArchiveDialog = true },
			)
		}

		// Оверлей загрузки поверх экрана
		if (uiState.isLoading) {
			// Drawn after the Column inside the same Box, so it sits on top of the content; top
			// padding places it just under the app bar.
			LinearProgressIndicator(
				modifier = Modifier
					.fillMaxWidth()
					.align(Alignment.TopCenter)
					.padding(top = paddingValues.calculateTopPadding()),
				color = MaterialTheme.colorScheme.primary,
				trackColor = MaterialTheme.colorScheme.surfaceVariant,
			)
		}
		}

		// Placed outside the scrolling Box so scrolling does not affect it; a null deadline opens
		// the picker with no initial date, and onDismiss is the only place here that clears
		// showPrimaryAlert.
		if (showPrimaryAlert) {
			DeadlineDatePickerDialog(
				initialDateMillis = uiState.content.dateDeadline?.time,
				onDateSelected = { onEvent(NoteEvent.ChangeDeadlineDate(it)) },
				onDismiss = { showPrimaryAlert = false },
			)
		}
	}
}

/**
 * Создаёт временный файл для снимка с камеры.
 */
@Throws(IOException::class)
fun createFileForPhoto(context: Context): File {
	// The prefix is "IMG_CDS" + local timestamp (yyyyMMdd_HHmmss in the default locale) + "_";
	// createTempFile appends unique digits, giving names like IMG_CDS<timestamp>_<digits>.jpg, so
	// two photos in the same second do not collide.
	val imageName = "IMG_CDS" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date()) + "_"

	// Creates an empty file in the app-specific external Pictures directory; if
	// getExternalFilesDir returns null, File.createTempFile falls back to the default temp
	// directory. Creation failures surface as IOException.
	val image = File.createTempFile(
		imageName,
		".jpg",
		context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
	)

	// The returned file is empty until the camera writes into it through the FileProvider Uri;
	// nothing here deletes it afterwards.
	return image
}
