/*
 * Starts a download only when both the path and the name are present, and otherwise does nothing.
 */
package ru.zaltelin.cds.presentation.screen.note_edit

suspend fun NoteEditViewModel.downloadFile(filePath: String?, fileName: String?) {
    if (filePath != null && fileName != null) {
        downloadFileUseCase.invoke(filePath, fileName)
    }
}
