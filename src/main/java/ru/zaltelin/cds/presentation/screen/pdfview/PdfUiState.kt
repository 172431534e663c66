/*
 * Holds every value the PDF viewer screen renders as one immutable snapshot, so a change is made
 * by copying with new values rather than by mutating fields. It meets the shared loading and error
 * contracts through two copy-based methods, so generic code can flip the loading flag or set an
 * error without knowing the other fields.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

import android.net.Uri
import java.io.File
import ru.zaltelin.cds.data.bim.BimAlignmentDto
import ru.zaltelin.cds.data.bim.BimElementDto
import ru.zaltelin.cds.domain.usecase.image.MarkerImages
import ru.zaltelin.cds.domain.note.TappedNoteMark
import ru.zaltelin.cds.entities.LayersEntity
import ru.zaltelin.cds.entities.NoteTypeEntity
import ru.zaltelin.cds.entities.PdfFigureEntity
import ru.zaltelin.cds.entities.UserEntity
import ru.zaltelin.cds.entities.structure.StructureNote
import ru.zaltelin.cds.presentation.ErrorableState
import ru.zaltelin.cds.presentation.LoadableState
import ru.zaltelin.cds.presentation.StateError

/**
 * With all defaults the state has no error and isLoading is false, but isPdfLoading is true, mode
 * and selectedTool start at pan, and every allowed flag starts true. notes and layers default to
 * null while figures and noteTypes default to empty lists, so code reading the first two must
 * handle null.
 */
data class PdfUiState(

    override val isLoading: Boolean = false,
    override val error: StateError? = null,

    val isPdfLoading: Boolean = true,
    val title: String? = null,

    val pdfUri: Uri? = null,
    val notes: List<StructureNote>? = null,
    val figures: List<PdfFigureEntity> = emptyList(),
    val noteTypes: List<NoteTypeEntity> = emptyList(),
    val updateTrigger: Int = 0,

    val layers: List<LayersEntity>? = null,
    val mode: PdfMode = PdfMode.Pan,
    val selection: SelectionState = SelectionState(),
    val noteState: NoteState = NoteState(),
    val drawState: DrawState = DrawState(),
    val qualityChecked: Boolean = false,
    val jumpNoteId: Int = -1,
    val qualityControl: QualityControlState = QualityControlState(),
    val dialogs: PdfDialogsState = PdfDialogsState(),
    val images: MarkerImages? = null,

    val selectedArea: SelectedArea? = null,
    val tappedNote: TappedNoteMark? = null,

    val isToolsVisible: Boolean = false,
    val selectedTool: ToolType = ToolType.PAN,
    val drawMode: Int = 0,
    val isDrawModePanelVisible: Boolean = false,
    val isDrawingEnabled: Boolean = false,
    val currentUserId: Int = 0,
    val isDrawAllowed: Boolean = true,
    val isSelectAllowed: Boolean = true,
    val isSelectEnabled: Boolean = true,
    val isAddNoteAllowed: Boolean = true,
    val isViewNotesAllowed: Boolean = true,
    val noteToClone: StructureNote? = null,
    val noteToMove: StructureNote? = null,
    val hasPreviousNote: Boolean = false,
    val hasNextNote: Boolean = false,
    val userEntity: UserEntity? = null,
    val structureId: Int? = null,
    val rootStructureId: Int? = null,
    val projectId: Int? = null,
    val isFavorite: Boolean = false,

    val highlightBox: HighlightBox? = null,

    val linkedBimModelId: Int? = null,
    val bimModelFileUrl: String? = null,
    val bimModelFile: File? = null,
    val isBimLoading: Boolean = false,
    val bimElements: Map<String, BimElementDto>? = null,
    val pendingCoordinateUpdateNoteId: Int? = null,
    val pendingCoordinateUpdateNote: StructureNote? = null,
    val pendingCoordinateX: Float = 0f,
    val pendingCoordinateY: Float = 0f,
    val alignment: BimAlignmentDto.AlignmentData? = null,
    val focused3DNoteId: Int? = null,
    val is3DViewerOpen: Boolean = false
) : LoadableState, ErrorableState {

    // Returns a copy that differs only in isLoading; isPdfLoading and isBimLoading are separate
    // flags and keep their values.
    override fun withLoading(isLoading: Boolean): PdfUiState =
        copy(isLoading = isLoading)

    // The parameter is non-null, so this can set or replace error but cannot clear it; clearing
    // needs a direct copy with error = null.
    override fun withError(error: StateError): PdfUiState =
        copy(error = error)
}
