/*
 * Renders a read-only picker for one organization, made of an optional label over an exposed
 * dropdown box whose text field shows the selected organization's name and whose menu lists the
 * given organizations. The caller owns the expansion state and the selection: the component only
 * reports changes through onExpandChange and onOrganizationSelected. While loading, a spinner
 * replaces the trailing icon and the menu stays closed.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.domain.model.organization.OrganizationUi
import ru.zaltelin.cds.themes.Palette

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrganizationEmployeeDropdown(
    organizations: List<OrganizationUi>,
    selectedOrganization: OrganizationUi?,
    expanded: Boolean,
    hideIcon: Boolean = true,
    label: String? = null,
    annotatedLabel: AnnotatedString? = null,
    placeholder: String? = null,
    isLoading: Boolean = false,
    isError: Boolean = false,
    errorText: String? = null,
    onExpandChange: (Boolean) -> Unit,
    onOrganizationSelected: (OrganizationUi) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        // label wins when both are given; annotatedLabel shows only when label is null, and with
        // both null no label row is drawn.
        if (label != null) {
            Text(
                text = label,
                color = Palette.darkBlue,
                style = MaterialTheme.typography.labelLarge
            )
        } else if (annotatedLabel != null) {
            Text(
                text = annotatedLabel,
                color = Palette.darkBlue,
                style = MaterialTheme.typography.labelLarge
            )
        }

        ExposedDropdownMenuBox(
            expanded = expanded,
            onExpandedChange = onExpandChange
        ) {
            OutlinedTextField(
                value = selectedOrganization?.name.orEmpty(),
                onValueChange = { },
                modifier = Modifier.fillMaxWidth().menuAnchor(),
                readOnly = true,
                placeholder = { placeholder?.let { Text(it) } },
                trailingIcon = {
                    if (isLoading) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                    } else if (!hideIcon) {
                        ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded)
                    }
                },
                supportingText = if (errorText != null) { { Text(text = errorText) } } else null,
                isError = isError,
                singleLine = true
            )

            ExposedDropdownMenu(
                expanded = expanded && !isLoading,
                onDismissRequest = { onExpandChange(false) },
                modifier = dropdownMenuModifier()
            ) {
                // An empty list gives a menu with no items.
                organizations.forEach { org ->
                    DropdownMenuItem(
                        text = { Text(org.name) },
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

@Composable
fun dropdownMenuModifier(): Modifier =
    Modifier
        .background(MaterialTheme.colorScheme.surface)
        .border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(8.dp))
