package ru.zaltelin.cds.presentation.screen.editemployee

import ru.zaltelin.cds.domain.model.employee.AvailableOrganization
import ru.zaltelin.cds.domain.model.employee.Employee
import ru.zaltelin.cds.domain.model.employee.EmployeeAction
import ru.zaltelin.cds.domain.model.employee.LicenseType
import ru.zaltelin.cds.domain.model.organization.OrganizationUi
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.utils.StringProvider

/**
 * Универсальное состояние UI для экрана редактирования сотрудника
 */
data class EditEmployeeUiState(
    val stringProvider: StringProvider,
    // Данные
    val organizations: List<OrganizationUi> = emptyList(),
    val selectedOrganization: OrganizationUi? = null,
    val selectedOrganizationId: String? = null,
    val isOrganizationsLoading: Boolean = false,
    val organizationError: String? = null,
    val isOrganizationDropdownExpanded: Boolean = false,

    val selectedEmployee: Employee? = null,
    val selectedEmployeeId: String? = null,
    val isEmployeeDropdownExpanded: Boolean = false,

    val selectedTransferOrganization: OrganizationUi? = null,
    val selectedTransferOrganizationId: String? = null,
    val isOrganizationTransferDropdownExpanded: Boolean = false,

    // Заголовок экрана
    val title: String = "",

    val titleAction: String = "",

    val titleActionSecond: String = "перевода",

    val license: String? = null,
    val licenseType: LicenseType = LicenseType.NONE,
    val isLicenseDropdownExpanded: Boolean = false,

    val showConnectionRequest: Boolean = false,
    val pendingOrganizationName: String? = null,

    val showActionSelection: Boolean = false,

    // Общие состояния
    override val isLoading: Boolean = false,
    val error: String? = null,
    val isInitialDataLoaded: Boolean = false
) : LoadableState {

    /**
     * copy leaves every other field unchanged.
     */
    override fun withLoading(isLoading: Boolean): EditEmployeeUiState {
        return this.copy(isLoading = isLoading)
    }

    /**
     * This is recomputed on every read, in LicenseType.entries order, and includes NONE.
     */
    val licenseOptions: List<String>
        get() = LicenseType.entries.map { it.getDisplayName(stringProvider) }

    /**
     * Only the presence of license matters. licenseType, which defaults to NONE, plays no part in
     * validity.
     */
    fun isLicenseValid(): Boolean = license != null
    fun isEmployeeValid(): Boolean = selectedEmployee != null
    fun isOrganizationValid(): Boolean = selectedOrganization != null

    /**
     * Проверяет, выбраны ли организация, сотрудник и лицензия
     */
    fun isFormValid(): Boolean {
        // This checks the selected objects, not the stored ids. A set selectedOrganizationId with
        // a null selectedOrganization still fails.
        return isOrganizationValid() && isEmployeeValid() && isLicenseValid()
    }

    /**
     * Получает список доступных действий для выбранной организации в выпадающем списке
     */
    val actionsForTransferOrganization: List<EmployeeAction>
        get() {
            // Both the transfer organization id and the employee are needed. If either is null,
            // the list is empty.
            val orgId = selectedTransferOrganizationId ?: return emptyList()
            val employee = selectedEmployee ?: return emptyList()
            
            // Only the first entry with a matching id counts. If the chosen organization is absent
            // from the employee's list, there are no actions, and every can* flag below is false.
            return employee.availableOrganizations
                .find { org -> org.id == orgId }
                ?.actions ?: emptyList()
        }

    /**
     * Получает список организаций для отображения в выпадающем меню "Перевести в другую организацию"
     */
    val transferOrganizations: List<OrganizationUi>
        get() {
            val employee = selectedEmployee ?: return emptyList()
            
            // The order follows the employee's available organizations. An organization not yet in
            // the loaded list still appears, rebuilt from its id and name, so this list is filled
            // even before organizations finish loading.
            return employee.availableOrganizations.map { availableOrg ->
                // Ищем полную информацию об организации в основном списке
                organizations.find { it.id == availableOrg.id } 
                    ?: OrganizationUi(id = availableOrg.id, name = availableOrg.name)
            }
        }

    /**
     * Проверяет, доступно ли добавление в текущую выбранную организацию
     */
    val canAddToOrganization: Boolean
        get() = actionsForTransferOrganization.contains(EmployeeAction.CONNECT)

    /**
     * Проверяет, доступен ли перевод в другую организацию из текущей
     */
    val canTransferToOrganization: Boolean
        get() = actionsForTransferOrganization.contains(EmployeeAction.TRANSFER)

    /**
     * Проверяет, доступно ли удаление в текущей организации
     */
    val canDeleteFromOrganization: Boolean
        get() = actionsForTransferOrganization.contains(EmployeeAction.DELETE)

    /**
     * Проверяет, есть ли вообще доступные действия для текущей выбранной организации
     */
    val hasAnyTransferAction: Boolean
        get() = canAddToOrganization || canTransferToOrganization || canDeleteFromOrganization
}
