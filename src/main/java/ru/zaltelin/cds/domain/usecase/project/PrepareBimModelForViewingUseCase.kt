/*
 * Checks that a BIM model's status reports "ready", then fetches its elements and its GLB file
 * concurrently and returns both together. All work runs on the injected dispatcher, and the status
 * check finishes before either download starts, so a model that is not ready triggers no
 * downloads.
 */
package ru.zaltelin.cds.domain.usecase.project

import java.io.File

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

import ru.zaltelin.cds.api.ApiError
import ru.zaltelin.cds.api.ApiException
import ru.zaltelin.cds.data.bim.BimElementDto
import ru.zaltelin.cds.repositories.BimRepository

/**
 * Подготовка BIM к отображению: проверка статуса, скачивание GLB и элементов.
 */
class PrepareBimModelForViewingUseCase(private val bimRepository: BimRepository, private val dispatcher: CoroutineDispatcher) {
    data class ViewingData(
        val elements: Map<String, BimElementDto>,
        val modelFile: File
    )

    suspend operator fun invoke(projectId: Int, structureId: Int, modelId: Int, modelFile: File): ViewingData {
        return withContext(dispatcher) {
            val status = bimRepository.getBimModelStatus(projectId, structureId, modelId)
            // Only the exact, case-sensitive string "ready" passes; any other status fails, and
            // its text is included in the message of the thrown ApiException.
            if (status.status != "ready") {
                throw ApiException(ApiError.fromThrowable(IllegalStateException("BIM-модель не готова: ${status.status}")))
            }

            // Inside coroutineScope, if either request throws, the sibling request is cancelled
            // and the exception propagates out of invoke.
            coroutineScope {
                val elementsDeferred = async { bimRepository.getBimModelElements(projectId, structureId, modelId) }
                val modelFileDeferred = async { bimRepository.getBimModelGlb(projectId, structureId, modelId, modelFile) }
                
                ViewingData(
                    elements = elementsDeferred.await(),
                    modelFile = modelFileDeferred.await()
                )
            }
        }
    }
}
