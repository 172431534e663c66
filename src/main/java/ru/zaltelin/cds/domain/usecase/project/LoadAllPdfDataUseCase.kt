package ru.zaltelin.cds.domain.usecase.project

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import ru.zaltelin.cds.domain.usecase.note.GetOrCreateNoteTypesUseCase
import ru.zaltelin.cds.domain.usecase.pdf.GetAndSaveLayersUseCase
import ru.zaltelin.cds.domain.usecase.pdf.GetFiguresUseCase
import ru.zaltelin.cds.repositories.realm.ProjectStructureRepository
import ru.zaltelin.cds.services.NoteService
import ru.zaltelin.cds.services.PermissionService
import ru.zaltelin.cds.services.ProjectService

/**
 * Use case для загрузки всех данных проекта для документа
 * Агрегирует данные из нескольких источников (слои PDF, детали проекта, заметки, типы заметок, figures)
 */
class LoadAllPdfDataUseCase(
    private val getAndSaveLayersUseCase: GetAndSaveLayersUseCase,
    private val getProjectDetailsUseCase: GetProjectDetailsLocalUseCase,
    private val projectStructureRepository: ProjectStructureRepository,
    private val getOrCreateNoteTypesUseCase: GetOrCreateNoteTypesUseCase,
    private val getFiguresUseCase: GetFiguresUseCase,
    private val permissionService: PermissionService,
    private val noteService: NoteService,
    private val projectService: ProjectService,
    private val dispatcher: CoroutineDispatcher
) {
    /**
     * Выполняет загрузку всех данных проекта
     *
     * @param documentId ID документа
     * @param projectId ID проекта
     * @param structureId Optional ID структуры документа
     * @return ProjectData со всеми загруженными данными
     */
    suspend operator fun invoke(
        documentId: Int,
        projectId: Int,
        structureId: Int?
    ): ProjectData {
        // pdfResult may be null. Layers and pdfUri then stay null in ProjectData instead of
        // failing the load.
        val pdfResult = getAndSaveLayersUseCase(documentId, projectId, structureId)

        // Get structure once for note operations
        val structure = projectStructureRepository.getStructure(projectId)

        // Fetch notes
        val notes = if (permissionService.hasAccess("note.view.in.plan")) {
            // Layers, structure and notes are loaded in the caller's context, before the switch to
            // dispatcher.
            noteService.findNotesByDocument(structure, documentId)
        } else {
            // Without the "note.view.in.plan" permission, notes come back empty rather than as an
            // error, and the rest still loads.
            emptyList()
        }
        
        // Only note types, project details and figures run on dispatcher. They run one after
        // another, and an exception from any of them propagates with no ProjectData.
        return withContext(dispatcher) {
            val noteTypes = getOrCreateNoteTypesUseCase(documentId)
            val projectEntity = getProjectDetailsUseCase(projectId)
            val figures = getFiguresUseCase(documentId)
            
            ProjectData(
                noteTypes = noteTypes,
                project = projectEntity,
                notes = notes,
                layers = pdfResult?.layers,
                pdfUri = pdfResult?.pdfUri,
                figures = figures
            )
        }
    }
}
