/*
 * Shows a search field with a dropdown of employee matches. It holds no state of its own: the
 * query, the results, the open state and the loading and error flags all come in as parameters,
 * and every change goes back out through the callbacks. Typing or clearing calls onQueryChange.
 * The trailing icon shows a spinner while searching, a clear button when there is text, and a
 * search icon otherwise. Picking a row calls onEmployeeSelected.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.domain.model.employee.EmployeeSearch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EmployeeSearchDropdown(
    query: String,
    employees: List<EmployeeSearch>,
    isExpanded: Boolean,
    isSearching: Boolean,
    isError: Boolean,
    errorText: String?,
    onQueryChange: (String) -> Unit,
    onEmployeeSelected: (EmployeeSearch) -> Unit,
    onExpandChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    ExposedDropdownMenuBox(
        expanded = isExpanded,
        onExpandedChange = { if (!it) onExpandChange(false) },
        modifier = modifier,
    ) {
        val textFieldModifier = Modifier
            .fillMaxWidth()
            .menuAnchor()

        OutlinedTextField(
            value = query,
            onValueChange = { newText ->
                onQueryChange(newText)
            },
            modifier = textFieldModifier,
            placeholder = { Text("Поиск сотрудника") },
            trailingIcon = {
                if (isSearching) {
                    // The spinner wins over the clear button, so a non-empty query cannot be
                    // cleared while isSearching is true.
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        strokeWidth = 2.dp
                    )
                } else if (query.isNotEmpty()) {
                    // Clearing uses the same onQueryChange path as typing, with an empty string.
                    IconButton(onClick = { onQueryChange("") }) {
                        Icon(Icons.Default.Clear, null)
                    }
                } else {
                    Icon(Icons.Default.Search, null)
                }
            },
            supportingText = errorText?.let { { Text(it) } },
            isError = isError,
            colors = outlinedTextFieldColors(),
        )

        ExposedDropdownMenu(
            expanded = isExpanded,
            onDismissRequest = { onExpandChange(false) },
            modifier = dropdownMenuModifier()
        ) {
            // If the list is empty and isExpanded is true, the menu opens with no rows.
            employees.forEach { employee ->
                DropdownMenuItem(
                    text = {
                        Column {
                            // A null name gives a blank row that can still be clicked.
                            Text(employee.name ?: "")
                        }
                    },
                    onClick = { 
                        onEmployeeSelected(employee)
                    }
                )
            }
        }
    }
}
