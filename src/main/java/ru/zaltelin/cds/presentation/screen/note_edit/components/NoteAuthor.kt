/*
 * Shows a note's author block under a fixed section heading: the author's name, or a dash when it
 * is missing, and the organization in smaller, dimmer text only when it has content.
 */
package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

import ru.zaltelin.cds.themes.Dimens

@Composable
fun NoteAuthor(
    authorName: String?,
    authorOrg: String?,
    modifier: Modifier = Modifier,
) {
    // Only the outer column takes the caller's modifier. The inner column starts from a fresh
    // Modifier, so its padding applies to the author lines and not to the heading.
    Column(modifier.fillMaxWidth()) {
        NoteHeaderSection(title = "Автор замечания")
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = Dimens.paddingHorizontal,
                    vertical = Dimens.paddingMedium
                )
        ) {
            // orEmpty turns null into an empty string, and ifBlank then swaps any blank name, for
            // example "  ", for a dash.
            Text(
                text = authorName.orEmpty().ifBlank { "—" },
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Medium,
            )
            // A null or whitespace-only organization skips both the spacer and the text, so no
            // empty gap is left below the name.
            if (!authorOrg.isNullOrBlank()) {
                Spacer(Modifier.height(Dimens.paddingXSmall))
                // The check above smart-casts authorOrg to a non-null String here. The 0.6 alpha
                // sets it apart from the name.
                Text(
                    text = authorOrg,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                )
            }
        }
    }
}
