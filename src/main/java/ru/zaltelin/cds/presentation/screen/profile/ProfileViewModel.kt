/*
 * Drives the profile screen: it loads the current client, fills ProfileUiState, and then loads the
 * organization list. It turns user events into state changes or one-off side effects such as
 * snackbars and picker launches. Saving first validates the form, then builds an
 * EditableUserProfile from the current state. A picked photo is uploaded straight away, but the
 * returned id reaches the server only with the next save. Stored phone numbers are split into a
 * country plus a formatted national part, and later edits are reformatted with the same grouping
 * rules.
 */
package ru.zaltelin.cds.presentation.screen.profile

import android.net.Uri
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.zaltelin.cds.domain.model.profile.EditableUserProfile
import ru.zaltelin.cds.domain.usecase.account.GetClientUseCase
import ru.zaltelin.cds.domain.usecase.account.UploadFileUseCase
import ru.zaltelin.cds.domain.usecase.client.SaveClientUseCase
import ru.zaltelin.cds.domain.usecase.organization.GetOrganizationsUseCase
import ru.zaltelin.cds.presentation.screen.auth.registration.Country
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.repositories.UploadFile
import ru.zaltelin.cds.utils.StringProvider
import ru.zaltelin.cds.utils.getErrorFieldRequired
import ru.zaltelin.cds.utils.getErrorLoadingProfile
import ru.zaltelin.cds.utils.getErrorSavingProfile

class ProfileViewModel(
    private val getClientUseCase: GetClientUseCase,
    private val getOrganizationsUseCase: GetOrganizationsUseCase,
    private val saveClientUseCase: SaveClientUseCase,
    private val uploadFileUseCase: UploadFileUseCase,
    private val stringProvider: StringProvider,
) : BaseViewModel<ProfileUiState, ProfileSideEffect>() {

    /**
     * Holds the state the screen renders; it starts from ProfileUiState defaults and is changed
     * only through updateState.
     */
    override val _uiState = MutableStateFlow(ProfileUiState())

    init {
        // The profile is requested as soon as the view model is created, so the screen never has
        // to ask for it.
        loadData()
    }

    private fun loadData() {
        viewModelScope.launch {
            execute { getClientUseCase() }
                .onSuccess { client ->
                    val (code, phone) = parsePhoneNumber(client.phone)

                    updateState {
                        // A null middle name becomes an empty string so the text field always has
                        // text. The image id is the last path segment of the avatar URL, or null
                        // when there is no avatar.
                        it.copy(
                            false,
                            lastName = client.lastName,
                            firstName = client.firstName,
                            middleName = client.middleName ?: "",
                            email = client.email,
                            photoUri = client.avatar,
                            selectedOrganizationId = client.selectedOrganization,
                            phoneNumber = phone,
                            selectedCountry = code,
                            imageId = client.avatar?.let { Uri.parse(it).lastPathSegment },
                        )
                    }

                    // Organizations are requested only after the client loads, so a failed client
                    // load leaves the organization list empty.
                    loadOrganizations()
                }
                .onFailure { error ->
                    sendEffect(
                        ProfileSideEffect.ShowSnackbar(
                            error.message ?: getErrorLoadingProfile(stringProvider)
                        )
                    )
                }
        }
    }

    private fun loadOrganizations() {
        viewModelScope.launch {
            execute { getOrganizationsUseCase() }
                .onSuccess { organizations ->
                    updateState {
                        it.copy(
                            availableOrganizations = organizations.map {
                                OrganizationItem(
                                    id = it.id ?: "",
                                    name = it.name
                                )
                            })
                    }
                }.onFailure { error ->
                    // Показываем ошибку загрузки организаций
                    sendEffect(
                        ProfileSideEffect.ShowSnackbar(
                            error.message ?: getErrorLoadingProfile(stringProvider)
                        )
                    )
                }
        }
    }

    fun onEvent(event: ProfileEvent) {
        when (event) {
            is ProfileEvent.LastNameChanged -> updateState {
                it.copy(
                    lastName = event.value,
                    lastNameError = if (event.value.isBlank()) getErrorFieldRequired(stringProvider) else null
                )
            }

            is ProfileEvent.FirstNameChanged -> updateState {
                it.copy(
                    firstName = event.value,
                    firstNameError = if (event.value.isBlank()) getErrorFieldRequired(stringProvider) else null
                )
            }

            is ProfileEvent.MiddleNameChanged -> updateState { it.copy(middleName = event.value) }
            is ProfileEvent.PhoneChanged -> updateState { it.copy(phoneNumber = event.value, phoneError = null) }
            is ProfileEvent.OrganizationSelected -> updateState { it.copy(selectedOrganizationId = event.organizationId) }
            ProfileEvent.SaveClicked -> {
                // validateForm also writes all field errors into the state, so a failed check
                // shows them without starting a save.
                if (validateForm()) {
                    saveProfile()
                }
            }

            ProfileEvent.ChangePhotoClicked -> {
                // Lets the screen offer both sources; its choice comes back as PickImageFromCamera
                // or PickImageFromGallery, which map to the picker effects below.
                sendEffect(
                    ProfileSideEffect.PickImageSource(
                        listOf(
                            ImageSource.CAMERA,
                            ImageSource.GALLERY
                        )
                    )
                )
            }

            ProfileEvent.CameraPermissionDenied -> {
                sendEffect(
                    ProfileSideEffect.ShowSnackbar(
                        "Разрешите доступ к камере"
                    )
                )
            }

            is ProfileEvent.ImageSelected -> {
                uploadImage(event.value)
            }

            ProfileEvent.PickImageFromCamera -> {
                sendEffect(ProfileSideEffect.LaunchCameraPicker)
            }

            ProfileEvent.PickImageFromGallery -> {
                sendEffect(ProfileSideEffect.LaunchGalleryPicker)
            }

            is ProfileEvent.PhotoLoadFailed -> {
                sendEffect(
                    ProfileSideEffect.ShowSnackbar(event.error)
                )
            }

            is ProfileEvent.CountrySelected -> {
                // Сохраняем только цифры (без кода страны)
                val digits = uiState.value.phoneNumber.text
                    .filter { it.isDigit() }

                // Форматируем под новую страну
                val formatted = formatPhoneNumber(
                    digits,
                    event.country,
                )

                // Worked example: the text "(912) 345-67-89" gives the digits 9123456789.
                // Switching to Belarus keeps the first nine digits and shows "(91) 234-56-78".
                updateState {
                    it.copy(
                        selectedCountry = event.country,
                        phoneNumber = TextFieldValue(formatted),
                        phoneError = null,
                    )
                }
            }
        }
    }

    /**
     * Reads one snapshot of the state and checks every field, even after one has failed, so all
     * errors appear together. It writes them in a single update and returns true only if none is
     * set.
     */
    private fun validateForm(): Boolean {
        val state = _uiState.value

        var isValid = true

        val lastNameError = if (state.lastName.isBlank()) {
            isValid = false
            getErrorFieldRequired(stringProvider)
        } else null

        val firstNameError = if (state.firstName.isBlank()) {
            isValid = false
            getErrorFieldRequired(stringProvider)
        } else null

        val phoneNumberError = state.phoneNumber.text
            .filter { it.isDigit() }
            .let { number ->
                when {
                    // The string holds only digits here, so being blank means no digits were
                    // typed.
                    number.isBlank() -> getErrorFieldRequired(stringProvider)
                    // The digit count must match the selected country exactly; for example, nine
                    // digits with a country that expects ten gives this error.
                    number.length != state.selectedCountry.expectedDigits -> "Неверный формат номера"
                    else -> null
                }
            }
            ?.let { error ->
                isValid = false
                error
            }

        updateState {
            it.copy(
                lastNameError = lastNameError,
                firstNameError = firstNameError,
                phoneError = phoneNumberError,
            )
        }

        return isValid
    }

    private fun saveProfile() {
        viewModelScope.launch {
            // Both the success and failure branches reset isLoading, so the flag never stays set
            // after a request finishes.
            updateState { it.copy(isLoading = true) }

            // The full number comes from the state property that joins the country and the
            // national part, and is read once before the request.
            val fullPhoneNumber = _uiState.value.fullPhoneNumber

            execute {
                // The arguments are positional, so their order must match EditableUserProfile's
                // constructor: first name, last name, middle name, phone, organization, image id.
                val newClient = EditableUserProfile(
                    _uiState.value.firstName,
                    _uiState.value.lastName,
                    _uiState.value.middleName,
                    fullPhoneNumber,
                    _uiState.value.selectedOrganizationId,
                    _uiState.value.imageId
                )
                saveClientUseCase(newClient)
            }.onSuccess { client ->
                updateState { it.copy(isLoading = false) }
                // The client returned by the save is not read; the state keeps the values the user
                // entered.
                sendEffect(ProfileSideEffect.ShowSuccessSave)
                // Можно обновить модель и сохранить в локальное хранилище.
            }.onFailure { error ->
                updateState { it.copy(isLoading = false) }
                sendEffect(
                    ProfileSideEffect.ShowSnackbar(
                        error.message ?: getErrorSavingProfile(stringProvider)
                    )
                )
            }
        }
    }

    private fun uploadImage(uploadFile: UploadFile) {
        viewModelScope.launch {
            execute {
                uploadFileUseCase(uploadFile)
            }.onSuccess { result ->
                updateState {
                    // The preview is only shown on screen, while the id is what saveProfile sends,
                    // so the new photo is not stored on the profile until Save succeeds.
                    it.copy(
                        photoUri = result.preview,
                        imageId = result.id,
                    )
                }

            }.onFailure { error ->
                sendEffect(
                    ProfileSideEffect.ShowSnackbar(
                        error.message ?: "Ошибка"
                    )
                )
            }
        }
    }

    @Suppress("SameParameterValue")
    private fun parsePhoneNumber(
        fullNumber: String?
    ): Pair<Country, TextFieldValue> {

        // A missing or blank number falls back to Russia with an empty field.
        if (fullNumber.isNullOrBlank()) {
            return Country.Russia to TextFieldValue()
        }

        // Keeps digits only, so spaces, brackets, dashes and a plus sign are all dropped before
        // matching the country.
        val clean = fullNumber.replace(Regex("[^\\d]"), "")

        val country = Country.countries.firstOrNull {
            // The first character of each country code is dropped before comparing, so codes are
            // expected to carry a one-character prefix. The first country in list order whose code
            // digits start the number wins, and Russia is the fallback.
            clean.startsWith(it.code.substring(1))
        } ?: Country.Russia

        // If the fallback was used and the digits do not start with its code, nothing is removed
        // and the whole string is formatted.
        val pureNumber = clean.removePrefix(
            country.code.substring(1)
        )

        val formatted = formatPhoneNumber(
            pureNumber,
            country,
        )

        return country to TextFieldValue(formatted)
    }

    private fun formatPhoneNumber(
        input: String,
        country: Country,
    ): String {
        // Non-digits are filtered again because the country-change path passes raw text from the
        // field.
        val digits = input.filter { it.isDigit() }

        return when (country) {
            is Country.Russia, is Country.Kazakhstan -> {
                buildString {
                    // Russia and Kazakhstan take up to ten digits grouped 3-3-2-2, and extra
                    // digits are dropped. Each group is added only when digits reach it, so
                    // partial input formats partially: "91234" becomes "(912) 34" and "9123456789"
                    // becomes "(912) 345-67-89".
                    val num = digits.take(10)
                    if (num.isNotEmpty()) {
                        append("(")
                        append(num.take(3))
                        if (num.length > 3) {
                            append(") ")
                            append(num.substring(3).take(3))
                            if (num.length > 6) {
                                append("-")
                                append(num.substring(6).take(2))
                                if (num.length > 8) {
                                    append("-")
                                    append(num.substring(8).take(2))
                                }
                            }
                        }
                    }
                }
            }

            is Country.Belarus -> {
                buildString {
                    // Belarus takes up to nine digits grouped 2-3-2-2; for example, "912345678"
                    // becomes "(91) 234-56-78" and "9123" becomes "(91) 23".
                    val num = digits.take(9)
                    if (num.isNotEmpty()) {
                        append("(")
                        append(num.take(2))
                        if (num.length > 2) {
                            append(") ")
                            append(num.substring(2).take(3))
                            if (num.length > 5) {
                                append("-")
                                append(num.substring(5).take(2))
                                if (num.length > 7) {
                                    append("-")
                                    append(num.substring(7).take(2))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
