/*
 * Sealed set of actions and results sent to the profile screen's handler: name, phone and country
 * edits, organization choice, the photo flow from choosing a source through permission denial,
 * selection or load failure, and saving. A when over it can list every case without an else
 * branch.
 */
package ru.zaltelin.cds.presentation.screen.profile

import androidx.compose.ui.text.input.TextFieldValue
import ru.zaltelin.cds.presentation.screen.auth.registration.Country
import ru.zaltelin.cds.repositories.UploadFile

sealed class ProfileEvent {
    data class FirstNameChanged(val value: String) : ProfileEvent()
    data class LastNameChanged(val value: String) : ProfileEvent()
    data class MiddleNameChanged(val value: String) : ProfileEvent()
    data class PhoneChanged(val value: TextFieldValue) : ProfileEvent()
    data class CountrySelected(val country: Country) : ProfileEvent()

    /**
     * The id is nullable, so this event can carry no organization.
     */
    data class OrganizationSelected(val organizationId: String?) : ProfileEvent()

    data object ChangePhotoClicked : ProfileEvent()
    data object PickImageFromCamera : ProfileEvent()
    data object PickImageFromGallery : ProfileEvent()
    data class ImageSelected(val value: UploadFile) : ProfileEvent()
    data object CameraPermissionDenied : ProfileEvent()
    /**
     * Carries the failure as text rather than as an exception.
     */
    data class PhotoLoadFailed(val error: String) : ProfileEvent()

    data object SaveClicked : ProfileEvent()
}
