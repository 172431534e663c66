/*
 * Finds the stored file path of a document, then fetches the file, reads its layers and saves
 * them, returning the save result. It returns null when no path is found. The three steps after
 * the lookup run on the injected dispatcher in a fixed order.
 */
package ru.zaltelin.cds.domain.usecase.pdf

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import ru.zaltelin.cds.repositories.ProjectDocumentsRepository
import ru.zaltelin.cds.repositories.realm.StructureDocumentRepository

class GetAndSaveLayersUseCase(
    private val structureDocumentRepository: StructureDocumentRepository,
    private  val projectDocumentsRepository: ProjectDocumentsRepository,
    private val getFileUseCase: GetFileUseCase,
    private val getLayersUseCase: GetLayersUseCase,
    private val saveLayersUseCase: SaveLayersUseCase,
    private val dispatcher: CoroutineDispatcher
){

    suspend operator fun invoke(documentId: Int, projectId: Int?, structureId: Int?): SaveLayersResult? {
        // Without a structure the path comes from the structure document, otherwise from the project documents
        val filePath = if (structureId == null) {
            // This lookup runs on the caller's context, not on the dispatcher.
            structureDocumentRepository.getDocumentById(documentId)?.file?.full_path
        } else {
            withContext(dispatcher) {
                // A null projectId leaves the list null, so a structure-scoped call without a
                // project returns null.
                val projectDocumentsList = projectId?.let {
                    projectDocumentsRepository.getProjectDocumentsLocal(
                        it,
                        structureId
                    ).await()
                }
                // Takes the first document with a matching id; no match gives a null path.
                projectDocumentsList?.find { it.id == documentId }?.file_full_path
            }
        }
        // Exits before any file, layer or save work is started.
        if (filePath == null) return null
        return withContext(dispatcher) {
            // The result of this call is not used.
            getFileUseCase.invoke(documentId, filePath)
            val layers = getLayersUseCase.invoke(documentId)
            saveLayersUseCase.invoke(layers, documentId)
        }
    }
}
