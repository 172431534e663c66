/*
 * Immutable snapshot of the add-organization form, holding field text, per-field validation
 * errors, focus flags and mode flags. Every change goes through copy, including the withLoading
 * and withError overrides required by LoadableState and ErrorableState. Error messages are derived
 * on demand from the FieldError values.
 */
package ru.zaltelin.cds.presentation.screen.addorganization

import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.presentation.screen.FieldError

data class AddOrganizationUiState(
    override val isLoading: Boolean = false,
    override val error: StateError? = null,

    val isEditMode : Boolean = false,
    val name: String = "",
    val inn: String = "",
    val manager: String = "",
    val additionalInfo : String = "",
    val title : String = "",
    val positiveButton :String = "",

    val nameError: FieldError? = null,
    val innError: FieldError? = null,

    val nameWasFocused: Boolean = false,
    val innWasFocused: Boolean = false,

    val isSaving: Boolean = false,
    val isEdit: Boolean = false,

    val isOwner: Boolean = false
) : LoadableState, ErrorableState {

    /**
     * Only FieldError.Empty yields a message; any other FieldError, or null, gives null, so no
     * text is shown.
     */
    fun nameErrorText(): String? =
        when (nameError) {
            FieldError.Empty -> "Введите название организации"
            else -> null
        }

    /**
     * Maps the four INN-specific FieldError values to messages; FieldError.Empty is not matched
     * here and gives null.
     */
    fun innErrorText(): String? =
        when (innError) {
            FieldError.InnEmpty -> "Введите ИНН"
            FieldError.InnOnlyNumbers -> "ИНН должен состоять только из цифр"
            FieldError.InnLength -> "Номер ИНН должен состоять из 10 цифр или 12 цифр"
            FieldError.InnInvalidFormat -> "Неверный ИНН"
            else -> null
        }

    /**
     * Computed on each read, not stored. Blank text fails even with no error set: for example,
     * name "  " with nameError null gives false.
     */
    val isFormValid: Boolean
        get() = name.isNotBlank() && inn.isNotBlank() && nameError == null && innError == null

    override fun withLoading(isLoading: Boolean): AddOrganizationUiState =
        copy(isLoading = isLoading)

    override fun withError(error: StateError): AddOrganizationUiState =
        copy(error = error)
}
