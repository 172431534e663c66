/*
 * Groups a project with its note types and PDF figures, plus optional notes, layers and a PDF URI,
 * into one immutable value.
 */
package ru.zaltelin.cds.domain.usecase.project

import android.net.Uri

import ru.zaltelin.cds.entities.LayersEntity
import ru.zaltelin.cds.entities.NoteTypeEntity
import ru.zaltelin.cds.entities.PdfFigureEntity
import ru.zaltelin.cds.entities.ProjectEntity
import ru.zaltelin.cds.entities.structure.StructureNote

/**
 * notes, layers and pdfUri may be null, while noteTypes and figures are non-null lists.
 */
data class ProjectData(
    val noteTypes: List<NoteTypeEntity>,
    val project: ProjectEntity,
    val notes: List<StructureNote>?,
    val layers: List<LayersEntity>?,
    val pdfUri: Uri?,
    val figures: List<PdfFigureEntity>
)
