/*
 * User actions the files screen sends to its view model: reload the list, or open a file.
 */
package ru.zaltelin.cds.presentation.screen.files

import ru.zaltelin.cds.entities.documents.DocumentFileEntity

sealed interface FilesUiEvent {
    object LoadFiles : FilesUiEvent
    data class FileClick(val file: DocumentFileEntity) : FilesUiEvent
}
