/*
 * Renders the retention-volume section of the note form: a units dropdown, a quantity text field
 * and an optional work-status dropdown. It keeps no state of its own. Selections, expansion flags
 * and text all come from the RetentionData snapshot, and each user action is passed up through a
 * callback so the caller can update that data and recompose. canEdit turns every input on or off
 * together.
 */
package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ru.zaltelin.cds.presentation.components.MonstrDropdown
import ru.zaltelin.cds.presentation.components.MonstrTextField
import ru.zaltelin.cds.presentation.screen.note_edit.model.RetentionData
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

@Composable
internal fun NoteRetention(
    data: RetentionData,
    canEdit: Boolean,
    onUnitChange: (Int) -> Unit,
    onCountChange: (String) -> Unit,
    onStatusChange: (Int) -> Unit,
    onUnitExpand: (Boolean) -> Unit,
    onStatusExpand: (Boolean) -> Unit,
    showStatus: Boolean = true,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        NoteHeaderSection(title = "Объем к удержанию")
        Spacer(modifier = Modifier.height(Dimens.paddingMedium))

        // The dropdown is told which item is selected and whether it is open; its onExpandChange
        // only reports the requested state. A null items list shows as empty, and picking an item
        // whose id is null sends nothing to onUnitChange.
        MonstrDropdown(
            selected = data.units.selected,
            label = "Единицы измерения",
            items = data.units.items.orEmpty(),
            isExpanded = data.units.isDropdownExpanded,
            onExpandChange = onUnitExpand,
            onItemSelected = { item -> item.id?.let { onUnitChange(it) } },
            enabled = canEdit,
        )
        Spacer(modifier = Modifier.height(Dimens.paddingMedium))

        Column(modifier = Modifier.padding(horizontal = Dimens.paddingHorizontal)) {
            Text(
                text = "Количество",
                style = MaterialTheme.typography.labelLarge,
                color = Palette.darkBlue,
            )

            MonstrTextField(
                label = "",
                value = data.count,
                placeholder = "0.00",
                readOnly = !canEdit,
                enabled = canEdit,
                onValueChange = { newValue ->
                    // Keep only digits and dots; accept the value only with at most one decimal point
                    val filtered = newValue.filter { it.isDigit() || it == '.' }
                    if (filtered.count { it == '.' } <= 1) {
                        // The field shows data.count, so a rejected edit such as "1.2.3" leaves
                        // the old text unchanged. "1a2.5" is filtered to "12.5" and passed on, and
                        // partial values like "12." or "." also pass.
                        onCountChange(filtered)
                    }
                }
            )
        }

        // When showStatus is false, the spacer and the status dropdown are both left out, and
        // onStatusChange and onStatusExpand are never called.
        if (showStatus) {
            Spacer(modifier = Modifier.height(Dimens.paddingMedium))

            MonstrDropdown(
                selected = data.statuses.selected,
                label = "Статус работ",
                items = data.statuses.items.orEmpty(),
                isExpanded = data.statuses.isDropdownExpanded,
                onExpandChange = onStatusExpand,
                onItemSelected = { item -> item.id?.let { onStatusChange(it) } },
                enabled = canEdit,
            )
        }
    }

}
