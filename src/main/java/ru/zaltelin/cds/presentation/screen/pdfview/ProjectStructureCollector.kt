package ru.zaltelin.cds.presentation.screen.pdfview

import kotlinx.coroutines.flow.FlowCollector

import ru.zaltelin.cds.entities.ProjectWithStructure

/**
 * Collects the project structure and keeps only the notes of the current document.
 */
class ProjectStructureCollector<T>(private val model: PdfViewModel) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) = with(model) {
        // Each emitted value must be a ProjectWithStructure, or the cast throws.
        val structure = value as ProjectWithStructure
        // A missing structure entity or notes list yields null, not an empty list.
        updateState { state ->
            state.copy(
                structureNotes = structure.getStructureEntity()?.notes
                    ?.filter { it.document_id == model.documentId }
            )
        }
    }
}
