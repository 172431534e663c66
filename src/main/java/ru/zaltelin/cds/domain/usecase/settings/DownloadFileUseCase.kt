/*
 * Switches to the injected dispatcher and asks FilesRepository to download the given Uri. It
 * returns the Uri the repository gives back.
 */
package ru.zaltelin.cds.domain.usecase.settings

import android.net.Uri
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.repositories.FilesRepository

class DownloadFileUseCase(
    private val filesRepository: FilesRepository,
    private val dispatcher: CoroutineDispatcher,
) {
    suspend operator fun invoke(
        file: Uri,
    ): Uri = withContext(dispatcher) {
        filesRepository.downloadFile(file)
    }
}
