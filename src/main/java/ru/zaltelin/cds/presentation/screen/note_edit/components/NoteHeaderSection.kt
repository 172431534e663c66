/*
 * Draws a section caption as one full-width text on its own background strip. The caller's
 * modifier comes first. The background is applied before the padding, so the tint also covers the
 * small vertical and horizontal padding around the title.
 */
package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette

/**
 * Full-width caption that opens each block of the note card.
 */
@Composable
fun NoteHeaderSection(
    title: String,
    modifier: Modifier = Modifier,
) {
    Text(
        text = title,
        modifier = modifier
            .fillMaxWidth()
            .background(Palette.backgroundItem)
            .padding(horizontal = Dimens.paddingHorizontal, vertical = Dimens.paddingSmall),
        color = Palette.textSecondary,
        style = MaterialTheme.typography.titleSmall
    )
}
