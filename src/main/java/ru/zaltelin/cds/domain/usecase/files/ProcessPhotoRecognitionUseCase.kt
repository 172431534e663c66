/*
 * Asks the server to recognise an image by its file id and returns the category code it reports.
 * invoke wraps the id in PhotoRecognitionApi, awaits the Rx response from NotesRepository on the
 * dispatcher, and reads "code" from the JSON data. A missing code, a JSON null code or "0" yields
 * null. Any exception is logged through SentryLogcatAdapter and also yields null, so callers only
 * ever see a code or null.
 */
package ru.zaltelin.cds.domain.usecase.files

import android.util.Log
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.file.PhotoRecognitionApi
import ru.zaltelin.cds.repositories.NotesRepository

/**
 * UseCase для распознавания фото и получения кода категории
 */
class ProcessPhotoRecognitionUseCase(
    private val notesRepository: NotesRepository,
    private val dispatcher: CoroutineDispatcher
) {
    
    /**
     * Распознаёт категорию фото
     * @param fileId ID файла изображения
     * @return Код категории или null, если он отсутствует или произошла ошибка
     */
    suspend operator fun invoke(
        fileId: Int
    ): String? =  withContext(dispatcher) {
        try {
            val body = PhotoRecognitionApi(fileId)
            val response = notesRepository.processNotePhotoRecognition(body).await()
            // A code value that cannot be read as a string throws here and ends in the catch,
            // which returns null.
            response.data?.get("code")?.takeUnless { it.isJsonNull }?.asString.let {
                // "0" is treated the same as an absent code.
                if (it != null && it != "0") {
                    Log.d("PhotoRecognition", "Распознан код категории $it для файла $fileId")
                    it
                } else {
                    Log.d("PhotoRecognition", "Код категории для файла $fileId отсутствует")
                    null
                }
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.e(
                "PhotoRecognition",
                "Сбой при распознавании фото (fileId: $fileId): ${e.message}",
                e
            )
            null
        }
    }
}
