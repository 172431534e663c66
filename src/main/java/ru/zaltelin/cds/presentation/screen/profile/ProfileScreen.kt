/*
 * Renders an editable profile form driven by ProfileViewModel. The form holds a photo picker,
 * name, phone and e-mail fields, an organization dropdown and a save button, and every user action
 * becomes a ProfileEvent sent through viewModel.onEvent. Choosing an image goes round a loop:
 * tapping the photo opens a source dialog, the dialog sends a pick event or first asks for camera
 * permission, and the view model's side effects are consumed by ProfileSideEffectCollector. That
 * collector is handed the gallery and camera launchers, the camera URI holder and the dialog flag
 * declared here. Launcher results return to the view model as ImageSelected, carrying a file built
 * by toUploadFile.
 */
package ru.zaltelin.cds.presentation.screen.profile

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import coil.compose.AsyncImage
import coil.request.ImageRequest
import org.koin.compose.viewmodel.koinViewModel
import ru.zaltelin.cds.presentation.components.CdsScaffold
import ru.zaltelin.cds.presentation.components.MonstrPrimaryButton
import ru.zaltelin.cds.presentation.components.MonstrTextField
import ru.zaltelin.cds.presentation.screen.auth.registration.components.PhoneInputField
import ru.zaltelin.cds.presentation.screen.project.addproject.ImageSourceDialog
import ru.zaltelin.cds.presentation.screen.project.addproject.toUploadFile
import ru.zaltelin.cds.themes.Palette
import java.io.File

@Composable
fun ProfileScreen(
    snackbarHostState: SnackbarHostState,
    onOpenDrawer: () -> Unit,
    onProfileUpdated: () -> Unit,
    viewModel: ProfileViewModel = koinViewModel()
) {
    // collectAsState recomposes the screen on each new ProfileUiState the view model emits, and
    // every field below reads from this one snapshot rather than keeping its own copy.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // rememberSaveable keeps the camera output URI through activity recreation, which can happen
    // while the camera app is in front. With plain remember the holder would come back null, and
    // the TakePicture callback would drop the photo.
    val cameraImageUri = rememberSaveable { mutableStateOf<Uri?>(null) }
    // The flag is kept as a MutableState object, not only as a delegated var, so the same instance
    // can be passed to the collector; showSourceDialog on the next line reads and writes it. Plain
    // remember means the dialog closes after recreation.
    val sourceDialog = remember { mutableStateOf(false) }
    var showSourceDialog by sourceDialog

    // A grant sends the same event as the already-granted branch in the dialog, so both paths end
    // in the LaunchCameraPicker side effect.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            viewModel.onEvent(ProfileEvent.PickImageFromCamera)
        } else {
            // A denial is only reported to the view model; this composable shows nothing for it
            // itself.
            viewModel.onEvent(ProfileEvent.CameraPermissionDenied)
        }
    }

    // GetContent hands back null when the user backs out of the picker, and the let below then
    // skips, so no event is sent.
    val galleryLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri ->
        uri?.let {
            // The content URI is turned into an upload file right in the result callback, using
            // the composition's context.
            val file = it.toUploadFile(context)
            viewModel.onEvent(ProfileEvent.ImageSelected(file))
        }
    }

    // TakePicture writes into the URI given at launch and reports only a Boolean. The location
    // therefore comes from cameraImageUri, which has to be filled before this launcher starts.
    val cameraLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { success ->
        if (success) {
            // If the holder is still null, a successful capture is ignored because there is no
            // file to read.
            cameraImageUri.value?.let { uri ->
                val file = uri.toUploadFile(context)
                viewModel.onEvent(ProfileEvent.ImageSelected(file))
            }
        }
    }

    // Keyed on Unit, collection starts once when the screen enters composition and is cancelled
    // when it leaves. The collector keeps the launchers and context captured on that first pass.
    LaunchedEffect(Unit) {
        viewModel.sideEffects.collect(
            ProfileSideEffectCollector(
                snackbarHostState = snackbarHostState,
                onProfileUpdated = onProfileUpdated,
                galleryLauncher = galleryLauncher,
                context = context,
                cameraLauncher = cameraLauncher,
                cameraImageUri = cameraImageUri,
                showSourceDialog = sourceDialog,
            )
        )
    }

    // The dialog only records the chosen source and closes itself; it never opens a picker
    // directly, so every pick goes through the view model.
    if (showSourceDialog) {
        ImageSourceDialog(
            onGallery = {
                showSourceDialog = false
                viewModel.onEvent(ProfileEvent.PickImageFromGallery)
            },
            onCamera = {
                showSourceDialog = false
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    // When the permission is already granted, this sends the same event a later
                    // grant would, skipping the system prompt.
                    viewModel.onEvent(ProfileEvent.PickImageFromCamera)
                } else {
                    // Otherwise the system prompt runs, and its answer arrives in
                    // permissionLauncher's callback.
                    permissionLauncher.launch(Manifest.permission.CAMERA)
                }
            },
            onDismiss = { showSourceDialog = false }
        )
    }

    // The Column inside is scrollable and ime-padded, so the lower fields and the save button stay
    // reachable while the keyboard is open.
    CdsScaffold(
        title = "Профиль",
        onOpenDrawer = onOpenDrawer
    ) { paddingValues ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState())
                .imePadding()
        ) {
            // Both the avatar and the "change photo" link only set the dialog flag; the picked
            // image reaches uiState.photoUri only after the view model handles ImageSelected.
            ProfilePhotoSection(
                photoUri = uiState.photoUri,
                onChangePhotoClick = { showSourceDialog = true }
            )

            Spacer(Modifier.height(24.dp))

            Text(
                text = "ОСНОВНАЯ ИНФОРМАЦИЯ",
                style = MaterialTheme.typography.titleMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            Spacer(Modifier.height(16.dp))

            // The red asterisk marks a required field. The error text and red state appear
            // whenever uiState.lastNameError is non-null, so validation is decided entirely by the
            // view model.
            MonstrTextField(
                annotatedLabel = buildAnnotatedString {
                    append("Фамилия")
                    withStyle(SpanStyle(color = Color.Red)) { append(" *") }
                },
                value = uiState.lastName,
                placeholder = "Введите фамилию",
                onValueChange = { viewModel.onEvent(ProfileEvent.LastNameChanged(it)) },
                isError = uiState.lastNameError != null,
                errorMessage = uiState.lastNameError
            )
            Spacer(Modifier.height(16.dp))

            MonstrTextField(
                annotatedLabel = buildAnnotatedString {
                    append("Имя")
                    withStyle(SpanStyle(color = Color.Red)) { append(" *") }
                },
                value = uiState.firstName,
                placeholder = "Введите имя",
                onValueChange = { viewModel.onEvent(ProfileEvent.FirstNameChanged(it)) },
                isError = uiState.firstNameError != null,
                errorMessage = uiState.firstNameError
            )
            Spacer(Modifier.height(16.dp))

            // The middle name has no error binding, so nothing the view model validates is shown
            // for it.
            MonstrTextField(
                label = "Отчество",
                value = uiState.middleName,
                placeholder = "Введите отчество",
                onValueChange = { viewModel.onEvent(ProfileEvent.MiddleNameChanged(it)) }
            )
            Spacer(Modifier.height(16.dp))

            // Of the form's inputs, only the phone field is disabled while a save is in progress.
            // Country changes go out as a separate event from the number itself.
            PhoneInputField(
                value = uiState.phoneNumber,
                selectedCountry = uiState.selectedCountry,
                onValueChange = { viewModel.onEvent(ProfileEvent.PhoneChanged(it)) },
                onCountrySelected = { viewModel.onEvent(ProfileEvent.CountrySelected(it)) },
                isError = uiState.phoneError != null,
                errorMessage = uiState.phoneError,
                enabled = !uiState.isSaving,
                imeAction = ImeAction.Next
            )
            Spacer(Modifier.height(16.dp))

            // E-mail is shown but can't be edited: the field is disabled and its change handler
            // drops input, so uiState.email only changes from the view model side.
            MonstrTextField(
                annotatedLabel = buildAnnotatedString {
                    append("E-mail")
                    withStyle(SpanStyle(color = Color.Red)) { append(" *") }
                },
                value = uiState.email,
                placeholder = "email@example.com",
                onValueChange = { },
                enabled = false
            )
            Spacer(Modifier.height(16.dp))

            // isShowBackgroung keeps its default of false, so the section is drawn on white.
            OrganizationSelectorSection(uiState, onOrganizationSelected = {
                viewModel.onEvent(ProfileEvent.OrganizationSelected(it))
            })

            Spacer(Modifier.height(32.dp))

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            ) {
                // The button is active only when isFormValid() holds and no save is running, which
                // blocks a second SaveClicked while the first is still in flight.
                MonstrPrimaryButton(
                    text = "СОХРАНИТЬ",
                    modifier = Modifier.fillMaxWidth(),
                    enabled = uiState.isFormValid() && !uiState.isSaving,
                    onClick = { viewModel.onEvent(ProfileEvent.SaveClicked) }
                )
            }
            Spacer(
                Modifier
                    .height(24.dp)
            )

        }
    }
}

/**
 * Shows a 120 dp circular avatar: the image at photoUri when present, otherwise a person icon.
 * Both the circle and the text link below call onChangePhotoClick.
 */
@Composable
private fun ProfilePhotoSection(
    photoUri: String?,
    onChangePhotoClick: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "ИЗОБРАЖЕНИЕ",
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )

        Spacer(Modifier.height(16.dp))

        // clip comes before background, border and clickable, so the fill and the touch ripple
        // both follow the circle instead of the square bounds.
        Box(
            modifier = Modifier
                .size(120.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .border(
                    2.dp,
                    MaterialTheme.colorScheme.primary.copy(alpha = 0.3f),
                    CircleShape
                )
                .clickable(onClick = onChangePhotoClick),
            contentAlignment = Alignment.Center
        ) {
            if (photoUri != null) {
                // Coil loads the URI string with a crossfade, and Crop scales the picture to cover
                // the whole circle, cutting off the overflow rather than leaving gaps.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(photoUri)
                        .crossfade(true)
                        .build(),
                    contentDescription = "Фото профиля",
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            } else {
                Icon(
                    imageVector = Icons.Default.Person,
                    contentDescription = "Заглушка фото",
                    modifier = Modifier.size(64.dp),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }

        Spacer(Modifier.height(12.dp))

        Text(
            text = "Сменить фото",
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.primary,
            modifier = Modifier.clickable(onClick = onChangePhotoClick)
        )
    }
}

/**
 * Dropdown that picks an organization id from uiState.availableOrganizations, or null for none,
 * and reports it through onOrganizationSelected. The open or closed state stays local to this
 * composable.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun OrganizationSelectorSection(
    uiState: ProfileUiState,
    onOrganizationSelected: (String?) -> Unit,
    isShowBackgroung: Boolean = false
) {
    // Local, unsaved state: the menu starts closed on every new composition of this section and
    // after recreation.
    var expanded by remember { mutableStateOf(false) }

    val colorScheme = MaterialTheme.colorScheme

    // With the flag set, the background is surfaceVariant at 30% alpha; otherwise it is plain
    // white.
    val bgColor = if(isShowBackgroung) {
        MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f)
    } else Color.White

    Column(
        Modifier
            .fillMaxWidth()
            .background(bgColor)
            .padding(vertical = 12.dp)
    ) {
        Text(
            "Организация",
            style = MaterialTheme.typography.labelLarge,
            modifier = Modifier.padding(bottom = 8.dp),
            color = Palette.darkBlue
        )

        ExposedDropdownMenuBox(
            expanded = expanded,
            onExpandedChange = { expanded = it },
            modifier = Modifier.fillMaxWidth()
        ) {
            // The field only displays uiState.selectedOrganization and can't be typed into.
            // menuAnchor attaches the dropdown's position to it, and a new value arrives only
            // through the menu items below.
            OutlinedTextField(
                value = uiState.selectedOrganization,
                onValueChange = {},
                modifier = Modifier
                    .menuAnchor()
                    .fillMaxWidth(),
                enabled = false,
                readOnly = true,
                placeholder = { Text("Выберите организацию") },
                trailingIcon = {
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)
                },
                colors = OutlinedTextFieldDefaults.colors()
            )


            ExposedDropdownMenu(
                expanded = expanded,
                onDismissRequest = { expanded = false },
                modifier = Modifier
                    .background(colorScheme.surface)
                    .border(
                        1.dp,
                        colorScheme.outlineVariant,
                        RoundedCornerShape(8.dp)
                    )
            ) {
                // With an empty list, a single informational item appears that only closes the
                // menu and never calls onOrganizationSelected.
                if (uiState.availableOrganizations.isEmpty()) {
                    androidx.compose.material3.DropdownMenuItem(
                        text = { Text("Нет доступных организаций") },
                        onClick = { expanded = false }
                    )
                } else {
                    // The "not selected" item sends null, which clears the choice; it is shown in
                    // bold while selectedOrganizationId is null.
                    androidx.compose.material3.DropdownMenuItem(
                        text = {
                            Text(
                                "Не выбрано",
                                fontWeight = if (uiState.selectedOrganizationId == null) FontWeight.Bold else FontWeight.Normal
                            )
                        },
                        onClick = {
                            onOrganizationSelected(null)
                            expanded = false
                        }
                    )

                    // Each item sends the organization's id, not its name, and is bold when that
                    // id equals selectedOrganizationId. Example: with ids "a" and "b" and "b"
                    // selected, only the second item is bold and "not selected" is normal.
                    uiState.availableOrganizations.forEach { org ->
                        androidx.compose.material3.DropdownMenuItem(
                            text = {
                                Text(
                                    org.name,
                                    fontWeight = if (org.id == uiState.selectedOrganizationId) FontWeight.Bold else FontWeight.Normal
                                )
                            },
                            onClick = {
                                onOrganizationSelected(org.id)
                                expanded = false
                            }
                        )
                    }
                }
            }
        }
    }
}
