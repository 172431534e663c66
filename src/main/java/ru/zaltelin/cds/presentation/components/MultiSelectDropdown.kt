/*
 * A generic dropdown for picking several items. It shows a label, then an anchor box with the
 * current picks as removable chips (or a placeholder), and a menu listing every item with a
 * checkbox. The caller owns the selection: it passes selectedItems in and gets a new list back
 * through onSelectionChange. Both the menu rows and the chip close buttons build that list with
 * the shared toggle helper. Items are matched by the Int from itemId, not by equality, and the
 * only local state is whether the menu is open, which stays closed while isEdit is false.
 */
package ru.zaltelin.cds.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> MultiSelectDropdown(
    label: String,
    items: List<T>,
    selectedItems: List<T>,
    itemTitle: (T) -> String,
    itemId: (T) -> Int,
    onSelectionChange: (List<T>) -> Unit,
    isEdit: Boolean = true,
    modifier: Modifier = Modifier
) {
    // Only UI state lives here. Because the selection itself is never stored locally, the chips
    // and checkboxes only change after the caller recomposes with a new selectedItems.
    var expanded by remember {
        mutableStateOf(false)
    }
    // Rebuilt on every composition so membership checks stay in step with the caller's list. For
    // example, items with ids 3 and 7 give {3, 7}, and items sharing an id collapse into one
    // entry.
    val selectedIds = selectedItems.map(itemId).toSet()

    // Keyed on isEdit, so it reruns whenever edit mode changes. Resetting expanded here means
    // re-enabling editing does not reopen a menu that was open before.
    LaunchedEffect(isEdit) {
        if (!isEdit) {
            expanded = false
        }
    }



    Column(modifier) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelLarge,
            color = Palette.darkBlue,
            modifier = Modifier.padding(horizontal = Dimens.paddingHorizontal)
        )
        Spacer(Modifier.height(4.dp))
        // expanded && isEdit hides the menu at once, even in the frame before the effect above has
        // reset expanded. onExpandedChange ignores the value it is given and just flips the flag.
        ExposedDropdownMenuBox(
            expanded = expanded && isEdit,
            onExpandedChange = {
                if (isEdit){
                    expanded = !expanded
                }
            }
        ) {
            // A white fill marks the field as editable, and a faint surfaceVariant fill marks
            // read-only mode.
            val backgroundColor = if(isEdit){
                Color.White
            }else{
                MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f)
            }
            // menuAnchor ties the menu's position to this box. The clickable only opens the menu
            // (it never closes it) and is disabled in read-only mode. The border turns primaryBlue
            // only while the menu is open in edit mode.
            Box(
                modifier = Modifier
                    .menuAnchor()
                    .fillMaxWidth()
                    .padding(horizontal = Dimens.paddingHorizontal)
                    .clip(RoundedCornerShape(4.dp))
                    .border(
                        1.dp,
                        if (isEdit && expanded) Palette.primaryBlue else Palette.border,
                        RoundedCornerShape(4.dp)
                    )
                    .background(backgroundColor)
                    .clickable(enabled = isEdit) { expanded = true }
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The placeholder text depends on the mode: a prompt to choose in edit mode, and a
                // "nothing chosen" note in read-only mode.
                if (selectedItems.isEmpty()) {
                    val placeholder = if(isEdit){
                        "Выберите из списка"
                    }else{
                        "Не выбрано"
                    }
                    Text(
                        text = placeholder,
                        color = Palette.textSecondary,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier.align(Alignment.CenterStart)
                    )
                } else {
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        // Chips follow the order of selectedItems. In read-only mode the close
                        // icon is still drawn, but its callback does nothing.
                        selectedItems.forEach { item ->
                            MultiSelectChip(
                                text = itemTitle(item),
                                onRemove = {
                                    if(isEdit){
                                        toggle(
                                            itemId,
                                            selectedIds,
                                            selectedItems,
                                            onSelectionChange,
                                            item
                                        )
                                    }
                                },
                            )
                        }
                    }
                }
            }
            // Height is capped at 300dp, and longer lists scroll inside the menu. Dismissing it,
            // for example by tapping outside, only clears expanded.
            ExposedDropdownMenu(
                expanded = expanded && isEdit,
                onDismissRequest = { expanded = false },
                modifier = Modifier
                    .heightIn(max = 300.dp)
                    .background(MaterialTheme.colorScheme.surface)
                    .border(
                        width = 1.dp,
                        color = MaterialTheme.colorScheme.outlineVariant,
                        shape = RoundedCornerShape(Dimens.cornerRadiusMedium)
                    ),


            ) {
                items.forEach { item ->
                    val isSelected = itemId(item) in selectedIds
                    // Clicking a row toggles the item but leaves expanded untouched, so the menu
                    // stays open for more picks.
                    DropdownMenuItem(
                        text = {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically

                            ) {
                                // With onCheckedChange set to null the checkbox is display-only,
                                // and a tap anywhere on the row goes to the row's onClick.
                                Checkbox(
                                    checked = isSelected,
                                    onCheckedChange = null,
                                    colors = CheckboxDefaults.colors(
                                        checkedColor = Palette.blue,
                                        uncheckedColor = Palette.border
                                    )
                                )
                                Spacer(Modifier.width(8.dp))
                                Text(
                                    text = itemTitle(item),
                                    style = MaterialTheme.typography.bodyMedium,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                        },
                        onClick = {
                            toggle(
                                itemId,
                                selectedIds,
                                selectedItems,
                                onSelectionChange,
                                item
                            )
                        }
                    )
                }

            }
        }
    }
}

/**
 * Computes the next selection without changing the current list. If the id is already selected,
 * every entry with that id is filtered out. Otherwise the item is appended at the end. For
 * example, with selection [A(1), B(2)], toggling B gives [A] and toggling C(5) gives [A, B, C].
 */
private fun <T> toggle(
    itemId: (T) -> Int,
    selectedIds: Set<Int>,
    selectedItems: List<T>,
    onSelectionChange: (List<T>) -> Unit,
    item: T
) {
    val id = itemId(item)
    val newList = if (id in selectedIds)
        selectedItems.filter { itemId(it) != id }
    else
        selectedItems + item
    // The result only reaches the screen if the caller stores it and passes it back as
    // selectedItems.
    onSelectionChange(newList)
}

/**
 * A compact chip for one selected title. The chip body's onClick is a no-op, so only the trailing
 * icon button removes the item.
 */
@Composable
private fun MultiSelectChip(
    text: String,
    onRemove: () -> Unit,
    modifier: Modifier = Modifier
) {
    AssistChip(
        onClick = {},
        label = {
            Text(
                text = text,
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        },
        modifier = modifier,
        trailingIcon = {
            IconButton(
                onClick = onRemove,
                modifier = Modifier.size(16.dp)
            ) {
                // The 12dp icon sits inside a 16dp button so it fits the chip's height. Its
                // content description names the remove action for accessibility services.
                Icon(
                    Icons.Default.Close,
                    contentDescription = "Удалить",
                    tint = Color.Black,
                    modifier = Modifier.size(12.dp)
                )
            }
        },
        colors = AssistChipDefaults.assistChipColors(
            containerColor = Palette.blue.copy(alpha = 0.1f),
            labelColor = Palette.blue
        )
    )
}
