/*
 * Holds the project entity and the structure parsed from one project JSON object.
 */
package ru.zaltelin.cds.domain.usecase.project

import ru.zaltelin.cds.entities.ProjectEntity
import ru.zaltelin.cds.entities.structure.Structure

data class ParsedProjectData(
    val projectEntity: ProjectEntity,
    val structure: Structure
)
