/*
 * Uploads one file through the files repository on the injected dispatcher and hands the upload
 * response, or any exception, straight back to the caller.
 */
package ru.zaltelin.cds.domain.usecase.account

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.data.account.response.FileUploadResponse
import ru.zaltelin.cds.repositories.FilesRepository
import ru.zaltelin.cds.repositories.UploadFile

public class UploadFileUseCase(
    private val filesRepository: FilesRepository,
    private val dispatcher: CoroutineDispatcher,
) {
    public suspend operator fun invoke(file: UploadFile): FileUploadResponse = withContext(dispatcher) {
        filesRepository.uploadFile(file)
    }
}
