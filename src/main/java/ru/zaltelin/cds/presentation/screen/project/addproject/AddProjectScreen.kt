/*
 * Renders the form for creating or editing a project, driven by AddProjectViewModel: the screen
 * collects its uiState and passes field edits, focus changes and button presses to
 * viewModel.onEvent as AddProjectEvent values. The view model answers through sideEffects, which
 * the screen turns into navigation, snackbars or launching the gallery or camera pickers; a picked
 * image is converted with toUploadFile and sent back as ImageSelected. The camera path runs in a
 * fixed order: source dialog, then a permission check or request, then PickImageFromCamera, then a
 * LaunchCameraPicker effect that creates a temp file, stores its FileProvider URI in imageUri and
 * starts TakePicture, whose success reads that stored URI. AddProjectContent holds no state of its
 * own, while DatePickerField keeps its own dialog flag and picker state.
 */
package ru.zaltelin.cds.presentation.screen.project.addproject

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.File
import coil.compose.AsyncImage
import org.koin.compose.viewmodel.koinViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.R
import ru.zaltelin.cds.presentation.handleFocusEvents
import ru.zaltelin.cds.presentation.components.CdsScaffold
import ru.zaltelin.cds.presentation.components.MonstrOutlinedButton
import ru.zaltelin.cds.presentation.components.MonstrPrimaryButton
import ru.zaltelin.cds.presentation.components.MonstrTextField
import ru.zaltelin.cds.presentation.components.OrganizationEmployeeDropdown
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

/**
 * Keeps everything that needs a Context or an activity-result launcher inside the composable; the
 * view model only decides when a picker opens, by emitting a side effect.
 */
@Composable
fun AddProjectScreen(
    onNavigateBack: () -> Unit,
    onBackAndUpdate: () -> Unit,
    viewModel: AddProjectViewModel = koinViewModel(),
    snackbarHostState: SnackbarHostState,
) {
    // Each new state emission recomposes the screen, and the whole form below reads from this
    // snapshot.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current

    // Held in rememberSaveable so the camera target survives recreation between launch and result.
    val imageUri = rememberSaveable { mutableStateOf<Uri?>(null) }

    // Plain remember, unlike imageUri, so this flag resets to false on configuration change and an
    // open source dialog closes after rotation.
    var showImageSourceDialog by remember { mutableStateOf(false) }

    // A grant sends the same event as the already-granted branch in onCamera, so both paths reach
    // LaunchCameraPicker the same way; a denial is reported to the view model to handle.
    val permissionLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestPermission(),
            onResult = { isGranted ->
                if (isGranted) {
                    viewModel.onEvent(AddProjectEvent.PickImageFromCamera)
                } else {
                    viewModel.onEvent(AddProjectEvent.CameraPermissionDenied)
                }
            },
        )

    // GetContent yields null when the user backs out of the picker; then no event is sent and the
    // state keeps whatever image it already had.
    val galleryLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.GetContent(),
            onResult = { uri ->
                if (uri != null) {
                    val file = uri.toUploadFile(context)
                    viewModel.onEvent(AddProjectEvent.ImageSelected(file))
                }
            },
        )

    // TakePicture reports only a success flag and writes the photo to the URI given at launch, so
    // the result is read back from imageUri rather than from the callback.
    val cameraLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.TakePicture(),
            onResult = { success ->
                if (success) {
                    // The let skips the case where no URI was stored before the camera was
                    // launched.
                    imageUri.value?.let { uri ->
                        val file = uri.toUploadFile(context)
                        viewModel.onEvent(AddProjectEvent.ImageSelected(file))
                    }
                }
            },
        )

    // Keyed on Unit, so collection starts once when the screen enters composition, is not
    // restarted by recomposition and stops when the screen leaves.
    LaunchedEffect(Unit) {
        // Effects are handled one at a time, and showSnackbar suspends until the snackbar is
        // dismissed or times out, so later effects wait behind a visible snackbar.
        viewModel.sideEffects.collect { effect ->
            when (effect) {
                is AddProjectSideEffect.NavigateBack -> onNavigateBack()

                is AddProjectSideEffect.ShowSnackbar ->
                    snackbarHostState.showSnackbar(effect.message)

                is AddProjectSideEffect.BackAndUpdate -> {
                    // Navigating back removes this screen and cancels the collecting coroutine;
                    // running showSnackbar under NonCancellable keeps that cancellation from
                    // dropping the message, which then shows on the host state passed in by the
                    // caller.
                    onBackAndUpdate()
                    withContext(NonCancellable) { snackbarHostState.showSnackbar(effect.message) }
                }

                is AddProjectSideEffect.LaunchGalleryPicker -> {
                    // The MIME filter limits the system picker to image types.
                    galleryLauncher.launch("image/*")
                }

                is AddProjectSideEffect.LaunchCameraPicker -> {
                    // The camera permission was checked before PickImageFromCamera was sent.
                    val tempFile = File.createTempFile("project_photo_", ".jpg", context.cacheDir)
                    // The authority must match a FileProvider declared as packageName plus
                    // ".provider" whose paths cover cacheDir; otherwise getUriForFile throws. Each
                    // launch creates a new file named project_photo_ plus a random part plus .jpg.
                    val fileUri =
                        FileProvider.getUriForFile(
                            context,
                            "${context.packageName}.provider",
                            tempFile,
                        )
                    // Stored before launching so the result callback can find the target, even if
                    // the activity was recreated while the camera was open.
                    imageUri.value = fileUri
                    cameraLauncher.launch(fileUri)
                }
            }
        }
    }

    // Every dialog callback clears the flag first, so the dialog closes whichever option is
    // chosen.
    if (showImageSourceDialog) {
        ImageSourceDialog(
            onGallery = {
                showImageSourceDialog = false
                viewModel.onEvent(AddProjectEvent.PickImageFromGallery)
            },
            onCamera = {
                showImageSourceDialog = false
                if (ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.CAMERA,
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    // Permission already held, so the request step is skipped.
                    viewModel.onEvent(AddProjectEvent.PickImageFromCamera)
                } else {
                    permissionLauncher.launch(Manifest.permission.CAMERA)
                }
            },
            onDismiss = { showImageSourceDialog = false },
        )
    }

    // The toolbar back arrow calls onNavigateBack directly, while the Cancel button goes through
    // the view model as CancelClicked.
    CdsScaffold(
        title = uiState.title,
        onNavigateBack = onNavigateBack,
    ) { innerPadding ->
        Box(
            modifier = Modifier.fillMaxSize().padding(innerPadding),
            contentAlignment = Alignment.TopStart,
        ) {
            // imePadding comes before verticalScroll so the scrollable area shrinks above the
            // keyboard; the padding after the scroll is applied inside the scrolled content.
            AddProjectContent(
                uiState = uiState,
                onEvent = viewModel::onEvent,
                onImagePickerClick = { showImageSourceDialog = true },
                modifier =
                    Modifier
                        .imePadding()
                        .verticalScroll(rememberScrollState())
                        .padding(
                            horizontal = Dimens.paddingHorizontalContent,
                            vertical = Dimens.verticalContentPadding,
                        ),
            )
        }
    }
}

/**
 * Reads only uiState and reports changes through onEvent; opening the image source dialog is a
 * separate callback because that dialog's flag lives in AddProjectScreen, not in the state.
 */
@Composable
fun AddProjectContent(
    uiState: AddProjectUiState,
    onEvent: (AddProjectEvent) -> Unit,
    onImagePickerClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Required field, marked by a red asterisk; the error appears whenever nameError is
        // non-null, and the focus gained and lost events let the view model choose when to
        // validate.
        MonstrTextField(
            annotatedLabel =
                buildAnnotatedString {
                    append(stringResource(R.string.add_project_name_label))
                    withStyle(style = SpanStyle(color = Color.Red)) {
                        append(" *")
                    }
                },
            value = uiState.name,
            placeholder = stringResource(R.string.add_project_name_placeholder),
            onValueChange = { onEvent(AddProjectEvent.NameChanged(it)) },
            isError = uiState.nameError != null,
            errorMessage = uiState.nameErrorText(),
            modifier =
                Modifier.handleFocusEvents(
                    onFocusGained = { onEvent(AddProjectEvent.NameFocusGained) },
                    onFocusLost = { onEvent(AddProjectEvent.NameFocusLost) },
                ),
            maxLength = 256,
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both fields hand back dates as dd.MM.yyyy strings built by DatePickerField; only the
            // start date can show an error, as the end date always passes isError false and no
            // error text.
            DatePickerField(
                label = stringResource(R.string.add_project_start_date_label),
                value = uiState.startDate,
                placeholder = stringResource(R.string.add_project_start_date_placeholder),
                onDateSelected = { onEvent(AddProjectEvent.StartDateChanged(it)) },
                isError = uiState.startDateError != null,
                errorText = uiState.startDateErrorText(),
                modifier = Modifier.weight(1f),
            )
            DatePickerField(
                label = stringResource(R.string.add_project_end_date_label),
                value = uiState.endDate,
                placeholder = stringResource(R.string.add_project_start_date_placeholder),
                onDateSelected = { onEvent(AddProjectEvent.EndDateChanged(it)) },
                isError = false,
                errorText = null,
                modifier = Modifier.weight(1f),
            )
        }
        MonstrTextField(
            label = stringResource(R.string.add_project_address_label),
            value = uiState.address,
            placeholder = stringResource(R.string.add_project_address_placeholder),
            onValueChange = { onEvent(AddProjectEvent.AddressChanged(it)) },
        )
        // The responsible person name is nullable in state and shows as an empty field when null;
        // whatever is typed is sent as is.
        MonstrTextField(
            label = stringResource(R.string.add_project_responsible_label),
            value = uiState.responsiblePersonName ?: "",
            placeholder = stringResource(R.string.add_project_responsible_placeholder),
            onValueChange = { onEvent(AddProjectEvent.ResponsiblePersonChanged(it)) },
        )
        // The dropdown's expanded flag lives in uiState, so opening and closing it goes through
        // the view model like any other edit.
        OrganizationEmployeeDropdown(
            organizations = uiState.organizations,
            selectedOrganization = uiState.selectedOrganization,
            expanded = uiState.isOrganizationDropdownExpanded,
            onExpandChange = { onEvent(AddProjectEvent.OrganizationDropdownExpandedChanged(it)) },
            onOrganizationSelected = { onEvent(AddProjectEvent.OrganizationSelected(it)) },
            annotatedLabel =
                buildAnnotatedString {
                    append(stringResource(R.string.add_project_organization_label))
                    withStyle(style = SpanStyle(color = Color.Red)) {
                        append(" *")
                    }
                },
            placeholder = stringResource(R.string.add_project_organization_placeholder),
        )
        // Required, and follows the same error and focus pattern as the name field.
        MonstrTextField(
            annotatedLabel =
                buildAnnotatedString {
                    append(stringResource(R.string.add_project_code_label))
                    withStyle(style = SpanStyle(color = Color.Red)) {
                        append(" *")
                    }
                },
            value = uiState.projectCode,
            placeholder = stringResource(R.string.add_project_code_placeholder),
            onValueChange = { onEvent(AddProjectEvent.ProjectCodeChanged(it)) },
            isError = uiState.projectCodeError != null,
            errorMessage = uiState.projectCodeErrorText(),
            modifier =
                Modifier.handleFocusEvents(
                    onFocusGained = { onEvent(AddProjectEvent.ProjectCodeFocusGained) },
                    onFocusLost = { onEvent(AddProjectEvent.ProjectCodeFocusLost) },
                ),
        )
        MonstrTextField(
            label = stringResource(R.string.add_project_description_label),
            value = uiState.description,
            placeholder = stringResource(R.string.add_project_description_placeholder),
            onValueChange = { onEvent(AddProjectEvent.DescriptionChanged(it)) },
        )
        // Last text field in the form, so the keyboard action is Done instead of moving on.
        MonstrTextField(
            label = stringResource(R.string.add_project_cadastral_label),
            value = uiState.cadastralNumber,
            placeholder = stringResource(R.string.add_project_cadastral_placeholder),
            onValueChange = { onEvent(AddProjectEvent.CadastralNumberChanged(it)) },
            imeAction = ImeAction.Done,
        )
        // The preview takes the string URI from uiState, not the local camera Uri, so a new image
        // appears only after the view model updates state. The edit-mode test is a
        // case-insensitive substring match, so rewording that caption changes which prompt the
        // picker shows.
        ImagePickerBlock(
            imageUri = uiState.imageUri,
            // Edit mode is detected from the positive button caption
            isEditMode = uiState.positiveButton.contains("редакт", ignoreCase = true),
            onClick = onImagePickerClick,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            MonstrOutlinedButton(
                text = stringResource(R.string.add_project_button_cancel),
                onClick = { onEvent(AddProjectEvent.CancelClicked) },
                icon = Icons.Default.Close,
                modifier = Modifier.weight(1f),
            )
            // Enabled only while isFormValid() holds; the same AddClicked event is sent whatever
            // caption the button shows.
            MonstrPrimaryButton(
                text = uiState.positiveButton,
                enabled = uiState.isFormValid(),
                icon = Icons.Default.Check,
                modifier = Modifier.weight(1f),
                onClick = { onEvent(AddProjectEvent.AddClicked) },
            )
        }
    }
}

/**
 * Shows a date as a read-only text field; tapping the field or its calendar icon opens a dialog,
 * and confirming a selection reports it as text.
 */
@Composable
fun DatePickerField(
    label: String,
    value: String,
    placeholder: String,
    isError: Boolean,
    errorText: String?,
    onDateSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    var showPicker by remember { mutableStateOf(false) }
    // Created with no initial selection and not seeded from value, so the first opening shows
    // nothing selected and later openings show the last date picked here, whatever value currently
    // holds.
    val datePickerState = rememberDatePickerState()

    if (showPicker) {
        // Confirm formats the picked day with a UTC time zone because the picker reports midnight
        // UTC; in the device zone, a zone behind UTC would show the previous day. With nothing
        // selected, confirm just closes the dialog.
        DatePickerDialog(
            onDismissRequest = { showPicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        datePickerState.selectedDateMillis?.let { millis ->
                            val formatted =
                                SimpleDateFormat(
                                    "dd.MM.yyyy",
                                    Locale.getDefault(),
                                ).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))
                            onDateSelected(formatted)
                        }
                        showPicker = false
                    },
                ) { }
            },
            dismissButton = {
                TextButton(onClick = { showPicker = false }) { }
            },
        ) {
            DatePicker(state = datePickerState)
        }
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = label,
            modifier = Modifier.padding(bottom = 4.dp),
            color = Palette.darkBlue,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelLarge,
        )
        // readOnly with an empty onValueChange, so the text changes only through the picker;
        // supportingText is null when there is no error text, so no supporting slot is shown.
        OutlinedTextField(
            value = value,
            onValueChange = {},
            modifier = Modifier.fillMaxWidth().clickable { showPicker = true },
            readOnly = true,
            placeholder = {
                Text(
                    text = placeholder,
                    style = MaterialTheme.typography.bodyMedium,
                )
            },
            trailingIcon = {
                Icon(
                    painter = painterResource(id = R.drawable.calendar),
                    contentDescription = null,
                    modifier = Modifier.clickable { showPicker = true },
                )
            },
            supportingText =
                if (errorText != null) {
                    { Text(text = errorText) }
                } else {
                    null
                },
            isError = isError,
            singleLine = true,
            maxLines = 1,
            shape = RoundedCornerShape(8.dp),
        )
    }
}

/**
 * Shows a 60 dp thumbnail only when imageUri is non-null, loaded by Coil from the string, next to
 * a bordered row that starts image selection.
 */
@Composable
fun ImagePickerBlock(
    imageUri: String?,
    isEditMode: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(8.dp)
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier.fillMaxWidth(),
    ) {
        if (imageUri != null) {
            AsyncImage(
                model = imageUri,
                contentDescription = null,
                modifier =
                    Modifier
                        .size(60.dp)
                        .clip(RoundedCornerShape(4.dp)),
                contentScale = ContentScale.Crop,
            )
        }

        // clip comes before clickable so the ripple stays inside the rounded border, and the whole
        // row, icon and text together, is the tap target.
        Row(
            modifier =
                modifier
                    .fillMaxWidth()
                    .clip(shape)
                    .border(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.outline,
                        shape = shape,
                    )
                    .clickable { onClick() }
                    .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_image_placeholder),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
            // The upload prompt appears only when there is no image and the form is not in edit
            // mode; for example, edit mode without an image still shows the edit prompt.
            Text(
                text =
                    if (imageUri == null && !isEditMode) {
                        stringResource(R.string.add_project_image_picker_upload)
                    } else {
                        stringResource(R.string.add_project_image_picker_edit)
                    },
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * Gallery sits in the confirm slot and camera in the dismiss slot; tapping outside calls only
 * onDismiss, and AddProjectScreen clears its flag in all three callbacks.
 */
@Composable
fun ImageSourceDialog(
    onGallery: () -> Unit,
    onCamera: () -> Unit,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onGallery) { Text(stringResource(R.string.file_dialog_select)) }
        },
        dismissButton = {
            TextButton(onClick = onCamera) { Text(stringResource(R.string.file_dialog_from_camera)) }
        },
        title = { },
        text = { },
    )
}
