/*
 * Extension helpers give a note file a display name, a removal check and a placeholder icon, with
 * a Compose painter for that icon and an image check over lists.
 */
package ru.zaltelin.cds.entities.structure

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import ru.zaltelin.cds.R

val StructureNoteFile.displayName: String
    get() = getFilename() ?: "unknown"

val StructureNoteFile.userId: Int?
    get() = user?.id

/**
 * A null user never matches the current id, so the file cannot be removed.
 */
fun StructureNoteFile.canRemove(currentUserId: Int, canRemoveItem: Boolean): Boolean =
    canRemoveItem && (user?.id == currentUserId)

// Picks a placeholder icon by looking for a document extension in the file's path, names and title.
fun StructureNoteFile.previewPlaceholderRes(): Int {
    // Null parts become empty and spaces separate the parts, and lowercasing makes the match
    // case-insensitive.
    val path = buildString {
        append(full_path ?: "")
        append(' ')
        append(filename ?: "")
        append(' ')
        append(title ?: "")
        append(' ')
        append(getFilename() ?: "")
    }.lowercase()

    // PDF wins when several extensions appear; for example "scan.PDF" yields ic_doc_pdf.
    return when {
        ".pdf" in path -> R.drawable.ic_doc_pdf
        ".docx" in path || ".doc" in path -> R.drawable.ic_documents_blue
        else -> R.drawable.ic_doc_other
    }
}

@Composable
fun StructureNoteFile.getDefaultFilePainter(): Painter {
    return painterResource(id = previewPlaceholderRes())
}

/**
 * An empty list yields false.
 */
fun List<StructureNoteFile>.hasImages(): Boolean = any { it.isImage() }
