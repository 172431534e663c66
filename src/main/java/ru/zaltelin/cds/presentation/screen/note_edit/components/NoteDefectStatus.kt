/*
 * Renders the defect section of the note editing screen as stateless Compose UI: every value comes
 * from DefectData and every edit is reported upward through callbacks. NoteDefectStatus draws the
 * section header, an optional short title, the edit and delete buttons and a divider. It then
 * passes the data and all field callbacks unchanged to DefectDescription. DefectDescription draws
 * the title, description and corrective action fields and commits each field when it loses focus.
 * It also keeps two pieces of remembered local state that decide when the picker of recent note
 * titles appears under an empty title field.
 */
package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Note
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.zaltelin.cds.R
import ru.zaltelin.cds.presentation.components.MonstrEditText
import ru.zaltelin.cds.presentation.components.PrimaryButton
import ru.zaltelin.cds.presentation.screen.note_edit.LastNoteTitle
import ru.zaltelin.cds.presentation.screen.note_edit.model.DefectData
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

/**
 * Lays out the header and action row above the editable fields. The caller owns DefectData, so
 * every change, including the ones reported through the field callbacks, shows on screen only
 * after the caller recomposes with new data.
 */
@Composable
fun NoteDefectStatus(
    data: DefectData,
    lastNoteTitles: List<LastNoteTitle> = emptyList(),
    onSelectLastTitle: (String, String) -> Unit = { _, _ -> },
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onTitleChanged: (String) -> Unit,
    onTitleCommitted: () -> Unit,
    onDescriptionChanged: (String) -> Unit,
    onDescriptionCommitted: () -> Unit,
    onCorrectiveActionChanged: (String) -> Unit,
    onCorrectiveActionCommitted: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier.fillMaxWidth()
    ) {
        NoteHeaderSection(
            title = stringResource(R.string.note_deffect_label)
        )
        Spacer(Modifier.height(Dimens.paddingSmall))
        // When shortTitle is empty, the short title row is left out entirely rather than drawn
        // blank.
        if (data.shortTitle.isNotEmpty()) {
            Row(
                modifier = Modifier
                    .padding(horizontal = Dimens.paddingHorizontal),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    imageVector = Icons.Default.Note,
                    contentDescription = null,
                    modifier = Modifier.height(Dimens.sizeIcon)
                )
                Spacer(Modifier.width(Dimens.paddingXSmall))
                Text(
                    text = data.shortTitle,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = .7f),
                    fontSize = 14.sp
                )
            }
        }
        Spacer(Modifier.height(12.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Disabled when canEdit is false, so onEditClick cannot fire for read-only data.
            PrimaryButton(
                text = "РЕДАКТИРОВАТЬ",
                icon = Icons.Default.Edit,
                containerColor = Palette.lightGray,
                onClick = onEditClick,
                enabled = data.canEdit,
                modifier = Modifier.height(56.dp),
                contentColor = Palette.primaryBlue,
                borderColor = Palette.primaryBlue,
                contentPadding = PaddingValues(
                    horizontal = Dimens.paddingHorizontal,
                    vertical = Dimens.paddingVertical
                )
            )
            Spacer(Modifier.width(Dimens.paddingMedium))
            // Unlike the edit button, this button gets no enabled flag; its click lambda checks
            // canEdit itself, so a tap on read-only data reaches the button but never calls
            // onDeleteClick. The empty text leaves the button showing only its icon.
            PrimaryButton(
                text = "",
                icon = Icons.Default.Delete,
                containerColor = Palette.red,
                onClick = { if (data.canEdit) onDeleteClick() },
                modifier = Modifier.height(56.dp),
                contentColor = Palette.primaryBlue,
                borderColor = Palette.red
            )
        }
        Spacer(Modifier.height(Dimens.paddingSmall))
        HorizontalDivider(thickness = 1.dp, color = Palette.border)
        // Passes the same data and callbacks through; lastNoteTitles and onSelectLastTitle keep
        // their empty defaults if the caller of NoteDefectStatus supplies none.
        DefectDescription(
            data = data,
            lastNoteTitles = lastNoteTitles,
            onSelectLastTitle = onSelectLastTitle,
            onTitleChanged = onTitleChanged,
            onTitleCommitted = onTitleCommitted,
            onDescriptionChanged = onDescriptionChanged,
            onDescriptionCommitted = onDescriptionCommitted,
            onCorrectiveActionChanged = onCorrectiveActionChanged,
            onCorrectiveActionCommitted = onCorrectiveActionCommitted,
            modifier = Modifier,
        )
        Spacer(Modifier.height(Dimens.paddingVerticalItem))
    }
}

/**
 * Draws the three text fields. The title and description follow canEdit, while the corrective
 * action follows its own canEditCorrective flag, so the corrective action can stay editable while
 * the rest is locked, or the reverse.
 */
@Composable
fun DefectDescription(
    data: DefectData,
    lastNoteTitles: List<LastNoteTitle> = emptyList(),
    onSelectLastTitle: (String, String) -> Unit = { _, _ -> },
    onTitleChanged: (String) -> Unit,
    onTitleCommitted: () -> Unit,
    onDescriptionChanged: (String) -> Unit,
    onDescriptionCommitted: () -> Unit,
    onCorrectiveActionChanged: (String) -> Unit,
    onCorrectiveActionCommitted: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // True holds the picker back and false lets it show. The value lives only in this composition
    // and resets to false if the composable leaves and re-enters it.
    var showSuggestions by remember { mutableStateOf(false) }
    // Tracks whether the title field holds focus, as last reported by its focus callback; the
    // picker condition and the commit-on-blur rule both read it.
    var nameHasFocus by remember { mutableStateOf(false) }
    // The picker is offered only for an empty, editable, focused title field until it has been used or hidden
    val showSuggestionsBlock = data.canEdit && data.title.isEmpty() && lastNoteTitles.isNotEmpty() && !showSuggestions && nameHasFocus

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier.fillMaxWidth()
    ) {
        NoteHeaderSection(
            title = stringResource(R.string.note_name_label)
        )
        Spacer(Modifier.height(Dimens.paddingMedium))
        Text(
            text = stringResource(R.string.note_edit_name_label),
            modifier = Modifier.padding(horizontal = Dimens.paddingHorizontal),
            color = Palette.darkBlue,
            style = MaterialTheme.typography.labelLarge
        )
        // Fixed height from Dimens, holding one to four lines of text. The value is echoed from
        // data.title, so typing shows only after the caller updates DefectData through
        // onTitleChanged.
        MonstrEditText(
            value = data.title,
            placeholder = "",
            enabled = data.canEdit,
            modifier = Modifier
                .height(Dimens.editTextHeight)
                .padding(horizontal = Dimens.paddingHorizontal),
            maxLines = 4,
            minLines = 1,
            onValueChange = { newValue ->
                onTitleChanged(newValue)
                if (newValue.isEmpty() && lastNoteTitles.isNotEmpty()) {
                    // Clearing the title re-arms the picker. For example, typing "Crack" and then
                    // deleting all five letters while the field has focus makes
                    // showSuggestionsBlock true again on the next recomposition.
                    showSuggestions = false
                }
            },
            onFocusChanged = { focused ->
                when {
                    // Gaining focus with an empty title and a non-empty list re-arms the picker
                    // even if it was hidden or used before. With a non-empty title the flag is
                    // left as it is, and the block stays hidden anyway because data.title is not
                    // empty.
                    focused -> {
                        nameHasFocus = true
                        if (data.title.isEmpty() && lastNoteTitles.isNotEmpty()) {
                            showSuggestions = false
                        }
                    }
                    // Losing focus commits the title
                    nameHasFocus -> {
                        // Only a focus loss that follows a recorded focus gain commits. A
                        // not-focused report while nameHasFocus is already false falls through the
                        // when and does nothing.
                        nameHasFocus = false
                        // Setting the flag here keeps the picker hidden until a later focus gain
                        // or a cleared title re-arms it.
                        showSuggestions = true
                        onTitleCommitted()
                    }
                }
            }
        )
        // Evaluated from the values of this recomposition, so a state change made in the callbacks
        // above shows or hides the block on the next pass.
        if (showSuggestionsBlock) {
            Spacer(Modifier.height(Dimens.paddingSmall))
            // Choosing an item hides the picker and forwards both its title and its description,
            // letting the caller fill two fields with one tap. A hide request only hides the
            // picker and forwards nothing.
            NoteLastTitlesPicker(
                list = lastNoteTitles,
                onSelectLastTitle = { item ->
                    showSuggestions = true
                    onSelectLastTitle(item.title, item.description)
                },
                onHideRequested = { showSuggestions = true },
            )
        }
        Spacer(Modifier.height(Dimens.paddingMedium))
        Text(
            text = stringResource(R.string.note_edit_description_label),
            modifier = Modifier.padding(horizontal = Dimens.paddingHorizontal),
            color = Palette.darkBlue,
            style = MaterialTheme.typography.labelLarge
        )
        // Commits on every not-focused report, without the record of earlier focus that the title
        // field keeps.
        MonstrEditText(
            value = data.description,
            placeholder = "",
            enabled = data.canEdit,
            modifier = Modifier
                .height(Dimens.editTextHeight)
                .padding(horizontal = Dimens.paddingHorizontal),
            onValueChange = { onDescriptionChanged(it) },
            onFocusChanged = { focused ->
                if (!focused) onDescriptionCommitted()
            }
        )
        Spacer(Modifier.height(Dimens.paddingMedium))
        Text(
            text = stringResource(R.string.note_edit_correction_label),
            modifier = Modifier.padding(horizontal = Dimens.paddingHorizontal),
            color = Palette.darkBlue,
            style = MaterialTheme.typography.labelLarge
        )
        // Follows the same focus rule as the description field but calls the corrective action
        // commit instead, and its enabled state comes from canEditCorrective.
        MonstrEditText(
            value = data.correctiveAction,
            placeholder = "",
            enabled = data.canEditCorrective,
            modifier = Modifier
                .height(Dimens.editTextHeight)
                .padding(horizontal = Dimens.paddingHorizontal),
            onValueChange = { onCorrectiveActionChanged(it) },
            onFocusChanged = { focused ->
                if (!focused) onCorrectiveActionCommitted()
            }
        )
    }
}
