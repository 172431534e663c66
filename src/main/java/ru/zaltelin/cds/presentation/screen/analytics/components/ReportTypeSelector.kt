/*
 * Presents a read-only exposed drop-down whose field shows the selected type's title and whose
 * menu lists every ReportTypeView. A chosen type is reported through onReportTypeSelected. Only
 * the open flag is local. The selection belongs to the caller and changes on screen only after the
 * caller passes back a new selectedReportType.
 */
package ru.zaltelin.cds.presentation.screen.analytics.components

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import ru.zaltelin.cds.entities.analytics.ReportTypeView

/**
 * Drop-down of the report types; shows the title of the selected one.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportTypeSelector(
    reportTypes: List<ReportTypeView>,
    selectedReportType: ReportTypeView.ReportType,
    onReportTypeSelected: (ReportTypeView.ReportType) -> Unit,
    modifier: Modifier = Modifier
) {
    var expanded by remember { mutableStateOf(false) }
    // Tapping the anchored field flips the local flag through onExpandedChange.
    ExposedDropdownMenuBox(expanded = expanded, onExpandedChange = { expanded = it }, modifier = modifier) {
        // The title is found by matching type. If the list is empty or no entry has the selected
        // type, the field is left blank.
        OutlinedTextField(
            value = reportTypes.firstOrNull { it.type == selectedReportType }?.title ?: "",
            onValueChange = {},
            readOnly = true,
            singleLine = true,
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable)
        )
        // Tapping outside closes the menu without reporting anything.
        ExposedDropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Picking an item closes the menu before reporting. Picking the type already selected
            // still calls onReportTypeSelected.
            reportTypes.forEach { reportType ->
                DropdownMenuItem(
                    text = { Text(reportType.title) },
                    onClick = {
                        expanded = false
                        onReportTypeSelected(reportType.type)
                    }
                )
            }
        }
    }
}
