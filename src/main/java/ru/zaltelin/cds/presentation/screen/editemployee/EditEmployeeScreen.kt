/*
 * Draws the Compose screen for editing one employee's license and organization membership. Data
 * flows one way: state is collected from the view model's uiState, and every user action goes back
 * through onEvent as an EditEmployeeEvent. Even the dropdowns' open/closed flags live in that
 * state, so these composables only hold scroll position. One-off effects come on the separate
 * sideEffects flow and become navigation callbacks or snackbars. The content shows a spinner until
 * initial data is loaded, then the read-only fields, the license controls, and either a
 * connection-request confirmation or an action block for another organization.
 */
package ru.zaltelin.cds.presentation.screen.editemployee

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import ru.zaltelin.cds.R
import ru.zaltelin.cds.domain.model.employee.Employee
import ru.zaltelin.cds.presentation.components.CdsScaffold
import ru.zaltelin.cds.presentation.components.MonstrOutlinedButton
import ru.zaltelin.cds.presentation.components.MonstrPrimaryButton
import ru.zaltelin.cds.presentation.components.MonstrTextField
import ru.zaltelin.cds.presentation.components.OrganizationEmployeeDropdown
import ru.zaltelin.cds.presentation.components.dropdownMenuModifier
import ru.zaltelin.cds.presentation.components.outlinedTextFieldColors
import ru.zaltelin.cds.themes.AppDimens
import ru.zaltelin.cds.themes.Palette

/**
 * Connects the view model to the screen: it renders state, routes events to viewModel.onEvent, and
 * handles side effects through the given navigation callbacks and snackbar host.
 */
@Composable
fun EditEmployeeScreen(
    onNavigateBack: () -> Unit,
    onNavigateBackAndUpdate: (employeeFullName: String) -> Unit,
    viewModel: EditEmployeeViewModel,
    snackbarHostState: SnackbarHostState
) {
    // Each new uiState value causes a recomposition with the latest state.
    val uiState by viewModel.uiState.collectAsState()

    // Keyed on Unit, so the collector starts once when the screen enters composition and survives
    // recompositions. It is cancelled when the screen leaves composition.
    LaunchedEffect(Unit) {
        viewModel.sideEffects.collect { effect ->
            when (effect) {
                is EditEmployeeSideEffect.NavigateBack -> onNavigateBack()
                is EditEmployeeSideEffect.NavigateBackWithResult -> onNavigateBackAndUpdate(effect.message)
                is EditEmployeeSideEffect.ShowSnackbar -> {
                    // showSnackbar suspends until the snackbar is dismissed or times out, so this
                    // collector handles no further effect until it returns.
                    snackbarHostState.showSnackbar(effect.message)
                }
            }
        }
    }

    // An empty title falls back to the localized add-employee title. Any non-empty uiState.title
    // is shown unchanged.
    CdsScaffold(
        title = uiState.title.ifEmpty { stringResource(R.string.add_employee_title) },
        onNavigateBack = { onNavigateBack() }
    ) { innerPadding ->
        EditEmployeeContent(
            uiState = uiState,
            onEvent = viewModel::onEvent,
            modifier = Modifier
                .padding(innerPadding)
                .padding(AppDimens.screenPadding)
        )
    }
}

/**
 * Stateless body of the screen. It reads everything from uiState and reports interactions only
 * through onEvent, so it can be rendered with any state and event handler.
 */
@Composable
fun EditEmployeeContent(
    uiState: EditEmployeeUiState,
    onEvent: (EditEmployeeEvent) -> Unit,
    modifier: Modifier = Modifier
) {
    // Until isInitialDataLoaded is true, only a centered spinner is composed and the early return
    // skips every field below.
    if (!uiState.isInitialDataLoaded) {
        Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        return
    }

    // Scrolls vertically because the lower action or confirmation block can push the content past
    // the screen height. Sections are separated by sectionSpacing.
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(AppDimens.sectionSpacing)
    ) {
        // Поле: Текущая организация
        Column {
            // Display-only field: it is disabled and has a no-op onValueChange. It shows an empty
            // string when no organization is selected and a loading indicator while
            // uiState.isLoading is true.
            MonstrTextField(
                label = stringResource(R.string.edit_employee_label_organization),
                value = uiState.selectedOrganization?.name ?: "",
                placeholder = stringResource(R.string.edit_employee_label_organization),
                onValueChange = { },
                enabled = false,
                maxLength = 256,
                isLoading = uiState.isLoading
            )
        }

        // Поле: ФИО сотрудника
        Column {
            // Shows the employee's full name the same way, also read-only, with an empty string
            // when selectedEmployee is null.
            MonstrTextField(
                label = stringResource(R.string.edit_employee_label_full_name),
                value = uiState.selectedEmployee?.fullName ?: "",
                placeholder = stringResource(R.string.edit_employee_label_full_name),
                onValueChange = { },
                enabled = false,
                maxLength = 256,
                isLoading = uiState.isLoading
            )
        }

        // Dropdown: Тип лицензии
        Column {
            Text(
                text = stringResource(R.string.edit_employee_label_license_type),
                style = MaterialTheme.typography.labelLarge,
                color = Palette.darkBlue
            )
            // Keeps a fixed gap between the label and the dropdown, because the custom label sits
            // outside the text field.
            Spacer(modifier = Modifier.height(AppDimens.EditEmployee.labelFieldSpacing))
            // The menu opens only after the view model flips isLicenseDropdownExpanded in response
            // to the expand event. A selection reports both the option text and its position in
            // licenseOptions.
            LicenseDropdown(
                options = uiState.licenseOptions,
                selectedLicense = uiState.license,
                isExpanded = uiState.isLicenseDropdownExpanded,
                placeholder = stringResource(R.string.edit_employee_placeholder_select_from_list),
                onExpandChange = { onEvent(EditEmployeeEvent.LicenseDropdownExpandedChanged(it)) },
                onLicenseSelected = { license, index ->
                    onEvent(EditEmployeeEvent.LicenseSelected(license, index))
                }
            )
        }

        // Adds extra space above the button row, on top of the column's own spacedBy gap.
        Spacer(modifier = Modifier.height(AppDimens.EditEmployee.buttonGroupTopSpacing))

        // Кнопки "Отозвать" / "Назначить"
        val hasNoLicense = uiState.license == "Нет"
        // hasNoLicense is true only when the license exactly equals the literal checked above.
        // Then revoke is styled as danger and assign is disabled. Any other value, including null,
        // leaves assign enabled and revoke in normal style.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.buttonRowSpacing),
            verticalAlignment = Alignment.Top
        ) {
            // Revoke is always clickable. Only its danger styling depends on hasNoLicense.
            MonstrOutlinedButton(
                text = stringResource(R.string.edit_employee_btn_revoke),
                onClick = { onEvent(EditEmployeeEvent.RejectClicked) },
                modifier = Modifier.weight(1f),
                isDanger = hasNoLicense,
                icon = Icons.Default.Close
            )
            MonstrPrimaryButton(
                text = stringResource(R.string.edit_employee_btn_assign),
                onClick = { onEvent(EditEmployeeEvent.AcceptClicked) },
                modifier = Modifier.weight(1f),
                enabled = !hasNoLicense,
                icon = Icons.Default.Check
            )
        }

        // Exactly one lower block is shown: a red divider with the confirmation block while
        // showConnectionRequest is set, otherwise a blue divider with the organization action
        // block.
        if (uiState.showConnectionRequest) {
            HorizontalDivider(color = Palette.red)
            // onAccept sends selectedOrganizationId from the state of the latest composition, or
            // an empty string when that id is null. The organization shown comes from
            // pendingOrganizationName instead.
            ConnectionRequestBlock(
                employeeName = uiState.selectedEmployee?.fullName ?: "",
                organizationName = uiState.pendingOrganizationName ?: "",
                titleAction = uiState.titleAction,
                titleActionSecond = uiState.titleActionSecond,
                onAccept = {
                    onEvent(EditEmployeeEvent.AcceptConnectionRequest(uiState.selectedOrganizationId ?: ""))
                },
                onReject = {
                    onEvent(EditEmployeeEvent.RejectConnectionRequest)
                }
            )
        } else {
            HorizontalDivider(color = Palette.blue)
            // Receives the whole state and the same onEvent, so its dropdown and buttons feed the
            // same event stream as the rest of the screen.
            ActionSelectionBlock(
                uiState = uiState,
                onEvent = onEvent
            )
        }
    }
}

/**
 * Блок подтверждения запроса на подключение сотрудника.
 */
@Composable
fun ConnectionRequestBlock(
    titleAction: String,
    titleActionSecond: String,
    employeeName: String,
    organizationName: String,
    onAccept: () -> Unit,
    onReject: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Stateless: both buttons only call the lambdas passed in, so the caller decides which events
    // confirm and cancel send.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = AppDimens.EditEmployee.blockTopPadding),
        verticalArrangement = Arrangement.spacedBy(AppDimens.sectionSpacing)
    ) {
        // titleAction is inserted into the localized title format as its single argument.
        Text(
            text = stringResource(R.string.edit_employee_connection_request_title, titleAction),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.error
        )

        // The body format takes two arguments in this order: the employee name first, then
        // titleAction.
        Text(
            text = stringResource(R.string.edit_employee_connection_request_body, employeeName, titleAction),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface
        )

        // Disabled and read-only, it only displays the pending organization name. Its label is
        // formatted with titleActionSecond.
        MonstrTextField(
            label = stringResource(R.string.edit_employee_connection_request_org_label, titleActionSecond),
            value = organizationName,
            placeholder = stringResource(R.string.edit_employee_connection_request_org_placeholder),
            onValueChange = { },
            enabled = false
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.buttonRowSpacing),
            verticalAlignment = Alignment.Top
        ) {
            // Cancel uses the outlined style and confirm uses the primary style. Each takes half
            // the row through weight(1f).
            MonstrOutlinedButton(
                text = stringResource(R.string.edit_employee_btn_cancel),
                onClick = onReject,
                modifier = Modifier.weight(1f),
                icon = Icons.Default.Close
            )

            MonstrPrimaryButton(
                text = stringResource(R.string.edit_employee_btn_confirm),
                onClick = onAccept,
                modifier = Modifier.weight(1f),
                icon = Icons.Default.Check
            )
        }
    }
}

/**
 * Блок выбора действия: Выбор организации + кнопки Добавить/Перевести/Удалить.
 */
@Composable
fun ActionSelectionBlock(
    uiState: EditEmployeeUiState,
    onEvent: (EditEmployeeEvent) -> Unit,
    modifier: Modifier = Modifier
) {
    // Same layout rules as the confirmation block: full width, the same top padding, and
    // sectionSpacing between items.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = AppDimens.EditEmployee.blockTopPadding),
        verticalArrangement = Arrangement.spacedBy(AppDimens.sectionSpacing)
    ) {
        Text(
            text = stringResource(R.string.edit_employee_action_block_title),
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurface
        )

        // The dropdown goes into its error state whenever organizationError is non-null, and the
        // same string is shown as the error text. Expansion and selection are sent as events, not
        // kept locally.
        OrganizationEmployeeDropdown(
            organizations = uiState.transferOrganizations,
            selectedOrganization = uiState.selectedTransferOrganization,
            isLoading = uiState.isOrganizationsLoading,
            isError = uiState.organizationError != null,
            errorText = uiState.organizationError,
            expanded = uiState.isOrganizationTransferDropdownExpanded,
            onExpandChange = { onEvent(EditEmployeeEvent.OrganizationTransferDropdownExpandedChanged(it)) },
            onOrganizationSelected = { org -> 
                onEvent(EditEmployeeEvent.OrganizationTransferSelected(org))
            }
        )

        // There are three outcomes. With no organization selected, nothing is shown. With an
        // organization selected but hasAnyTransferAction false, a message replaces the buttons.
        // Otherwise the buttons are gated by the individual can* flags.
        if (uiState.selectedTransferOrganization == null) {
            // Пока организация не выбрана, действия не показываются
        } else if (!uiState.hasAnyTransferAction) {
            Text(
                text = stringResource(R.string.edit_employee_no_actions_available),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        } else {
            ActionButtons(
                canAdd = uiState.canAddToOrganization,
                canTransfer = uiState.canTransferToOrganization,
                canDelete = uiState.canDeleteFromOrganization,
                onAdd = { onEvent(EditEmployeeEvent.AddToAnotherOrganization) },
                onTransfer = { onEvent(EditEmployeeEvent.TransferToAnotherOrganization) },
                onDelete = { onEvent(EditEmployeeEvent.DeleteFromAnotherOrganization) }
            )
        }
    }
}

/**
 * Кнопки действий, видимость которых задаётся флагами canAdd/canTransfer/canDelete.
 * Если доступна только одна кнопка — она занимает 100% ширины.
 */
@Composable
private fun ActionButtons(
    canAdd: Boolean,
    canTransfer: Boolean,
    canDelete: Boolean,
    onAdd: () -> Unit,
    onTransfer: () -> Unit,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Labels are resolved once per composition, before the list of buttons is built.
    val addLabel = stringResource(R.string.edit_employee_btn_add)
    val transferLabel = stringResource(R.string.edit_employee_btn_transfer)
    val deleteLabel = stringResource(R.string.edit_employee_btn_delete)

    // A local value type bundling what each button needs. isDanger selects the outlined style
    // instead of the primary one.
    data class ButtonSpec(
        val label: String,
        val icon: ImageVector,
        val onClick: () -> Unit,
        val isDanger: Boolean = false
    )

    // The order is always add, transfer, delete, keeping only the enabled ones. For example,
    // canAdd=false, canTransfer=true, canDelete=true gives [transfer, delete].
    val buttons = buildList {
        if (canAdd) add(ButtonSpec(addLabel, Icons.Default.Add, onAdd))
        if (canTransfer) add(ButtonSpec(transferLabel, Icons.Default.SwapHoriz, onTransfer))
        if (canDelete) add(ButtonSpec(deleteLabel, Icons.Default.Close, onDelete, isDanger = true))
    }

    // A single button gets the caller's modifier with full width. For example, only canDelete
    // gives one full-width outlined delete button. With zero buttons, the else branch composes an
    // empty Row.
    if (buttons.size == 1) {
        val btn = buttons[0]
        if (btn.isDanger) {
            MonstrOutlinedButton(
                text = btn.label,
                onClick = btn.onClick,
                modifier = modifier.fillMaxWidth(),
                icon = btn.icon
            )
        } else {
            MonstrPrimaryButton(
                text = btn.label,
                onClick = btn.onClick,
                modifier = modifier.fillMaxWidth(),
                icon = btn.icon
            )
        }
    } else {
        // The caller's modifier goes on the Row, and each child gets a fresh weight(1f), so the
        // width is split equally. Three buttons each get about one third, minus two spacing gaps.
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(AppDimens.buttonRowSpacing),
            verticalAlignment = Alignment.Top
        ) {
            buttons.forEach { btn ->
                if (btn.isDanger) {
                    MonstrOutlinedButton(
                        text = btn.label,
                        onClick = btn.onClick,
                        modifier = Modifier.weight(1f),
                        icon = btn.icon
                    )
                } else {
                    MonstrPrimaryButton(
                        text = btn.label,
                        onClick = btn.onClick,
                        modifier = Modifier.weight(1f),
                        icon = btn.icon
                    )
                }
            }
        }
    }
}

/**
 * Shared компонент: Dropdown выбора сотрудника.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EmployeeDropdown(
    employees: List<Employee>,
    selectedEmployee: Employee?,
    isExpanded: Boolean,
    enabled: Boolean,
    hideExpandIcon: Boolean,
    placeholder: String,
    onExpandChange: (Boolean) -> Unit,
    onEmployeeSelected: (Employee) -> Unit,
    modifier: Modifier = Modifier
) {
    // The menu shows only when both isExpanded and enabled are true. While disabled, it stays
    // closed even if the caller's flag is true, and expand requests are dropped before reaching
    // onExpandChange.
    val showMenu = isExpanded && enabled
    ExposedDropdownMenuBox(
        expanded = showMenu,
        onExpandedChange = { if (enabled) onExpandChange(it) },
        modifier = modifier
    ) {
        // menuAnchor makes this field the anchor the menu is positioned under. readOnly prevents
        // typing, so the value only changes through a selection.
        OutlinedTextField(
            value = selectedEmployee?.fullName ?: "",
            onValueChange = { },
            modifier = Modifier
                .fillMaxWidth()
                .menuAnchor(),
            enabled = enabled,
            readOnly = true,
            placeholder = { Text(text = placeholder) },
            trailingIcon = if (!hideExpandIcon) {
                { ExposedDropdownMenuDefaults.TrailingIcon(expanded = isExpanded) }
            } else null,
            colors = outlinedTextFieldColors()
        )

        // Dismissal always reports false to the caller, whether or not the dropdown is enabled.
        ExposedDropdownMenu(
            expanded = showMenu,
            onDismissRequest = { onExpandChange(false) },
            modifier = dropdownMenuModifier()
        ) {
            // Each item shows the full name. A second, smaller line with the current
            // organization's name appears only when currentOrganization is non-null.
            employees.forEach { employee ->
                DropdownMenuItem(
                    text = {
                        Column {
                            Text(text = employee.fullName)
                            employee.currentOrganization?.let {
                                Text(
                                    text = it.name,
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        }
                    },
                    onClick = { onEmployeeSelected(employee) }
                )
            }
        }
    }
}

/**
 * Shared компонент: Dropdown выбора лицензии.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LicenseDropdown(
    options: List<String>,
    selectedLicense: String?,
    isExpanded: Boolean,
    placeholder: String,
    onExpandChange: (Boolean) -> Unit,
    onLicenseSelected: (String, Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Unlike EmployeeDropdown, there is no enabled gate and no option to hide the icon. The
    // caller's isExpanded controls the menu and the trailing icon directly.
    ExposedDropdownMenuBox(
        expanded = isExpanded,
        onExpandedChange = { onExpandChange(it) },
        modifier = modifier
    ) {
        // Shows an empty string when selectedLicense is null, so the placeholder appears instead.
        OutlinedTextField(
            value = selectedLicense ?: "",
            onValueChange = { },
            modifier = Modifier
                .fillMaxWidth()
                .menuAnchor(),
            readOnly = true,
            placeholder = { Text(text = placeholder) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = isExpanded) },
            colors = outlinedTextFieldColors()
        )

        ExposedDropdownMenu(
            expanded = isExpanded,
            onDismissRequest = { onExpandChange(false) },
            modifier = dropdownMenuModifier()
        ) {
            // The index is the option's position in options, so options with identical text can
            // still be told apart. For example, with options [first, second], tapping second calls
            // onLicenseSelected(second, 1).
            options.forEachIndexed { index, option ->
                DropdownMenuItem(
                    text = { Text(text = option) },
                    onClick = { onLicenseSelected(option, index) }
                )
            }
        }
    }
}
