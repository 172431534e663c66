/*
 * Pairs an attached note file with the category code that photo recognition returned, if any.
 */
package ru.zaltelin.cds.domain.usecase.files

import ru.zaltelin.cds.entities.structure.StructureNoteFile

data class AddNoteFileResult(
    val file: StructureNoteFile,
    val recognizedCategoryCode: String? = null,
)
