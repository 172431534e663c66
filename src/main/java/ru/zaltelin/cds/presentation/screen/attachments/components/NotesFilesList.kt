/*
 * Shows a note's attached files as a scrolling list, one row per file. NotesFilesList passes the
 * file list and every callback to NotesFileItem for each entry. NotesFileItem lays out the row: a
 * clickable preview, the file name, and optional download and remove buttons. FilePreview draws
 * the preview image. It asks the FilePreviewProvider for a painter and gives it a placeholder from
 * the file's resource to use.
 */
package ru.zaltelin.cds.presentation.screen.attachments.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowDownward
import androidx.compose.material.icons.rounded.Clear
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.entities.structure.canRemove
import ru.zaltelin.cds.entities.structure.displayName
import ru.zaltelin.cds.entities.structure.previewPlaceholderRes
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.utils.images.FilePreviewProvider

@Composable
fun NotesFilesList(
    files: List<StructureNoteFile>,
    previewProvider: FilePreviewProvider,
    modifier: Modifier = Modifier,
    onAttachmentClick: (StructureNoteFile) -> Unit = {},
    onAttachmentRemoveClick: ((StructureNoteFile) -> Unit)? = null,
    onAttachmentDownloadClick: ((StructureNoteFile) -> Unit)? = null,
    canRemoveItem: Boolean = false,
    userId: Int = 0
) {

    // The spacing between items adds to the gap around each divider, because each divider is drawn
    // inside its item's slot.
    LazyColumn(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Dimens.paddingXSmall)
    ) {
        // Item keys must be unique within the list or LazyColumn throws. Each key joins id and
        // note_uuid as text, so rows keep their identity and state when the list changes.
        items(
            items = files,
            key = { "${it.id}${it.note_uuid}" }
        ) { item ->

            NotesFileItem(
                noteFile = item,
                previewProvider = previewProvider,
                onFileClick = onAttachmentClick,
                onFileRemoveClick = onAttachmentRemoveClick,
                onFileDownloadClick = onAttachmentDownloadClick,
                canRemoveItem = canRemoveItem,
                userId = userId
            )

            // Draws a divider between rows but not under the last one. The test compares by
            // equality, not by position, so any item equal to the last element also gets no
            // divider.
            if (item != files.lastOrNull()) {
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.outlineVariant,
                    thickness = Dimens.heightDivider
                )

            }
        }
    }

}

@Composable
fun NotesFileItem(
    noteFile: StructureNoteFile,
    previewProvider: FilePreviewProvider,
    onFileClick: (StructureNoteFile) -> Unit,
    modifier: Modifier = Modifier,
    onFileRemoveClick: ((StructureNoteFile) -> Unit)?,
    onFileDownloadClick: ((StructureNoteFile) -> Unit)?,
    canRemoveItem: Boolean,
    userId: Int,
) {

    // Caches the removability result and recomputes it only when the file, the user or the flag
    // changes. The state is never written, so it acts as a memoized value.
    val isRemovable by remember(noteFile, userId, canRemoveItem) {
        mutableStateOf(noteFile.canRemove(userId, canRemoveItem))
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = Dimens.paddingHorizontalContent, vertical = Dimens.paddingBottom),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The preview area is fixed at the icon size. FilePreview fills it with fillMaxSize, so
        // tapping anywhere on the image opens the file.
        Box(
            modifier = Modifier
                .size(Dimens.sizeIcon)
                .clickable(onClick = {
                    onFileClick(noteFile)
                })
        ) {

            FilePreview(
                noteFile,
                previewProvider
            )

        }

        Spacer(modifier = Modifier.width(Dimens.paddingSmall))

        // weight(1f) gives the name all the width left between the preview and the buttons. A
        // single ellipsized line keeps a long name from pushing the buttons out of the row.
        Text(
            text = noteFile.displayName,
            modifier = Modifier
                .weight(1f)
                .clickable(onClick = {
                    onFileClick(noteFile)
                }),
            color = MaterialTheme.colorScheme.onSurface,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            style = MaterialTheme.typography.bodyLarge
        )

        Spacer(modifier = Modifier.width(Dimens.paddingSmall))

        Row(modifier = Modifier.wrapContentWidth(), verticalAlignment = Alignment.CenterVertically) {

            if (noteFile.showDownloadButton) {
                // When no download handler is supplied, the button falls back to the normal
                // file-click action, so it still does something.
                IconButton(
                    onClick = { if (onFileDownloadClick != null) onFileDownloadClick(noteFile) else onFileClick(noteFile) },
                    modifier = Modifier.size(Dimens.sizeIcon)
                ) {
                    Icon(
                        imageVector = Icons.Rounded.ArrowDownward,
                        contentDescription = null,
                    )
                }
            }

            // The remove button needs both a handler and a positive removability check. A null
            // handler hides it even for removable files.
            if (onFileRemoveClick != null && isRemovable) {
                IconButton(
                    onClick = {
                        onFileRemoveClick(noteFile)
                    },
                    modifier = Modifier.size(Dimens.sizeIcon)
                ) {
                    Icon(
                        imageVector = Icons.Rounded.Clear,
                        contentDescription = null
                    )
                }
            }
        }
    }
}

@Composable
fun FilePreview(
    noteFile: StructureNoteFile,
    previewProvider: FilePreviewProvider,
    modifier: Modifier = Modifier
) {
    // The placeholder is resolved from the file's resource on each composition. It is handed to
    // the provider, which returns the painter that is actually drawn.
    val placeholder: Painter = painterResource(noteFile.previewPlaceholderRes())

    val filePreviewPainter = previewProvider.getFilePreviewPainter(noteFile, placeholder)

    // isImage() is compared with true, so a null result counts as not an image. Images are cropped
    // to fill the square. Other previews are fitted whole inside it.
    val contentScale = if (noteFile.isImage() == true) {
        ContentScale.Crop
    } else {
        ContentScale.Fit
    }

    Image(
        painter = filePreviewPainter,
        contentDescription = "File preview",
        modifier = modifier.fillMaxSize(),
        contentScale = contentScale
    )
}
