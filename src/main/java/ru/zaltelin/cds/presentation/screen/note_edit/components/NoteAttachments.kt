/*
 * Renders the attachments block of the note edit screen: a header, a row of buttons for adding
 * images from the gallery or camera and for downloading everything, and then a rounded card that
 * lists the files. NoteAttachments chooses what to show from its parameters and hands per-file
 * callbacks down to FileAttachmentItem, which draws one row. No state lives here. Every action
 * goes back to the caller through the lambdas, so the caller owns the file list and any change to
 * it. The preview provider is looked up once and shared by all rows.
 */
package ru.zaltelin.cds.presentation.screen.note_edit.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAPhoto
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.koin.compose.currentKoinScope
import ru.zaltelin.cds.entities.structure.StructureNoteFile
import ru.zaltelin.cds.presentation.components.PrimaryButton
import ru.zaltelin.cds.presentation.screen.attachments.components.FilePreview
import ru.zaltelin.cds.themes.Dimens
import ru.zaltelin.cds.themes.Palette
import ru.zaltelin.cds.utils.images.FilePreviewProvider

/**
 * The files list holds the entries to display, while totalCount is the full number of files known
 * to the caller. A gap between the two is what brings up the show-all button.
 */
@Composable
fun NoteAttachments(
    files: List<StructureNoteFile>,
    totalCount: Int,
    canAddFiles: Boolean,
    canRemoveFile: (StructureNoteFile) -> Boolean,
    onAddFromGallery: () -> Unit,
    onTakePhoto: () -> Unit,
    onClick: (StructureNoteFile) -> Unit,
    onDownloadFile: (StructureNoteFile) -> Unit,
    onDownloadAll: () -> Unit,
    onRemoveFile: (StructureNoteFile) -> Unit,
    onShowAll: () -> Unit,
    modifier: Modifier = Modifier
) {
    val scope = currentKoinScope()
    // Keyed on the Koin scope, so the provider is resolved once per scope instead of on every
    // recomposition. It is fetched again only if the scope changes.
    val filePreviewProvider = remember(scope) { scope.get<FilePreviewProvider>() }

    Column(modifier = modifier.fillMaxWidth()) {
        NoteHeaderSection("Приложения")
        Spacer(modifier = Modifier.height(Dimens.paddingMedium))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Dimens.paddingHorizontal),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // When canAddFiles is false, both add buttons are left out. The weighted spacer then
            // keeps download-all alone at the right edge.
            if (canAddFiles) {
                PrimaryButton(
                    icon = Icons.Default.AddPhotoAlternate,
                    contentColor = Palette.blue,
                    borderColor = Palette.primaryBlue,
                    onClick = onAddFromGallery,
                    modifier = Modifier.height(56.dp)
                )
                Spacer(modifier = Modifier.width(Dimens.paddingXSmall))
                PrimaryButton(
                    icon = Icons.Default.AddAPhoto,
                    contentColor = Palette.blue,
                    borderColor = Palette.primaryBlue,
                    onClick = onTakePhoto,
                    modifier = Modifier.height(56.dp)
                )
            }
            // The weighted spacer takes all leftover width, which pushes the add buttons to the
            // start and download-all to the end.
            Spacer(modifier = Modifier.weight(1f))

            // This checks the displayed files and not totalCount. An empty list hides the
            // download-all button even if totalCount is above zero.
            if (files.isNotEmpty()) {
                PrimaryButton(
                    text = "СКАЧАТЬ ВСЕ",
                    icon = Icons.Default.Download,
                    contentColor = Palette.primaryBlue,
                    borderColor = Palette.primaryBlue,
                    onClick = onDownloadAll,
                    modifier = Modifier.height(56.dp),
                    contentPadding = PaddingValues(Dimens.paddingHorizontal, Dimens.paddingVertical)
                )
            }

        }
        Spacer(modifier = Modifier.height(Dimens.paddingMedium))

        // With an empty list the whole card is skipped, including the show-all button, so the
        // block ends after the button row.
        if (files.isNotEmpty()) {
            // The modifier order matters. The first padding sets the outer margins. Clip comes
            // before background so the fill gets rounded corners. The vertical padding then sits
            // inside the coloured area.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Dimens.paddingHorizontal)
                    .clip(RoundedCornerShape(Dimens.cornerRadiusLarge))
                    .background(Palette.blueLightestAnother)
                    .padding(vertical = Dimens.paddingXLarge)
            ) {
                files.forEach { file ->
                    val isRemovable = canRemoveFile(file)
                    // Each lambda captures its own file, so a row reports which file was touched
                    // without knowing anything about the list.
                    FileAttachmentItem(
                        file = file,
                        provider = filePreviewProvider,
                        canRemove = isRemovable,
                        onDownload = { onDownloadFile(file) },
                        onRemove = { onRemoveFile(file) },
                        onClick = { onClick(file) }
                    )
                    // This spacer also follows the last item, and the medium spacer below adds to
                    // it before the optional button.
                    Spacer(modifier = Modifier.height(Dimens.paddingSmall))
                }

                Spacer(modifier = Modifier.height(Dimens.paddingMedium))

                // For example, 3 shown files with totalCount 7 brings up show-all. A totalCount of
                // 3 or less shows nothing here.
                if (totalCount > files.size) {
                    PrimaryButton(
                        text = "СМОТРЕТЬ ВСЕ",
                        icon = null,
                        borderColor = Palette.primaryBlue,
                        contentColor = Palette.primaryBlue,
                        onClick = onShowAll,
                        modifier = Modifier
                            .height(56.dp)
                            .align(Alignment.CenterHorizontally),
                        contentPadding = PaddingValues(Dimens.paddingHorizontal, Dimens.paddingVertical)
                    )
                }
            }
        }
    }
}

/**
 * Draws one row: a preview thumbnail, the title, and the download and delete buttons. A null file
 * leaves the thumbnail slot and title empty but still shows the download button, plus delete if
 * canRemove is true.
 */
@Composable
private fun FileAttachmentItem(
    file: StructureNoteFile?,
    provider: FilePreviewProvider,
    canRemove: Boolean,
    onDownload: () -> Unit,
    onRemove: () -> Unit,
    onClick: () -> Unit
) {
    // clickable is placed before padding, so the touch target also covers the padded area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = Dimens.paddingHorizontal, vertical = Dimens.paddingSmall),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The fixed-size box keeps every thumbnail slot the same size, even when no preview is
        // drawn.
        Box(
            modifier = Modifier
                .size(Dimens.iconExtraLarge)
                .clip(RoundedCornerShape(Dimens.cornerRadiusSmall))
                .background(Palette.border.copy(alpha = 0.15f))
                .padding(6.dp),
            contentAlignment = Alignment.Center
        ) {
            if (file != null) {
                FilePreview(
                    noteFile = file,
                    previewProvider = provider,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }

        Spacer(modifier = Modifier.width(Dimens.paddingSmall))

        // The weight lets the title fill the width between the thumbnail and the buttons. With at
        // most two lines and an ellipsis, long titles cannot push the buttons off the row or make
        // it taller.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = file?.title ?: "",
                style = MaterialTheme.typography.bodyMedium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }

        IconButton(onClick = onDownload) {
            Icon(
                imageVector = Icons.Default.Download,
                contentDescription = "Скачать",
                tint = Palette.primaryBlue,
                modifier = Modifier.size(Dimens.iconMedium)
            )
        }
        // Without removal permission the delete button is left out, and the row ends at the
        // download button.
        if (canRemove) {
            IconButton(onClick = onRemove) {
                Icon(
                    imageVector = Icons.Default.Delete,
                    contentDescription = "Удалить",
                    tint = Palette.red.copy(alpha = 0.8f),
                    modifier = Modifier.size(Dimens.iconSmall)
                )
            }
        }
    }
}
