/*
 * Renders a read-only dropdown field whose open state and selection belong to the caller. The
 * composable only reports requested changes through onExpandChange and onItemSelected. The text
 * field anchors the menu and shows the selected item's title or a placeholder. Disabling the
 * component hides the menu and asks the caller to collapse it, and items can optionally be
 * separated by dividers.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.R
import ru.zaltelin.cds.presentation.model.DropDownItem
import ru.zaltelin.cds.themes.Dimens

/**
 * Stateless: the caller must store isExpanded and update it from onExpandChange, or taps on the
 * field will not visibly open the menu.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MonstrDropdown(
    selected: DropDownItem?,
    label: String,
    items: List<DropDownItem>,
    isExpanded: Boolean,
    onExpandChange: (Boolean) -> Unit,
    onItemSelected: (DropDownItem) -> Unit,
    enabled: Boolean = true,
    showItemDividers: Boolean = false,
    modifier: Modifier = Modifier
) {

    // Keyed on enabled, so this runs on first composition and on every change of enabled. When
    // enabled becomes false, the caller is told to close, so its flag does not stay true and
    // reopen the menu once the field is enabled again.
    LaunchedEffect(enabled) {
        if (!enabled) onExpandChange(false)
    }

    Column(
        modifier = modifier
            .padding(horizontal = Dimens.paddingHorizontal),
    ) {
        // Expansion is gated twice while disabled: the box sees false, and toggle requests are
        // dropped.
        ExposedDropdownMenuBox(
            expanded = isExpanded && enabled,
            onExpandedChange = {
                if (enabled) onExpandChange(it)
            },
        ) {
            // onValueChange does nothing because the field is readOnly. A null selection or null
            // title gives an empty value, so the placeholder appears.
            MonstrTextField(
                label = label,
                value = selected?.title ?: "",
                placeholder = stringResource(R.string.monst_placeholder),
                onValueChange = {},
                trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = isExpanded && enabled) },
                modifier = Modifier.menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable, enabled),
                enabled = enabled,
                readOnly = true
            )

            if (enabled) {
                // Composed only while enabled. Both dismissing and choosing an item report false
                // to the caller.
                ExposedDropdownMenu(
                    expanded = isExpanded,
                    onDismissRequest = { onExpandChange(false) },
                    modifier = Modifier
                        .background(color = MaterialTheme.colorScheme.surface)
                        .border(
                            width = Dimens.heightDivider,
                            color = MaterialTheme.colorScheme.outlineVariant,
                            shape = RoundedCornerShape(Dimens.cornerRadiusMedium)
                        )
                ) {
                    // Each click reports the chosen item first, then asks to collapse.
                    items.forEachIndexed { index, item ->
                        DropdownMenuItem(
                            text = {
                                Text(
                                    text = item.title ?: "",
                                    style = MaterialTheme.typography.bodyMedium
                                )
                            },
                            onClick = {
                                onItemSelected(item)
                                onExpandChange(false)
                            }
                        )

                        // Dividers go only between items. With three items, indices 0 and 1 get
                        // one, while index 2 (lastIndex) does not. An empty or single-item list
                        // gets none.
                        if (showItemDividers && index < items.lastIndex) {
                            HorizontalDivider(
                                modifier = Modifier.padding(horizontal = 8.dp),
                                thickness = Dimens.heightDivider,
                                color = MaterialTheme.colorScheme.outlineVariant
                            )
                        }
                    }
                }
            }
        }
    }
}
