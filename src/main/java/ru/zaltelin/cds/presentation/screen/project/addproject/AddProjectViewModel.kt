/*
 * ViewModel behind a form that either creates a project or edits an existing one, depending on
 * whether a "projectId" navigation argument is present. On construction it reads its navigation
 * arguments. It loads the organization list only when an "employeeId" argument exists, and in edit
 * mode it also loads the project; both results are merged into one AddProjectUiState. User input
 * arrives through onEvent, which edits the state, validates fields when they lose focus, uploads
 * images or emits side effects. Saving goes through validateAndSave, which validates the name and
 * code, then passes a Project built from the current state to the add or edit use case.
 */
package ru.zaltelin.cds.presentation.screen.project.addproject

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.zaltelin.cds.domain.model.account.Project
import ru.zaltelin.cds.domain.model.organization.OrganizationUi
import ru.zaltelin.cds.domain.usecase.account.AddProjectUseCase
import ru.zaltelin.cds.domain.usecase.account.EditProjectUseCase
import ru.zaltelin.cds.domain.usecase.account.GetProjectByIdUseCase
import ru.zaltelin.cds.domain.usecase.account.UploadFileUseCase
import ru.zaltelin.cds.domain.usecase.organization.GetOrganizationsUseCase
import ru.zaltelin.cds.domain.validation.validateName
import ru.zaltelin.cds.presentation.screen.FieldError
import ru.zaltelin.cds.presentation.screen.selection.BaseViewModel
import ru.zaltelin.cds.repositories.UploadFile
import ru.zaltelin.cds.utils.StringProvider
import ru.zaltelin.cds.utils.getAddButtonProject
import ru.zaltelin.cds.utils.getAddProject
import ru.zaltelin.cds.utils.getEditButtonProject
import ru.zaltelin.cds.utils.getEditProject

class AddProjectViewModel(
    savedStateHandle: SavedStateHandle,
    private val addProjectUseCase: AddProjectUseCase,
    private val editProjectUseCase: EditProjectUseCase,
    private val getProjectByIdUseCase: GetProjectByIdUseCase,
    private val getOrganizationsUseCase: GetOrganizationsUseCase,
    private val uploadFileUseCase: UploadFileUseCase,
    private val stringProvider: StringProvider
) : BaseViewModel<AddProjectUiState, AddProjectSideEffect>() {

    /**
     * Backing state exposed through BaseViewModel; every handler below replaces it with a copy
     * produced inside updateState.
     */
    override val _uiState = MutableStateFlow(AddProjectUiState())

    /**
     * Read once at construction. A non-null value puts the screen in edit mode and also becomes
     * the id of the Project that is sent on save.
     */
    private val projectId: String? = savedStateHandle["projectId"]
    private val employeeId: String? = savedStateHandle["employeeId"]
    /**
     * Organization to preselect; it is matched against the loaded organization list by id.
     */
    private val selectedOrganization: String? = savedStateHandle["organizationId"]

    /**
     * Each call launches its own coroutine, so the organization list and the project may arrive in
     * either order. Whichever writes selectedOrganization later keeps its value.
     */
    init {
        loadEmployee(employeeId)
        loadData()
    }

    /**
     * Does nothing without an employee id. The id only gates the call and is never passed to the
     * use case.
     */
    private fun loadEmployee(id: String? = null) {
        if (id == null) return
        viewModelScope.launch {
            val result = execute { getOrganizationsUseCase() }

            result.onSuccess { organizations ->
                updateState {
                    it.copy(
                        organizations = organizations.map { item ->
                            OrganizationUi(id = item.id ?: "", name = item.name)
                        },
                        selectedOrganization = if (organizations.isNotEmpty() && selectedOrganization != null) {
                            OrganizationUi(
                                id = organizations.find { it.id == selectedOrganization }?.id ?: "",
                                name = organizations.find { it.id == selectedOrganization }?.name ?: ""
                            )
                        } else {
                            null
                        },
                        isOrganizationsLoading = false,
                        selectedOrganizationId = selectedOrganization
                    )
                }
            }
            result.onFailure { e ->
                sendEffect(AddProjectSideEffect.ShowSnackbar(e.message
                    ?: "Ошибка загрузки организаций"))
            }
        }
    }

    private fun loadData() {
        // Add mode sets only the title and button text and makes no network call.
        if (projectId == null) {
            updateState {
                it.copy(
                    title = getAddProject(stringProvider),
                    positiveButton = getAddButtonProject(stringProvider)
                )
            }
            return
        }
        viewModelScope.launch {
            execute {
                getProjectByIdUseCase(projectId)
            }.onSuccess { project ->
                updateState {
                    it.copy(
                        isLoading = false,
                        title = getEditProject(stringProvider, project.name),
                        positiveButton = getEditButtonProject(stringProvider),
                        selectedOrganization = if (it.organizations.isNotEmpty() && project.organizationId != null) {
                            it.organizations.find { it.id == project.organizationId }
                        } else {
                            null
                        },
                        selectedOrganizationId = project.organizationId,
                        name = project.name,
                        startDate = project.startDate ?: "",
                        endDate = project.plannedCompletionDate ?: "",
                        address = project.address ?: "",
                        responsiblePersonName = project.responsible,
                        projectCode = project.code,
                        description = project.description ?: "",
                        cadastralNumber = project.cadastralNumber ?: "",
                        imageUri = project.imageUrl,
                        imageId = project.imageId
                    )
                }
            }.onFailure { e ->
                sendEffect(AddProjectSideEffect.ShowSnackbar(e.message ?: "Ошибка загрузки"))
            }
        }
    }

    /**
     * Handlers for the validated fields (name, start date, code) clear that field's error, so the
     * message disappears while the user edits. The end date, address, description, cadastral
     * number and responsible person have no validation in this class.
     */
    fun onEvent(event: AddProjectEvent) {
        when (event) {
            is AddProjectEvent.NameChanged -> updateState { it.copy(name = event.value, nameError = null) }
            is AddProjectEvent.StartDateChanged -> updateState {
                it.copy(startDate = event.value, startDateError = null)
            }
            is AddProjectEvent.EndDateChanged -> updateState { it.copy(endDate = event.value) }
            is AddProjectEvent.AddressChanged -> updateState { it.copy(address = event.value) }
            is AddProjectEvent.ProjectCodeChanged -> updateState {
                it.copy(projectCode = event.value, projectCodeError = null)
            }
            is AddProjectEvent.DescriptionChanged -> updateState { it.copy(description = event.value) }
            is AddProjectEvent.CadastralNumberChanged -> updateState { it.copy(cadastralNumber = event.value) }
            is AddProjectEvent.ImageSelected -> uploadImage(event.uploadFile)

            AddProjectEvent.AddClicked -> validateAndSave()
            AddProjectEvent.CancelClicked -> sendEffect(AddProjectSideEffect.NavigateBack)
            AddProjectEvent.PickImageFromGallery -> sendEffect(AddProjectSideEffect.LaunchGalleryPicker)
            AddProjectEvent.PickImageFromCamera -> sendEffect(AddProjectSideEffect.LaunchCameraPicker)

            AddProjectEvent.NameFocusGained -> updateState { it.copy(nameWasFocused = true) }
            // An error is shown only after the field has gained focus at least once. A focus-lost
            // callback on a never-focused field therefore leaves the state untouched.
            AddProjectEvent.NameFocusLost -> updateState { state ->
                if (!state.nameWasFocused) return@updateState state
                state.copy(nameError = validateName(state.name))
            }

            AddProjectEvent.StartDateFocusGained -> updateState { it.copy(startDateWasFocused = true) }
            AddProjectEvent.StartDateFocusLost -> updateState { state ->
                if (!state.startDateWasFocused) return@updateState state
                state.copy(startDateError = if (state.startDate.isBlank()) FieldError.Empty else null)
            }

            AddProjectEvent.ProjectCodeFocusGained -> updateState { it.copy(projectCodeWasFocused = true) }
            AddProjectEvent.ProjectCodeFocusLost -> updateState { state ->
                if (!state.projectCodeWasFocused) return@updateState state
                state.copy(projectCodeError = if (state.projectCode.isBlank()) FieldError.Empty else null)
            }

            AddProjectEvent.CameraPermissionDenied -> sendEffect(
                AddProjectSideEffect.ShowSnackbar("Разрешите доступ к камере")
            )

            is AddProjectEvent.OrganizationSelected -> updateState {
                // Stores both the object and its id. buildProject sends only
                // selectedOrganizationId.
                it.copy(
                    selectedOrganization = event.organization,
                    isOrganizationDropdownExpanded = false,
                    selectedOrganizationId = event.organization.id
                )
            }

            is AddProjectEvent.OrganizationDropdownExpandedChanged -> updateState {
                it.copy(
                    isOrganizationDropdownExpanded = event.isExpanded
                )
            }

            is AddProjectEvent.ResponsiblePersonChanged -> updateState {
                it.copy(
                    responsiblePersonName = event.value
                )
            }
        }
    }

    private fun validateAndSave() {
        // Marking both fields as focused makes their errors visible even if the user never touched
        // them. The start date is not checked on submit.
        updateState {
            it.copy(
                nameError = validateName(it.name),
                projectCodeError = if (it.projectCode.isBlank()) FieldError.Empty else null,
                nameWasFocused = true,
                projectCodeWasFocused = true
            )
        }
        // isFormValid is read from the state after the validation update above. When it fails,
        // neither save path runs.
        if (!_uiState.value.isFormValid()) return
        // A projectId chooses the edit call; otherwise a new project is created.
        if (projectId != null) saveProject() else addProject()
    }

    private fun saveProject() {
        // Repeats the edit-mode check already made in validateAndSave.
        if (projectId == null) return
        viewModelScope.launch {
            // The Project is built inside the coroutine from the state current at that moment, not
            // the state captured when the click happened.
            val result = execute { editProjectUseCase(buildProject()) }
            // The success effect carries the confirmation text for the screen that handles
            // BackAndUpdate.
            result.onSuccess {
                sendEffect(
                    AddProjectSideEffect.BackAndUpdate(
                        "Проект успешно обновлен"
                    )
                )
            }
            result.onFailure { e ->
                sendEffect(AddProjectSideEffect.ShowSnackbar(e.message ?: "Ошибка сохранения"))
            }
        }
    }

    private fun addProject() {
        viewModelScope.launch {
            val result = execute { addProjectUseCase(buildProject()) }
            result.onSuccess {
                sendEffect(
                    AddProjectSideEffect.BackAndUpdate(
                        "Проект успешно создан"
                    )
                )
            }
            result.onFailure { e ->
                sendEffect(AddProjectSideEffect.ShowSnackbar(e.message ?: "Ошибка создания"))
            }
        }
    }

    /**
     * On success, both the preview and the id are replaced together. On failure, the previously
     * chosen image stays in state.
     */
    private fun uploadImage(uploadFile: UploadFile) {
        viewModelScope.launch {
            execute {
                uploadFileUseCase(uploadFile)
            }.onSuccess { response ->
                updateState { it.copy(imageUri = response.preview, imageId = response.id) }
            }.onFailure { e ->
                sendEffect(AddProjectSideEffect.ShowSnackbar(e.message ?: "Ошибка"))
            }
        }
    }

    /**
     * Arguments are positional, so their order must match the Project constructor. In add mode the
     * id is "". Three slots are always sent as empty strings, and every other value is read from
     * _uiState.value separately.
     */
    internal fun buildProject() = Project(
        projectId ?: "",
        _uiState.value.projectCode,
        _uiState.value.name,
        _uiState.value.description,
        "",
        "",
        _uiState.value.startDate,
        _uiState.value.endDate,
        _uiState.value.selectedOrganizationId,
        _uiState.value.responsiblePersonName,
        _uiState.value.address,
        _uiState.value.cadastralNumber,
        _uiState.value.imageUri,
        "",
        _uiState.value.imageId
    )
}
