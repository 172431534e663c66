/*
 * Draws one clickable row of the NTD list, with the item's title and a trailing marker, followed
 * by a divider. The whole row reports clicks through onClick; what a click does is left to the
 * caller.
 */
package ru.zaltelin.cds.presentation.components.note.ntd

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import ru.zaltelin.cds.entities.ntd.Ntd
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

/**
 * A row of the NTD tree: an arrow marks a node with children, a check mark the selected leaf.
 */
@Composable
fun NtdListItem(item: Ntd, isSelected: Boolean, onClick: () -> Unit) {
    // clickable comes before padding, so the touch area includes the padding around the text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = Dimens.paddingHorizontal, vertical = Dimens.paddingMedium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null title shows as an empty string. weight(1f) gives the title all the width the
        // marker leaves free, and long titles wrap within it.
        Text(
            text = item.title.orEmpty(),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge
        )
        when {
            // Children take priority over selection: a node with children always shows the arrow,
            // even when isSelected is true. A null or empty children list counts as a leaf, and a
            // leaf that is not selected shows no icon.
            !item.children.isNullOrEmpty() ->
                Icon(Icons.Default.KeyboardArrowRight, contentDescription = null, tint = Palette.textSecondary)
            isSelected -> Icon(Icons.Default.Check, contentDescription = null, tint = Palette.primaryBlue)
        }
    }
    // The divider sits outside the Row, so a full-width line is drawn below every item, including
    // the last one.
    HorizontalDivider(color = Palette.border)
}
