/*
 * Renders one document file as a single row: a one-line title that fills the spare width and, for
 * entries whose type is not "path", a download button that passes the file to the caller's
 * onFileClick. Entries typed "path" get the outline colour and no button, so this row offers them
 * no action.
 */
package ru.zaltelin.cds.presentation.screen.files.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import ru.zaltelin.cds.entities.documents.DocumentFileEntity
import ru.zaltelin.cds.themes.Dimens

@Composable
fun FileItem(
    file: DocumentFileEntity,
    onFileClick: (DocumentFileEntity) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = Dimens.paddingHorizontalContent, vertical = Dimens.paddingBottom),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the title all width left over after the spacer and button; with one line
        // and ellipsis, a long title is cut short and cannot push the button off the row.
        Text(
            text = file.title,
            modifier = Modifier.weight(1f),
            color = if (file.type != "path") {
                MaterialTheme.colorScheme.onSurface
            } else MaterialTheme.colorScheme.outline,
            style = MaterialTheme.typography.bodyLarge,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // The gap stays even when no button follows.
        Spacer(modifier = Modifier.width(Dimens.paddingSmall))
        // Same type check as the title colour, so change both together.
        if (file.type != "path") {
            IconButton(
                onClick = { onFileClick(file) },
                modifier = Modifier.size(Dimens.sizeIcon)
            ) {
                Icon(
                    imageVector = Icons.Default.Download,
                    contentDescription = "Download",
                    tint = MaterialTheme.colorScheme.primary
                )
            }
        }
    }
}
