/*
 * Shows the quality-control part of the note edit screen: a header, two fields that open a number
 * keyboard, one free-text location field, and a button. The composable holds no state. The caller
 * passes the current values in, and each edit goes back out through its change callback. All three
 * fields call onScheduleSave when they lose focus. canEdit only turns the fields on or off, so the
 * button stays clickable either way.
 */
package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.presentation.components.MonstrTextField
import ru.zaltelin.cds.presentation.components.PrimaryButton
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

@Composable
fun NoteQualityControl(
    index: String,
    number: String,
    location: String,
    canEdit: Boolean,
    onIndexChange: (String) -> Unit,
    onNumberChange: (String) -> Unit,
    onLocationChange: (String) -> Unit,
    onScheduleSave: () -> Unit,
    onCreateSheet: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        NoteHeaderSection(title = "Отдел контроля качества")
        Spacer(modifier = Modifier.height(Dimens.paddingMedium))
        
        // The index and number fields share the same NumericField wrapper. Both pass
        // onScheduleSave as their focus-lost callback, so leaving either field can start a save.
        NumericField(
            label = "Индекс:",
            value = index,
            placeholder = "Введите индекс",
            enabled = canEdit,
            onValueChange = onIndexChange,
            onFocusLost = onScheduleSave
        )
        Spacer(modifier = Modifier.height(Dimens.paddingMedium))
        NumericField(
            label = "Условный номер:",
            value = number,
            placeholder = "Введите условный номер",
            enabled = canEdit,
            onValueChange = onNumberChange,
            onFocusLost = onScheduleSave
        )
        Spacer(modifier = Modifier.height(Dimens.paddingMedium))

        // This wrapper gives the location field the same horizontal padding that NumericField
        // adds, so all three fields line up. No keyboardType is passed, so the default text
        // keyboard is used.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimens.paddingHorizontal),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            MonstrTextField(
                // Saving is scheduled once the field loses focus
                modifier = Modifier
                    .onFocusChanged { if (!it.isFocused) onScheduleSave() },
                label = "Локация:",
                value = location,
                placeholder = "Введите локацию",
                onValueChange = onLocationChange,
                enabled = canEdit
            )
        }
        
        Spacer(modifier = Modifier.height(Dimens.paddingMedium))

        // The button is fixed at 56dp tall. Its own align call centres it, overriding the Start
        // alignment of the column. The click is not gated by canEdit.
        PrimaryButton(
            modifier = Modifier
                .height(56.dp)
                .align(alignment = Alignment.CenterHorizontally),
            text = "СФОРМИРОВАТЬ ЛИСТ ОСМОТРА",
            icon = null,
            contentColor = Palette.lightGray,
            onClick = onCreateSheet,
            containerColor = Palette.primaryBlue,
            borderColor = Palette.primaryBlue,
            contentPadding = PaddingValues(
                horizontal = Dimens.paddingHorizontal,
                vertical = Dimens.paddingVertical
            )
        )
    }
}

/**
 * Adds horizontal padding and the number keyboard around MonstrTextField. KeyboardType.Number only
 * picks the soft keyboard and does not filter input, so pasted non-digit text still reaches
 * onValueChange.
 */
@Composable
private fun NumericField(
    label: String,
    value: String,
    placeholder: String,
    enabled: Boolean,
    onValueChange: (String) -> Unit,
    onFocusLost: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = Dimens.paddingHorizontal),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // onFocusChanged also reports the starting unfocused state. Because of this, onFocusLost
        // can run when the field is first composed, not only after the user leaves it.
        MonstrTextField(
            modifier = Modifier
                .onFocusChanged { if (!it.isFocused) onFocusLost() },
            label = label,
            value = value,
            placeholder = placeholder,
            onValueChange = onValueChange,
            keyboardType = KeyboardType.Number,
            enabled = enabled
        )
    }
}
