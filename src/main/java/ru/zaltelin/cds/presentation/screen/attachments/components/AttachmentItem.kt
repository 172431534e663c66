/*
 * Shows one document attachment as a padded, full-width column with its title on one line, its
 * files below and a divider at the bottom. The preview provider and both callbacks go straight to
 * the file list, so this item holds no state and handles no events itself.
 */
package ru.zaltelin.cds.presentation.screen.attachments.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

import ru.zaltelin.cds.entities.documents.DocumentAttachmentEntity
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.utils.images.FilePreviewProvider

/**
 * Both handlers take a StructureNoteFile. Here they are only forwarded to the file list and never
 * called directly.
 */
@Composable
fun AttachmentItem(
    attachment: DocumentAttachmentEntity,
    previewProvider: FilePreviewProvider,
    onAttachmentClick: (StructureNoteFile) -> Unit,
    onAttachmentDownloadClick: (StructureNoteFile) -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first, so full width and content padding are added after
    // anything the caller set.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(Dimens.contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A long title is cut to one line with an ellipsis, so the header is always one line tall.
        Text(
            text = attachment.structureTitle,
            color = MaterialTheme.colorScheme.onSurface,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodyLarge
        )
        // A null files value becomes an empty list, so an attachment with no files still shows its
        // title and divider.
        NotesFilesList(
            files = attachment.files ?: emptyList(),
            modifier = Modifier.padding(bottom = Dimens.paddingBottomSmall),
            previewProvider = previewProvider,
            onAttachmentClick = onAttachmentClick,
            onAttachmentDownloadClick = onAttachmentDownloadClick
        )
        // Ends the item with a line across the column's padded width, drawn in the outline-variant
        // colour.
        HorizontalDivider(
            thickness = Dimens.heightDivider,
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.outlineVariant
        )
    }
}
