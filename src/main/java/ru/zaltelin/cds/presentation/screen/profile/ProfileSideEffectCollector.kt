/*
 * Carries out each profile side effect as it is collected, by showing snackbars, notifying the
 * caller of a save, opening the source dialog, or launching the camera or gallery picker. For the
 * camera, the target Uri is written into shared state before launching, since that launcher only
 * returns a Boolean.
 */
package ru.zaltelin.cds.presentation.screen.profile

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.flow.FlowCollector

internal class ProfileSideEffectCollector(
    private val snackbarHostState: SnackbarHostState,
    private val onProfileUpdated: () -> Unit,
    private val galleryLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val context: Context,
    private val cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val cameraImageUri: MutableState<Uri?>,
    private val showSourceDialog: MutableState<Boolean>,
) : FlowCollector<ProfileSideEffect> {
    override suspend fun emit(value: ProfileSideEffect) {
        when (value) {
            is ProfileSideEffect.ShowSnackbar ->
                snackbarHostState.showSnackbar(value.message)
            // onProfileUpdated runs first because showSnackbar suspends until the snackbar is
            // dismissed.
            ProfileSideEffect.ShowSuccessSave -> {
                onProfileUpdated()
                snackbarHostState.showSnackbar("Профиль успешно сохранен")
            }
            is ProfileSideEffect.PickImageSource -> showSourceDialog.value = true
            ProfileSideEffect.LaunchCameraPicker -> {
                // Timestamped names give each capture its own file under filesDir.
                val file =
                    File(context.filesDir, "photo_${System.currentTimeMillis()}.jpg").apply {
                        parentFile?.mkdirs()
                    }
                // getUriForFile throws IllegalArgumentException unless a FileProvider with this
                // authority shares the filesDir path.
                val uri =
                    FileProvider.getUriForFile(
                        context,
                        "${context.packageName}.provider",
                        file,
                    )
                cameraImageUri.value = uri
                cameraLauncher.launch(uri)
            }
            ProfileSideEffect.LaunchGalleryPicker -> galleryLauncher.launch("image/*")
        }
    }
}
