/*
 * Immutable state for the profile editing screen. It holds loading and error flags, the form
 * fields, the organization choice and per-field validation messages. Derived properties resolve
 * the selected organization's name and build the full phone number. withLoading and withError
 * return copies that change only one flag.
 */
package ru.zaltelin.cds.presentation.screen.profile

import androidx.compose.ui.text.input.TextFieldValue
import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.presentation.screen.auth.registration.Country

data class ProfileUiState(
    override val isLoading: Boolean = false,
    override val error: StateError? = null,

    val photoUri: String? = null,
    val lastName: String = "",
    val firstName: String = "",
    val middleName: String = "",
    val phoneNumber: TextFieldValue = TextFieldValue(),
    val selectedCountry: Country = Country.countries.first(),

    val email: String = "",

    val availableOrganizations: List<OrganizationItem> = emptyList(),
    val selectedOrganizationId: String? = null,

    val isSaving: Boolean = false,
    val isEditMode: Boolean = true,

    // Ошибки валидации
    val lastNameError: String? = null,
    val firstNameError: String? = null,
    val phoneError: String? = null,
    val imageId: String? = null,
) : LoadableState, ErrorableState {

    /**
     * Empty when no id is selected or the id matches no organization in the list.
     */
    val selectedOrganization: String
        get() = availableOrganizations.find { it.id == selectedOrganizationId }?.name ?: ""

    val fullPhoneNumber: String
        get() {
            // Keeps only digits, so formatting is dropped; for example, text "(912) 345-67" yields
            // "91234567", which is then prefixed with the selected country's code.
            val digits = phoneNumber.text.filter { it.isDigit() }
            // With no digits the result is empty rather than a bare country code.
            return if (digits.isNotEmpty()) "${selectedCountry.code}$digits" else ""
        }

    /**
     * The phone text itself is not checked here, only phoneError; email is not checked at all.
     */
    fun isFormValid(): Boolean {
        return lastName.isNotBlank() &&
                firstName.isNotBlank() &&
                phoneError == null &&
                lastNameError == null &&
                firstNameError == null
    }

    override fun withLoading(isLoading: Boolean): ProfileUiState {
        return copy(isLoading = isLoading)
    }

    override fun withError(error: StateError): ProfileUiState {
        return copy(error = error)
    }
}
