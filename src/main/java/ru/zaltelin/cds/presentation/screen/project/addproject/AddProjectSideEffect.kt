/*
 * Side effects for the add-project screen: navigation back, a snackbar, back with a message, and
 * launching the camera or gallery picker.
 */
package ru.zaltelin.cds.presentation.screen.project.addproject

import ru.zaltelin.cds.presentation.UISideEffects

sealed interface AddProjectSideEffect : UISideEffects {
    object NavigateBack : AddProjectSideEffect
    data class ShowSnackbar(val message: String) : AddProjectSideEffect
    data class BackAndUpdate(val message: String) : AddProjectSideEffect
    object LaunchCameraPicker : AddProjectSideEffect
    object LaunchGalleryPicker : AddProjectSideEffect
}
