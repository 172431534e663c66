/*
 * Builds the note editor's attention section: a bold heading, a full-width blue divider, then a
 * multi-select dropdown of auditors. The caller supplies every known auditor and the note's
 * current ones. The dropdown offers both, with the current ones preselected. Each selection change
 * is wrapped in NoteEvent.ChangeAttentionAuditors and passed to onEvent. canEdit is forwarded as
 * the dropdown's isEdit flag.
 */
package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import ru.zaltelin.cds.entities.structure.StructureNoteAudit
import ru.zaltelin.cds.presentation.components.MultiSelectDropdown
import ru.zaltelin.cds.presentation.screen.note_edit.NoteEvent
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

@Composable
fun NoteAttention(
    allAuditors: List<StructureNoteAudit>,
    noteAuditors: List<StructureNoteAudit>,
    canEdit: Boolean,
    onEvent: (NoteEvent.ChangeAttentionAuditors) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only the heading gets horizontal padding, so the divider below runs edge to edge.
        Text(
            text = "Требует внимания",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.padding(horizontal = Dimens.paddingHorizontal)
        )

        Spacer(modifier = Modifier.height(Dimens.paddingSmall))

        HorizontalDivider(
            thickness = Dimens.doubleHeightDivider,
            color = Palette.blue
        )

        Spacer(modifier = Modifier.height(Dimens.paddingMedium))

        val selectedAuditors = noteAuditors.toList()
        // All auditors plus any selected ones that are missing from the list (matched by id)
        val selectableAuditors = allAuditors.toMutableList().apply {
            // With allAuditors ids [1, 2] and noteAuditors ids [2, 5], the result is [1, 2, 5],
            // with 5 appended last. If noteAuditors repeats an id, only its first entry is added,
            // because any() then finds it. Each selected entry scans the growing list, so the cost
            // is proportional to both sizes multiplied.
            selectedAuditors.forEach { if (!any { a -> a.id == it.id }) add(it) }
        }.toList()

        // itemTitle and itemId capture nothing, so they are remembered once; the
        // selection callback is keyed on onEvent so a new handler replaces the stale one.
        MultiSelectDropdown(
            label = "Требует внимания",
            items = selectableAuditors,
            selectedItems = selectedAuditors,
            itemTitle = remember { { it: StructureNoteAudit -> it.fullname } },
            itemId = remember { { it: StructureNoteAudit -> it.id } },
            onSelectionChange = remember(onEvent) {
                {
                    // The list the dropdown reports is forwarded unchanged inside the event, with
                    // no filtering or deduplication here.
                    selected: List<StructureNoteAudit> -> onEvent(NoteEvent.ChangeAttentionAuditors(selected))
                }
            },
            isEdit = canEdit
        )
    }
}
