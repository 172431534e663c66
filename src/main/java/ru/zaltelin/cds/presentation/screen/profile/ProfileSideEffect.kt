/*
 * Lists the one-time profile screen events: a snackbar text, a save confirmation, and the
 * image-source choice and camera or gallery launches.
 */
package ru.zaltelin.cds.presentation.screen.profile

import ru.zaltelin.cds.presentation.UISideEffects

sealed interface ProfileSideEffect : UISideEffects {
  data class ShowSnackbar(
    val message: String,
  ) : ProfileSideEffect

  data object ShowSuccessSave : ProfileSideEffect

  data class PickImageSource(
    val sources: List<ImageSource>,
  ) : ProfileSideEffect

  data object LaunchCameraPicker : ProfileSideEffect

  data object LaunchGalleryPicker : ProfileSideEffect
}
