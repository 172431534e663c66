/*
 * Describes every user action the add-project form can report, from field edits and focus changes
 * to image picking, organization choice and the final buttons. Edit events carry the new value as
 * a payload, while the remaining signals are singletons with no data.
 */
package ru.zaltelin.cds.presentation.screen.project.addproject

import ru.zaltelin.cds.domain.model.organization.OrganizationUi
import ru.zaltelin.cds.repositories.UploadFile

/**
 * Because the class is sealed, a when expression over it needs no else branch. Adding a subclass
 * makes such expressions stop compiling until they handle the new case.
 */
sealed class AddProjectEvent {
    data class NameChanged(val value: String) : AddProjectEvent()
    data class CadastralNumberChanged(val value: String) : AddProjectEvent()
    data class ProjectCodeChanged(val value: String) : AddProjectEvent()
    data class DescriptionChanged(val value: String) : AddProjectEvent()

    data class StartDateChanged(val value: String) : AddProjectEvent()
    /**
     * Payload-free signals are singletons, so every use is the same instance and equality checks
     * compare identity.
     */
    object StartDateFocusGained : AddProjectEvent()
    object StartDateFocusLost : AddProjectEvent()
    data class EndDateChanged(val value: String) : AddProjectEvent()

    data class AddressChanged(val value: String) : AddProjectEvent()
    data class ResponsiblePersonChanged(val value: String) : AddProjectEvent()
    object ProjectCodeFocusGained : AddProjectEvent()
    object ProjectCodeFocusLost : AddProjectEvent()
    object NameFocusGained : AddProjectEvent()
    object NameFocusLost : AddProjectEvent()

    data class ImageSelected(val uploadFile: UploadFile) : AddProjectEvent()
    /**
     * A data object gets a toString that prints just its name, unlike the plain objects here.
     */
    data object PickImageFromGallery : AddProjectEvent()
    data object PickImageFromCamera : AddProjectEvent()
    object CameraPermissionDenied : AddProjectEvent()

    data class OrganizationSelected(val organization: OrganizationUi) : AddProjectEvent()
    data class OrganizationDropdownExpandedChanged(val isExpanded: Boolean) : AddProjectEvent()

    data object AddClicked : AddProjectEvent()
    data object CancelClicked : AddProjectEvent()
}
