/*
 * Lists, as one sealed interface, every event the PDF view screen can receive, so a `when` over
 * PdfEvent can be checked for exhaustiveness; objects carry no data, while data classes carry the
 * note ids, coordinates, notes or figures each event needs.
 */
package ru.zaltelin.cds.presentation.screen.pdfview

import ru.zaltelin.cds.entities.PdfFigureEntity
import ru.zaltelin.cds.entities.structure.StructureNote

sealed interface PdfEvent {
    object LoadData : PdfEvent
    data class NextNote(val currentNoteId: Int) : PdfEvent
    data class PreviousNote(val currentNoteId: Int) : PdfEvent
    /**
     * The area is nullable, so this event may also be sent with no area.
     */
    data class UpdateArea(val value: SelectedArea?) : PdfEvent
    data class CloneNote(val note: StructureNote) : PdfEvent
    data class HighlightElement(val box: HighlightBox): PdfEvent
    data class DrawMode(val value: Int): PdfEvent
    data class RemoveFigures(val entities: List<PdfFigureEntity>): PdfEvent
    data class SaveFigure(val entity: PdfFigureEntity): PdfEvent
    data class SelectTool(val value: ToolType): PdfEvent
    data class PinTapped(val x: Float, val y: Float) : PdfEvent
    /**
     * The tap arrives both as raw x and y and as percentX and percentY, with page size and zoom
     * alongside.
     */
    data class PanTapped(
        val x: Float,
        val y: Float,
        val percentX: Float,
        val percentY: Float,
        val pageWidth: Float,
        val pageHeight: Float,
        val zoom: Float,
    ) : PdfEvent
    // --- 3D Events ---
    object RequestLoad3DModel : PdfEvent
    /**
     * The id is nullable, so the event can be sent without a note.
     */
    data class On3DPinSelected(val noteId: Int?) : PdfEvent
    data class CreateNoteFrom3D(val x: Float, val y: Float) : PdfEvent
    data class MoveNote(val note: StructureNote) : PdfEvent
    object ChangeFavorite : PdfEvent
    object CancelMoveNote : PdfEvent
    data class ConfirmCoordinateUpdate(val noteId: Int, val percentX: Float, val percentY: Float) : PdfEvent
    /**
     * As a data object, unlike the plain objects above, its toString prints its name.
     */
    data object CancelCoordinateUpdate : PdfEvent
}
