/*
 * Closed set of user actions the add-organization screen can report: four data classes each carry
 * one field's new text, while the objects are payload-free clicks and focus changes, so a when
 * over them can be exhaustive.
 */
package ru.zaltelin.cds.presentation.screen.addorganization

sealed class AddOrganizationEvent {
    /**
     * Сеттеры
     */
    data class NameChanged(val value: String) : AddOrganizationEvent()

    data class InnChanged(val value: String) : AddOrganizationEvent()

    data class DirectorChanged(val value: String) : AddOrganizationEvent()

    data class AdditionalInfoChanged(val value: String) : AddOrganizationEvent()

    /**
     * Действия
     */
    data object AddClicked : AddOrganizationEvent()

    data object CancelClicked : AddOrganizationEvent()

    /**
     * Focus events come in gained/lost pairs, and only for the INN and name fields.
     */
    object InnFocusGained : AddOrganizationEvent()

    object InnFocusLost : AddOrganizationEvent()

    object OrgNameFocusGained : AddOrganizationEvent()

    object OrgNameFocusLost : AddOrganizationEvent()

    object DisconnectClicked : AddOrganizationEvent()
}
