/*
 * Renders the history block of the note edit screen: a header, the given history entries separated
 * by dividers, a button to open the full list and a button to archive the note. NoteHistory
 * chooses which of these parts appear from the history list, totalCount and canArchive, and passes
 * each entry to HistoryItemView. It holds no state of its own. It hands onShowAll and onArchive
 * straight to the buttons, so the caller owns loading and archiving.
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.zaltelin.cds.entities.history.NoteHistoryEntity
import ru.zaltelin.cds.presentation.components.MonstrPrimaryButton
import ru.zaltelin.cds.presentation.components.PrimaryButton
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

@Composable
fun NoteHistory(
    history: List<NoteHistoryEntity>,
    totalCount: Int,
    canArchive: Boolean,
    isArchiving: Boolean,
    onShowAll: () -> Unit,
    onArchive: () -> Unit,
    modifier: Modifier = Modifier
) {
    // With no entries and archiving not allowed, the function returns before the Column is
    // emitted, so nothing is rendered and the modifier is not applied.
    if (history.isEmpty() && !canArchive) return

    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.Start
    ) {
        if (history.isNotEmpty()) {
            NoteHeaderSection(
                title = "История замечаний"
            )
        }


        // A divider follows every entry, including the last one, so the list always ends with a
        // border line.
        if (history.isNotEmpty()) {
            history.forEach { item ->
                HistoryItemView(item)
                HorizontalDivider(thickness = 1.dp, color = Palette.border)
            }
        }

        // Offer the full list only when more entries exist than are shown here
        if (history.isNotEmpty() && totalCount > history.size) {
            Spacer(Modifier.height(16.dp))
            // For example, with 3 entries passed and totalCount 10 the button appears; with
            // totalCount 3 it does not, and it never appears when the list is empty.
            PrimaryButton(
                text = "СМОТРЕТЬ ВСЕ",
                enabled = true,
                onClick = onShowAll,
                modifier = Modifier.height(56.dp).align(Alignment.CenterHorizontally),
                borderColor = Palette.primaryBlue,
                contentPadding = PaddingValues(Dimens.paddingHorizontal, Dimens.paddingVertical),
                containerColor = Palette.lightGray
            )
        }

        if (canArchive) {
            // Can show even when history is empty. It is disabled while isArchiving is true and
            // then drawn in half-transparent red, which keeps repeated taps from reaching
            // onArchive during an archive.
            MonstrPrimaryButton(
                text = "АРХИВИРОВАТЬ ЗАМЕЧАНИЕ",
                enabled = !isArchiving,
                onClick = onArchive,
                modifier = Modifier
                    .padding(horizontal =  Dimens.paddingHorizontal, vertical = Dimens.paddingMedium)
                    .align(Alignment.CenterHorizontally),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Palette.red,
                    disabledContainerColor = Palette.red.copy(alpha = 0.5f)
                )
            )
        }
    }
}

/**
 * Lays out one history entry: creation time and author's full name side by side on one row, with
 * the content text underneath at full width.
 */
@Composable
private fun HistoryItemView(line: NoteHistoryEntity) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Dimens.paddingHorizontal, vertical = Dimens.paddingSmall),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // Both texts get weight 1f, so date and author each take half the row and long values
            // wrap within their half.
            Text(
                text = line.created_at,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodySmall,
                color = Palette.blue
            )
            Text(
                text = line.user.fullname,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)
            )
        }
        Spacer(Modifier.height(4.dp))
        Text(
            text = line.content,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface
        )
    }
}
