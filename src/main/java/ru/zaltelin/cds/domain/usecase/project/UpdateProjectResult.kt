/*
 * Holds the outcome of a project update: the project entity and its structure, which may be
 * absent.
 */
package ru.zaltelin.cds.domain.usecase.project

import ru.zaltelin.cds.entities.ProjectEntity
import ru.zaltelin.cds.entities.structure.Structure

sealed class UpdateProjectResult {
    data class Success(
        val projectEntity: ProjectEntity,
        val structure: Structure?
    ) : UpdateProjectResult()
}
