/*
 * Shows the general contractor block of a note: a section caption, the contractor row, a label and
 * then the executor row. Both rows use one private row composable, so they look and behave the
 * same. isEditable turns on the tap target and the edit icon of each row together, so a read-only
 * note shows the same text with neither. The component only displays the values it is given, and
 * new values reach it only through its parameters.
 */
package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import ru.zaltelin.cds.R
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

/**
 * General contractor and its executor; each row opens its picker when editable.
 */
@Composable
fun NoteGeneralContractor(
    gcContractor: String?,
    gcContractorExecutor: String?,
    isEditable: Boolean,
    onContractorClicked: () -> Unit,
    onExecutorClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier.fillMaxWidth()) {
        NoteHeaderSection(title = stringResource(R.string.general_contractor))
        GeneralContractorRow(gcContractor, isEditable, onContractorClicked)
        Text(
            text = stringResource(R.string.general_contractor_executor),
            modifier = Modifier.padding(horizontal = Dimens.paddingHorizontal),
            color = Palette.darkBlue,
            style = MaterialTheme.typography.labelLarge
        )
        GeneralContractorRow(gcContractorExecutor, isEditable, onExecutorClicked)
    }
}

/**
 * clickable(enabled = isEditable) disables the handler instead of removing the modifier, so the
 * row keeps the same padding and layout in both modes.
 */
@Composable
private fun GeneralContractorRow(value: String?, isEditable: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = isEditable, onClick = onClick)
            .padding(horizontal = Dimens.paddingHorizontal, vertical = Dimens.paddingMedium),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null or blank name shows a dash.
        Text(
            text = value.orEmpty().ifBlank { "—" },
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyMedium
        )
        // The edit icon appears only when the row is tappable, and the text keeps weight(1f), so
        // the icon takes its width from the end of the row.
        if (isEditable) Icon(Icons.Default.Edit, contentDescription = null, tint = Palette.primaryBlue)
    }
}
