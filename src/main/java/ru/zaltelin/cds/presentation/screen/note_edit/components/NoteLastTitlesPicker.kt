/*
 * Renders a rounded panel with a header row and a close button, followed by one tappable row per
 * recent title. A tapped row reports its LastNoteTitle through onSelectLastTitle, and the close
 * button calls onHideRequested. The panel holds no visibility state, so hiding it is left to
 * whoever handles that callback.
 */
package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import ru.zaltelin.cds.presentation.screen.note_edit.LastNoteTitle
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

/**
 * Recently used note titles offered under an empty title field; the close icon hides the list.
 */
@Composable
fun NoteLastTitlesPicker(
    list: List<LastNoteTitle>,
    onSelectLastTitle: (LastNoteTitle) -> Unit,
    onHideRequested: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The padding comes before the background, so the rounded background is inset from the edges
    // by the horizontal padding instead of being drawn under it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = Dimens.paddingHorizontal)
            .background(Palette.backgroundItem, RoundedCornerShape(Dimens.cornerRadiusMedium))
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = "Последние замечания",
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = Dimens.paddingMedium),
                color = Palette.textSecondary,
                style = MaterialTheme.typography.labelLarge
            )
            // The close button only reports the request; the panel stays on screen until the
            // caller stops composing it.
            IconButton(
                onClick = onHideRequested,
                content = `ComposableSingletons$NoteLastTitlesPickerKt`.closeIcon
            )
        }
        // Entries are composed eagerly inside the Column, with no lazy list or scrolling, so each
        // title is laid out at once. An empty list leaves only the header row.
        list.forEach { item ->
            Text(
                text = item.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onSelectLastTitle(item) }
                    .padding(horizontal = Dimens.paddingMedium, vertical = Dimens.paddingSmall),
                color = Palette.textPrimary,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
