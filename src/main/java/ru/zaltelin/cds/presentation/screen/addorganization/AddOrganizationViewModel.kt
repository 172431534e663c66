/*
 * Backs a screen that either creates an organization or, when the saved-state argument
 * "organizationId" is present, edits an existing one. Whether that id is present is fixed at
 * construction and selects the title, the button label, the edit flag and which use case each
 * click reaches. On start it fills the form from the cached organization and, separately, records
 * the cached client's id for a later disconnect request. Field edits, focus changes and clicks all
 * arrive through onEvent, which either updates the state flow or starts a coroutine. Every use
 * case call goes through execute, and its result becomes a back-and-refresh effect or a snackbar
 * effect.
 */
package ru.zaltelin.cds.presentation.screen.addorganization

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.zaltelin.cds.domain.model.organization.Organization
import ru.zaltelin.cds.domain.usecase.client.GetCachedClientUseCase
import ru.zaltelin.cds.domain.usecase.organization.AddOrganizationUseCase
import ru.zaltelin.cds.domain.usecase.organization.DeleteOrganizationUseCase
import ru.zaltelin.cds.domain.usecase.organization.DisconnectOrganizationUseCase
import ru.zaltelin.cds.domain.usecase.organization.EditOrganizationUseCase
import ru.zaltelin.cds.domain.usecase.organization.GetOrganizationFromCacheUseCase
import ru.zaltelin.cds.domain.validation.validateInn
import ru.zaltelin.cds.domain.validation.validateName
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.utils.StringProvider
import ru.zaltelin.cds.utils.getAddButtonOrganization
import ru.zaltelin.cds.utils.getAddOrganization
import ru.zaltelin.cds.utils.getEditButtonOrganization
import ru.zaltelin.cds.utils.getEditOrganization

class AddOrganizationViewModel(
    savedStateHandle: SavedStateHandle,
    private val addOrganizationUseCase: AddOrganizationUseCase,
    private val cachedClientUseCase: GetCachedClientUseCase,
    private val getOrganizationFromCacheUseCase: GetOrganizationFromCacheUseCase,
    private val editOrganizationUseCase: EditOrganizationUseCase,
    private val deleteOrganizationUseCase: DeleteOrganizationUseCase,
    private val disconnectFromOrganizationUseCase: DisconnectOrganizationUseCase,
    private val stringProvider: StringProvider
) : BaseViewModel<AddOrganizationUiState, AddOrganizationSideEffect>() {

    /**
     * Id of the cached client, set asynchronously by loadData. It stays null if that load fails or
     * returns no client, and only disconnectOrganization reads it.
     */
    private var userId: String? = null

    companion object {
        /**
         * Passed as the type argument of the disconnect use case.
         */
        const val TYPE_REJECTION = "rejection"
    }

    override val _uiState = MutableStateFlow(AddOrganizationUiState())

    /**
     * Null means create mode and any non-null value means edit mode. It is read once, so the mode
     * cannot change for the life of this view model.
     */
    private val organizationId = savedStateHandle.get<String>("organizationId")

    init {
        updateState { state ->
            state.copy(
                title = if (organizationId != null) getEditOrganization(stringProvider)
                    else getAddOrganization(stringProvider),
                positiveButton = if (organizationId != null) getEditButtonOrganization(stringProvider)
                else getAddButtonOrganization(stringProvider),
                isEdit = organizationId != null
            )
        }

        // Runs after the mode-dependent labels are set. In create mode it returns at once, and the
        // form keeps its default state.
        loadData()
    }

    private fun loadData() {
        if (organizationId == null) return

        // The organization load and the client load run as two separate coroutines. They may
        // finish in either order, and a failure of one does not stop the other.
        viewModelScope.launch {
            // A null organization on success still clears loading and fills every field with an
            // empty string. isOwner is true only when readonly is exactly false, so a null
            // readonly counts as not owner.
            execute { getOrganizationFromCacheUseCase.invoke(organizationId) }
                .onSuccess { organization ->
                    updateState { state ->
                        state.copy(
                            isLoading = false,
                            name = organization?.name.orEmpty(),
                            inn = organization?.inn.orEmpty(),
                            manager = organization?.headOfOrganization.orEmpty(),
                            additionalInfo = organization?.extraInfo.orEmpty(),
                            isOwner = organization?.readonly == false
                        )
                    }
                }
                .onFailure {
                    // Uses a fixed fallback text when the throwable carries no message.
                    sendEffect(AddOrganizationSideEffect.ShowSnackbar(it.message ?: "Ошибка авторизации"))
                }
        }

        viewModelScope.launch {
            // Its result only feeds userId; the form fields do not depend on it.
            execute { cachedClientUseCase.invoke() }
                .onSuccess { user ->
                    userId = user?.id
                }
                .onFailure {
                    sendEffect(AddOrganizationSideEffect.ShowSnackbar(it.message ?: "Ошибка авторизации"))
                }
        }
    }

    fun onEvent(event: AddOrganizationEvent) {
        // Typing into name or INN clears that field's error, so a stale message disappears until
        // the next focus loss revalidates it.
        when (event) {
            is AddOrganizationEvent.NameChanged -> updateState { it.copy(name = event.value, nameError = null) }
            is AddOrganizationEvent.InnChanged -> updateState { it.copy(inn = event.value, innError = null) }
            is AddOrganizationEvent.DirectorChanged -> updateState { it.copy(manager = event.value) }
            is AddOrganizationEvent.AdditionalInfoChanged -> updateState { it.copy(additionalInfo = event.value) }

            // The WasFocused flags are set once and never cleared, so validation on focus loss
            // only starts after the user has entered the field at least once.
            AddOrganizationEvent.InnFocusGained -> updateState { it.copy(innWasFocused = true) }
            AddOrganizationEvent.OrgNameFocusGained -> updateState { it.copy(nameWasFocused = true) }
            // For example, a focus-lost event that arrives before any focus-gained leaves innError
            // untouched. After a focus-gained, the same event stores whatever validateInn returns
            // for the current text.
            AddOrganizationEvent.InnFocusLost -> updateState {
                if (!it.innWasFocused) it else it.copy(innError = validateInn(it.inn))
            }
            AddOrganizationEvent.OrgNameFocusLost -> updateState {
                if (!it.nameWasFocused) it else it.copy(nameError = validateName(it.name))
            }
            // In edit mode Cancel deletes the organization instead of only leaving. In create mode
            // it just emits NavigateBack.
            AddOrganizationEvent.CancelClicked -> if(organizationId != null) deleteOrganization() else sendEffect(AddOrganizationSideEffect.NavigateBack)
            AddOrganizationEvent.AddClicked -> validateAndSave()
            // Ignored in create mode, where there is no organization to disconnect from.
            AddOrganizationEvent.DisconnectClicked -> if(organizationId != null) disconnectOrganization()
        }
    }

    private fun disconnectOrganization() {
        viewModelScope.launch {
            // Repeats the caller's null check and gives the call a non-null id.
            val id = organizationId ?: return@launch
            // Until the cached-client load in loadData has set userId, the disconnect use case
            // is not called and an error is shown instead.
            val currentUserId = userId ?: run {
                sendEffect(AddOrganizationSideEffect.ShowSnackbar("Ошибка авторизации"))
                return@launch
            }
            execute {
                disconnectFromOrganizationUseCase.invoke(
                    id = id,
                    employee = currentUserId,
                    type = TYPE_REJECTION
                )
            }.onSuccess {
                // On success the screen is told to go back and refresh, with a confirmation text.
                sendEffect(AddOrganizationSideEffect.BackAndUpdate("Запрос успешно создан"))
            }.onFailure { e ->
                sendEffect(AddOrganizationSideEffect.ShowSnackbar(e.message ?: "Ошибка подключения"))
            }
        }
    }

    private fun validateAndSave() {
        // Chooses the edit path when an id was passed and the create path otherwise. It does not
        // itself call validateInn or validateName.
        if (organizationId != null) {
            saveOrganization()
            return
        }
        addOrganization()
    }

    private fun deleteOrganization() {
        if (organizationId == null) return

        viewModelScope.launch {
            execute { deleteOrganizationUseCase.invoke(organizationId) }
                .onSuccess {
                    sendEffect(AddOrganizationSideEffect.BackAndUpdate("Организация удалена"))
                }
                .onFailure {
                    // Of the handlers in this class, only the delete failure path clears the
                    // loading flag explicitly.
                    setLoading(false)
                    sendEffect(AddOrganizationSideEffect.ShowSnackbar(it.message ?: "Ошибка авторизации"))
                }
        }
    }

    private fun saveOrganization() {
        if (organizationId == null) return

        viewModelScope.launch {
            execute {
                // The organization is built from the state value at the moment execute runs this
                // block. Only inn, head, name and extra info are set from the form.
                val organization = Organization(
                    inn = _uiState.value.inn,
                    headOfOrganization = _uiState.value.manager,
                    name = _uiState.value.name,
                    extraInfo = _uiState.value.additionalInfo
                )

                editOrganizationUseCase.invoke(
                    organization = organization,
                    organizationId = organizationId
                )
            }
                .onSuccess {
                    sendEffect(AddOrganizationSideEffect.BackAndUpdate("Организация обновлена"))
                }
                .onFailure {
                    sendEffect(AddOrganizationSideEffect.ShowSnackbar(it.message ?: "Ошибка авторизации"))
                }
        }
    }

    private fun addOrganization() {
        viewModelScope.launch {
            execute {
                // Uses the same field mapping as saveOrganization, but the result goes to the add
                // use case with no id.
                val organization = Organization(
                    inn = _uiState.value.inn,
                    headOfOrganization = _uiState.value.manager,
                    name = _uiState.value.name,
                    extraInfo = _uiState.value.additionalInfo
                )

                addOrganizationUseCase.invoke(organization)
            }
                .onSuccess {
                    sendEffect(AddOrganizationSideEffect.BackAndUpdate("Организация добавлена"))
                }
                .onFailure {
                    // The fallback text here differs from the default used by the other handlers
                    // when the throwable has no message.
                    sendEffect(AddOrganizationSideEffect.ShowSnackbar(it.message ?: "Ошибка"))
                }
        }
    }
}
