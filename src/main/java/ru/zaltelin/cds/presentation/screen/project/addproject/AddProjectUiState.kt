package ru.zaltelin.cds.presentation.screen.project.addproject

import android.net.Uri
import ru.zaltelin.cds.domain.model.organization.OrganizationUi
import ru.zaltelin.cds.domain.model.project.ProjectFile
import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError
import ru.zaltelin.cds.presentation.screen.FieldError

/**
 * Состояние экрана добавления/редактирования проекта
 */
data class AddProjectUiState(
    override val isLoading: Boolean = false,
    override val error: StateError? = null,
    val title: String = "",
    val positiveButton: String = "",
    val organizations: List<OrganizationUi> = emptyList(),
    val selectedOrganization: OrganizationUi? = null,
    val organizationError: String? = null,
    val isOrganizationDropdownExpanded: Boolean = false,
    val isOrganizationsLoading: Boolean = false,
    val selectedOrganizationId: String? = null,

    // Основные поля формы
    val name: String = "",
    val startDate: String = "",
    val endDate: String = "",
    val address: String = "",
    val organizationId: String = "",
    val responsiblePersonName: String? = null, // фио ответственного
    val projectCode: String = "",
    val description: String = "",
    val cadastralNumber: String = "",

    // Изображение
    val imageUri: String? = null,
    val imageId: String? = null,

    // Ошибки валидации (структурированные)
    val nameError: FieldError? = null,
    val startDateError: FieldError? = null,
    val projectCodeError: FieldError? = null,

    // Флаги "был ли фокус"
    val nameWasFocused: Boolean = false,
    val startDateWasFocused: Boolean = false,
    val projectCodeWasFocused: Boolean = false,

    // Состояние сохранения
    val isSaving: Boolean = false,

    // Файлы проекта
    val projectFiles: ProjectFile? = null,

    // Состояние загрузки файлов для UI
    val isUploading: Boolean = false,
    val uploadProgress: Float = 0f,
    val currentUploadFileUri: Uri? = null,
    val uploadError: String? = null
) : LoadableState, ErrorableState {

    /**
     * Текст ошибки для поля названия проекта
     */
    fun nameErrorText(): String? = when (nameError) {
        // Only FieldError.Empty maps to a message; any other value, including null, yields null,
        // so no error text is shown.
        FieldError.Empty -> "Введите название проекта"
        else -> null
    }

    /**
     * Текст ошибки для поля даты начала
     */
    fun startDateErrorText(): String? = when (startDateError) {
        // Same mapping as the name field: only Empty produces text.
        FieldError.Empty -> "Выберите дату начала"
        else -> null
    }

    /**
     * Текст ошибки для поля кода проекта
     */
    fun projectCodeErrorText(): String? = when (projectCodeError) {
        // Same mapping as the name field: only Empty produces text.
        FieldError.Empty -> "Введите код проекта"
        else -> null
    }

    /**
     * Проверка валидности формы:
     * название и код проекта должны быть заполнены и не иметь ошибок
     */
    fun isFormValid(): Boolean {
        // Blank-checks the raw text as well as the error fields, because a fresh state has null
        // errors but empty fields, and whitespace-only input counts as empty. The start date and
        // its error are not consulted, so a missing start date alone never makes the form invalid.
        return name.isNotBlank() &&
                projectCode.isNotBlank() &&
                nameError == null &&
                projectCodeError == null
    }

    // Реализация LoadableState
    override fun withLoading(isLoading: Boolean) = copy(isLoading = isLoading)

    // Реализация ErrorableState
    override fun withError(error: StateError) = copy(error = error)
}
