/*
 * Renders an organization picker whose state all lives in the caller: the selection, the list and
 * the open, loading and error flags come in as parameters, and user actions go back out through
 * two callbacks. Opening, closing and dismissing all go through onExpandChange, so the menu moves
 * only when the caller updates isExpanded.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.domain.model.employee.Organization

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrganizationDropdown(
    selectedOrganization: Organization?,
    organizations: List<Organization>,
    isExpanded: Boolean,
    isLoading: Boolean,
    isError: Boolean,
    errorText: String?,
    onExpandChange: (Boolean) -> Unit,
    onOrganizationSelected: (Organization) -> Unit
) {
    Column {
        ExposedDropdownMenuBox(
            expanded = isExpanded,
            onExpandedChange = onExpandChange
        ) {
            // The text comes only from selectedOrganization, and is empty when it is null; with
            // readOnly and a no-op onValueChange, typing cannot change it. menuAnchor positions
            // the menu under this field.
            MonstrTextField(
                label = "Организация",
                value = selectedOrganization?.name.orEmpty(),
                onValueChange = {},
                placeholder = "Введите название",
                isError = isError,
                errorMessage = errorText,
                modifier = Modifier.menuAnchor(),
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(isExpanded) },
                readOnly = true
            )

            // A tap outside the menu asks the caller to close it rather than closing it here.
            ExposedDropdownMenu(
                expanded = isExpanded,
                onDismissRequest = { onExpandChange(false) },
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.surface)
                    .border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(8.dp))
            ) {
                // While loading, the menu shows one spinner row instead of the list, whatever
                // organizations holds.
                if (isLoading) {
                    // The empty onClick makes tapping the spinner row do nothing, so the menu
                    // stays open.
                    DropdownMenuItem(
                        text = {
                            CircularProgressIndicator(
                                modifier = Modifier.size(24.dp),
                                strokeWidth = 2.dp,
                                color = MaterialTheme.colorScheme.primary
                            )
                        },
                        onClick = {}
                    )
                } else {
                    // An empty list opens an empty menu. Choosing an item reports it first and
                    // then requests closing, so the caller sees the new selection before the menu
                    // collapses.
                    organizations.forEach { org ->
                        DropdownMenuItem(
                            text = {
                                Column {
                                    Text(
                                        text = org.name,
                                        style = MaterialTheme.typography.bodyMedium
                                    )
                                }
                            },
                            onClick = {
                                onOrganizationSelected(org)
                                onExpandChange(false)
                            }
                        )
                    }
                }
            }
        }
    }
}
